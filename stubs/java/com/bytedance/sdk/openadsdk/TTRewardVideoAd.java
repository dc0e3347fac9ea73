/* Stand-in for the ad SDK's TTRewardVideoAd: showing reports show, video complete, reward verified and
 * close, in that order on the main thread (no video is played). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        Placeholder.MAIN.post(l::onAdShow);
        Placeholder.MAIN.post(l::onVideoComplete);
        Placeholder.MAIN.post(() -> l.onRewardVerify(true, 1, "reward", 0, ""));
        Placeholder.MAIN.post(l::onAdClose);
    }
}
