package listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.zalnerex.android.app.backgroundvideorecorder.VideoPlaybackActivity;

// A touch on the video toggles the playback controls.
public final class VideoTouchListener implements View.OnTouchListener {

    public final VideoPlaybackActivity activity;
    public final int mode;

    public VideoTouchListener(VideoPlaybackActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        MediaController mediaController = activity.mediaController;
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
        // Consumed, or VideoView's own touch handling would toggle the controls straight back.
        return true;
    }
}
