package app.ads;

import android.util.Log;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

// The save is started before the ad is shown and does not wait for the reward, so this only logs it.
public final class EarnedRewardListener implements OnUserEarnedRewardListener {

    public final VideoPlaybackActivity activity;
    public final int mode;

    public EarnedRewardListener(VideoPlaybackActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Log.d("VideoPlaybackActivity", "User earned reward: " + rewardItem.getAmount() + " " + rewardItem.getType());
    }
}
