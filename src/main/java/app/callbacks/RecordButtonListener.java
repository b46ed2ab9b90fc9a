/*
 * Handles taps on MainActivity's recording buttons. MODE_TOGGLE starts or stops
 * ManualRecordingService according to the activity's isRecording flag and mirrors that state and
 * the start time in the activity's prefs. It also updates the timer, the start button and the
 * camera-switch buttons, while any other mode plays the click sound and switches camera. After
 * each toggle, the start button is disabled and a RecordingTickRunnable in MODE_ENABLE_START
 * re-enables it one second later.
 */
package app.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalnerex.android.app.backgroundvideorecorder.MainActivity;
import com.zalnerex.android.app.backgroundvideorecorder.ManualRecordingService;
import com.zalnerex.android.app.backgroundvideorecorder.R;

/**
 * Click logic for the recording buttons on {@link MainActivity}.
 *
 * <p>Action modes:
 * <ul>
 *   <li><b>MODE_TOGGLE</b> (0) — start/stop the {@link ManualRecordingService}, update
 *       preferences and UI state.</li>
 *   <li>any other mode — plays a click sound and switches the camera via
 *       {@link MainActivity#switchToCamera(View)}.</li>
 * </ul>
 */
public final class RecordButtonListener implements View.OnClickListener {

    static final int MODE_TOGGLE       = 0;

    public final int mode;
    public final MainActivity activity;

    public RecordButtonListener(@NonNull MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case MODE_TOGGLE:       toggle(activity); break;
            default:                switchCamera(activity, v); break;
        }
    }

    private static void toggle(MainActivity activity) {
        Handler handler;
        // On the stop path both prefs keys are removed together, so a later read finds neither the
        // flag nor a stale start time.
        if (activity.isRecording) {
            activity.stopService(new Intent(activity, ManualRecordingService.class));
            activity.isRecording = false;

            activity.resetTimerDisplay();

            // Persist state
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.remove("startTime");
            editor.remove("isRecording");
            editor.apply();

            activity.startButton.setImageResource(R.drawable.start_recording_button);
            // The camera-switch buttons are enabled only while idle; the start path disables them.
            activity.switchToFrontButton.setEnabled(true);
            activity.switchToBackButton.setEnabled(true);
        } else {

            // Without every permission, no service is started and PermissionActivity opens
            // instead, but the one-second debounce below still runs.
            if(activity.hasAllPermissions()) {
                activity.startService(new Intent(activity, ManualRecordingService.class));
                activity.isRecording = true;

                // This wall-clock start time is also persisted. The timer subtracts it from
                // currentTimeMillis to show the elapsed time.
                activity.recordingStartTime = System.currentTimeMillis();

                // Persist state
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putLong("startTime", activity.recordingStartTime);
                editor.putBoolean("isRecording", activity.isRecording);
                editor.apply();

                activity.handler.post(activity.timerUpdater);
                activity.timeDisplay.setBackground(activity.getResources().getDrawable(R.drawable.circle_3d_recording, activity.getTheme()));
                activity.timeDisplay.setTextColor(activity.getResources().getColor(R.color.highlight));

                // The 100 ms vibration is skipped when there is no vibrator service or hardware.
                if (activity.vibrator != null && activity.vibrator.hasVibrator())
                    activity.vibrator.vibrate(100);

                activity.startButton.setImageResource(R.drawable.stop_recording_button);
                activity.switchToFrontButton.setEnabled(false);
                activity.switchToBackButton.setEnabled(false);
            } else
                activity.openPermissionActivity();
        }

        // Disable the start button for a second after the action
        activity.startButton.setEnabled(false);
        // The no-argument Handler binds to the calling thread's looper, which is the UI thread for
        // a click. The re-enable therefore runs there 1000 ms later, after either branch.
        handler = new Handler();
        handler.postDelayed(new RecordingTickRunnable(activity, RecordingTickRunnable.MODE_ENABLE_START), 1000);
    }

    private static void switchCamera(MainActivity activity, View v) {
        if (activity.clickSoundPlayer != null) activity.clickSoundPlayer.start();
        activity.switchToCamera(v);
    }
}
