// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
	// Stand-in switch, set only by a test's own call: while true, every load answers with an error.
	public static boolean failLoads;

	public boolean supportDeeplink;
	public int imageWidth;
	public int imageHeight;
	public int viewWidth;
	public int viewHeight;
	public int rewardCount;
	public String rewardName;
	public String userId;
	public ViewGroup bannerContainer;

	public void setBannerContainer(ViewGroup container) {
		bannerContainer = container;
	}

	public void setBannerActivity(Activity activity) {
	}

	public void setInsertActivity(Activity activity) {
	}

	public void setRewardVideoActivity(Activity activity) {
	}
}
