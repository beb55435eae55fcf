// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {

	public MMAdFullScreenInterstitial(Context context, String adId) {
	}

	public void onCreate() {
	}

	// Answers on the main looper, as the SDK does.
	public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (MMAdConfig.failLoads) {
					listener.onFullScreenInterstitialAdLoadError(new MMAdError("interstitial load failed"));
				} else {
					listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
				}
			}
		});
	}

	public interface FullScreenInterstitialAdListener {
		void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd);

		void onFullScreenInterstitialAdLoadError(MMAdError adError);
	}
}
