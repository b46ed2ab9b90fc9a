package callbacks;

import com.zalnerex.android.app.backgroundvideorecorder.OffScreenRecordingService;

// Built in OffScreenRecordingService's constructor and not stored there; it only holds its arguments.
public final class ServiceCallback {

    public final OffScreenRecordingService service;
    public final int mode;

    public ServiceCallback(OffScreenRecordingService service, int mode) {
        this.service = service;
        this.mode = mode;
    }
}
