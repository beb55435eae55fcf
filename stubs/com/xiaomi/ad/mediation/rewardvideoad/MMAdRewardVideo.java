// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {

	public MMAdRewardVideo(Context context, String adId) {
	}

	public void onCreate() {
	}

	// Answers on the main looper, as the SDK does.
	public void load(MMAdConfig config, final RewardVideoAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (MMAdConfig.failLoads) {
					listener.onRewardVideoAdLoadError(new MMAdError("reward video load failed"));
				} else {
					listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
				}
			}
		});
	}

	public interface RewardVideoAdListener {
		void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd);

		void onRewardVideoAdLoadError(MMAdError error);
	}
}
