/*
 * Stores the outcome of a rewarded ad load in VideoPlaybackActivity.rewardedAd: the loaded ad on
 * success and null on failure. ActionClickListener reads that field, showing the ad when it is set
 * and a toast when it is null.
 */
package app.callbacks;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final VideoPlaybackActivity activity;

    public RewardedLoadCallback(VideoPlaybackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(RewardedAd ad) {
        this.activity.rewardedAd = ad;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.rewardedAd = null;
    }
}
