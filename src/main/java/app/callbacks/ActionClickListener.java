/*
 * Handles a dialog button press for VideoPlaybackActivity, with the effect chosen by the action
 * given at construction. Action 0 deletes the playing video file. Action 1 starts VideoSaveService
 * for the current path and shows a rewarded ad. Any other value closes the activity.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;
import com.zalnerex.android.app.backgroundvideorecorder.VideoSaveService;

import java.io.File;

import app.ads.EarnedRewardListener;
import androidx.core.content.ContextCompat;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public final VideoPlaybackActivity activity;

    public ActionClickListener(VideoPlaybackActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int localAction = this.action;
        VideoPlaybackActivity playbackActivity = this.activity;

        switch (localAction) {
            case 0:
                File videoFile = playbackActivity.videoFile;
                // exists() is checked first, so a file that is already gone counts as a failure,
                // and the activity stays open with the failure toast.
                boolean deleted = videoFile.exists() && videoFile.delete();
                if (deleted) {
                    Toast.makeText(playbackActivity,
                        playbackActivity.getString(R.string.video_deleted_success), Toast.LENGTH_SHORT).show();
                    // The activity is closed only after a successful delete.
                    playbackActivity.finish();
                } else {
                    Toast.makeText(playbackActivity,
                        playbackActivity.getString(R.string.video_delete_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Intent intent = new Intent(playbackActivity, VideoSaveService.class);
                intent.putExtra("videoPath", playbackActivity.videoPath);
                // The save service starts before the ad check, so the save runs whether or not an
                // ad is shown. ContextCompat calls startForegroundService on newer platform
                // versions and startService on older ones.
                ContextCompat.startForegroundService(playbackActivity, intent);
                if (playbackActivity.rewardedAd != null) {
                    playbackActivity.rewardedAd.show(playbackActivity, new EarnedRewardListener(playbackActivity, 22));
                } else {
                    Toast.makeText(playbackActivity,
                        playbackActivity.getString(R.string.rewarded_ad_not_available), Toast.LENGTH_SHORT).show();
                    // With no ad held, the save still goes ahead, a toast takes the ad's place,
                    // and loadRewardedAd is called before returning.
                    playbackActivity.loadRewardedAd();
                }
                break;
            default:
                playbackActivity.finish();
        }
    }
}
