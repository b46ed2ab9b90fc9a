package app.callbacks;

import androidx.annotation.NonNull;

import com.zalnerex.android.app.backgroundvideorecorder.MainActivity;

/**
 * Timer and debounce tasks for {@link MainActivity}.
 *
 * <p>Two modes:
 * <ul>
 *   <li><b>MODE_TICK</b> (0) — posted repeatedly (1 s) while recording:
 *       updates the timer display and schedules the next tick.</li>
 *   <li><b>MODE_ENABLE_START</b> (1) — posted once ~1 s after the start button
 *       is tapped, to re-enable the start button (debounce).</li>
 * </ul>
 */
public final class RecordingTickRunnable implements Runnable {

    /**
     * MODE_TICK reposts itself; every other mode runs once and does not repost.
     */
    static final int MODE_TICK         = 0;
    static final int MODE_ENABLE_START = 1;

    public final int mode;
    public final MainActivity activity;

    public RecordingTickRunnable(@NonNull MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case MODE_TICK:         tick(activity); break;
            default:                activity.startButton.setEnabled(true); break;
        }
    }

    private void tick(MainActivity activity) {
        // The time is measured from the stored start time, so a late tick never adds error to the
        // shown value. For example, 3,725,000 ms gives 3725 s and 62 min, shown as 01:02:05.
        long elapsedMillis = System.currentTimeMillis() - activity.recordingStartTime;
        int totalSeconds = (int) (elapsedMillis / 1000L);
        int minutes = (totalSeconds / 60);
                int hours = (minutes / 60);

        totalSeconds = totalSeconds % 60;

        minutes = minutes % 60;

        // The hours field appears only from one hour on.
        if(hours == 0)
            activity.timeDisplay.setText(String.format("%02d:%02d", minutes, totalSeconds));
        else
            activity.timeDisplay.setText(String.format("%02d:%02d:%02d", hours, minutes, totalSeconds));

        // This reposts each second until the runnable is removed from the handler.
        activity.handler.postDelayed(this, 1000L);
    }
}
