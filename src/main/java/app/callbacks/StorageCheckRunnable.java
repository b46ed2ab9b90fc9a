package app.callbacks;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.zalnerex.android.app.backgroundvideorecorder.OffScreenRecordingService;
import com.zalnerex.android.app.backgroundvideorecorder.R;

import java.io.File;

/**
 * Tasks for {@link OffScreenRecordingService}.
 *
 * <p>Mode 0 stops recording via {@link OffScreenRecordingService#releaseResources()}.
 * Any other mode is a periodic storage check: it inspects external storage; if available
 * space drops below 50&nbsp;MB it posts a notification + vibration and stops recording
 * (via {@link OffScreenRecordingService#releaseResources()}); otherwise it re-posts itself
 * after 10 seconds.
 */
public final class StorageCheckRunnable implements Runnable {

    public final OffScreenRecordingService service;
    public final int mode;

    public StorageCheckRunnable(@NonNull OffScreenRecordingService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            // Mode 0 only releases resources; any other mode is the repeating storage check.
            case 0: {
                // Stop recording and clean up
                service.releaseResources();
                break;
            }
            default: {
                File externalStorage = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(externalStorage.getPath());
                // For example, 4096-byte blocks × 12,800 available blocks = 52,428,800 bytes,
                // exactly 50 MB, which does not trigger the stop.
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                // 50 * 1024 * 1024 = 52,428,800 fits in an int before the long comparison.
                if (bytesAvailable < 50 * 1024 * 1024) { // < 50 MB
                    // Stop recording and notify user
                    String msg = service.getString(R.string.recording_stopped_low_storage);
                    NotificationManager manager = (NotificationManager)
                            service.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder stopBuilder = new NotificationCompat.Builder(service, "VideoRecordingInfoChannel");
                    stopBuilder.setContentTitle(service.getString(R.string.recording_stopped));
                    stopBuilder.setContentText(msg);
                    int baseline_stop_24 = R.drawable.baseline_stop_24;
                    stopBuilder.setSmallIcon(baseline_stop_24);
                    stopBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    Notification n = stopBuilder.build();
                    // Fixed id 2, so a later stop notice replaces this one.
                    if (manager != null) manager.notify(2, n);

                    Vibrator v = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        // One-shot vibration of 3000 ms.
                        v.vibrate(VibrationEffect.createOneShot(3000, VibrationEffect.DEFAULT_AMPLITUDE));
                    }

                    // Stop recording and cleanup
                    service.releaseResources();
                } else {
                    // Schedule next check
                    service.handler.postDelayed(this, 10000);
                }
                break;
            }
        }
    }
}
