// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
	// Stand-in switch, set only by a test's own call: the next shown video counts as watched to
	// the end. Nothing else grants the reward.
	public static boolean watchedToEnd;

	private RewardVideoAdInteractionListener listener;

	public void setInteractionListener(RewardVideoAdInteractionListener listener) {
		this.listener = listener;
	}

	// The stand-in's video is shown and closed at once; it is skipped unless marked as watched.
	public void showAd(Activity activity) {
		listener.onAdShown(this);
		if (watchedToEnd) {
			watchedToEnd = false;
			listener.onAdVideoComplete(this);
			listener.onAdReward(this, new MMAdReward());
		} else {
			listener.onAdVideoSkipped(this);
		}
		listener.onAdClosed(this);
	}

	public void onDestroy() {
		listener = null;
	}

	public interface RewardVideoAdInteractionListener {
		void onAdShown(MMRewardVideoAd rewardVideoAd);

		void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward rewardInfo);

		void onAdClicked(MMRewardVideoAd rewardVideoAd);

		void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError error);

		void onAdVideoSkipped(MMRewardVideoAd adSlot);

		void onAdClosed(MMRewardVideoAd rewardVideoAd);

		void onAdVideoComplete(MMRewardVideoAd rewardVideoAd);
	}
}
