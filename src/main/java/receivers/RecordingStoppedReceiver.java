package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnerex.android.app.backgroundvideorecorder.MainActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;

/**
 * Returns MainActivity to the idle state when ManualRecordingService stops, which also covers the
 * notification's Stop action and the auto-stop. Mode 0 is the only mode.
 */
public final class RecordingStoppedReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final int mode;

    public RecordingStoppedReceiver(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity activity = this.activity;
        activity.isRecording = false;
        activity.resetTimerDisplay();
        activity.startButton.setImageResource(R.drawable.start_recording_button);
        activity.switchToFrontButton.setEnabled(true);
        activity.switchToBackButton.setEnabled(true);
    }
}
