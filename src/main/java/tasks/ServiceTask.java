package tasks;

import android.os.Environment;
import android.os.StatFs;

import com.zalnerex.android.app.backgroundvideorecorder.ManualRecordingService;

import java.io.File;

/**
 * Watchdog of ManualRecordingService, posted when recording starts and removed by stopRecording.
 * It stops the recording when free space drops below 50 MB and otherwise checks again in 10 s.
 */
public final class ServiceTask implements Runnable {

    public final ManualRecordingService service;
    public final int mode;

    public ServiceTask(ManualRecordingService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void run() {
        File externalStorage = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(externalStorage.getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        if (bytesAvailable < 50 * 1024 * 1024) {
            // stopRecording posts the stopped notice itself.
            service.stopRecording();
        } else {
            service.backgroundHandler.postDelayed(this, 10000);
        }
    }
}
