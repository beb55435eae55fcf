// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

public class MMFullScreenInterstitialAd {
	private FullScreenInterstitialAdInteractionListener listener;

	public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
		this.listener = listener;
	}

	// The stand-in's ad is shown and closed at once.
	public void showAd(Activity activity) {
		listener.onAdShown(this);
		listener.onAdClosed(this);
	}

	public void onDestroy() {
	}

	public interface FullScreenInterstitialAdInteractionListener {
		void onAdShown(MMFullScreenInterstitialAd interstitialAd);

		void onAdRenderFail(MMFullScreenInterstitialAd interstitialAd, int errorCode, String errorMsg);

		void onAdClicked(MMFullScreenInterstitialAd interstitialAd);

		void onAdClosed(MMFullScreenInterstitialAd interstitialAd);

		void onAdVideoSkipped(MMFullScreenInterstitialAd interstitialAd);

		void onAdVideoComplete(MMFullScreenInterstitialAd interstitialAd);
	}
}
