package timers;

import com.zalnerex.android.app.backgroundvideorecorder.ManualRecordingService;

// The auto-stop that ManualRecordingService.scheduleAutoStop posts after the chosen duration.
public final class StopTimerTask implements Runnable {

    public final ManualRecordingService service;
    public final int mode;

    public StopTimerTask(ManualRecordingService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void run() {
        service.stopRecording();
    }
}
