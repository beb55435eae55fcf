// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {
	private final MMAdConfig config;
	private TextView view;

	MMBannerAd(MMAdConfig config) {
		this.config = config;
	}

	// Puts a plain placeholder banner into the container.
	public void show(AdBannerActionListener listener) {
		view = new TextView(config.bannerContainer.getContext());
		view.setText("广告");
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xffcfd8dc);
		config.bannerContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, config.viewHeight);
		listener.onAdShow();
	}

	public void destroy() {
		if (view != null) {
			config.bannerContainer.removeView(view);
		}
	}

	public interface AdBannerActionListener {
		void onAdShow();

		void onAdClicked();

		void onAdDismissed();

		void onAdRenderFail(int code, String msg);
	}
}
