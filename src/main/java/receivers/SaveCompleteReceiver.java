package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

/**
 * Receives VideoSaveService's "com.zalnerex.android.app.VIDEO_SAVE_COMPLETE" result while the
 * playback screen is started, and shows its message.
 */
public final class SaveCompleteReceiver extends BroadcastReceiver {

    public final VideoPlaybackActivity activity;
    public final int mode;

    public SaveCompleteReceiver(VideoPlaybackActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
