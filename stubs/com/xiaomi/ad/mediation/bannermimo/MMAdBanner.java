// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {

	public MMAdBanner(Context context, String adId) {
	}

	public void onCreate() {
	}

	// Answers on the main looper, as the SDK does, with one banner for the config's container.
	public void load(final MMAdConfig config, final BannerAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (MMAdConfig.failLoads) {
					listener.onBannerAdLoadError(new MMAdError("banner load failed"));
				} else {
					listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config)));
				}
			}
		});
	}

	public interface BannerAdListener {
		void onBannerAdLoadError(MMAdError error);

		void onBannerAdLoaded(List<MMBannerAd> adList);
	}
}
