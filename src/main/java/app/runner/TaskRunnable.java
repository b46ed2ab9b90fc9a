/*
 * Runs deferred work chosen by kind; only kind 5 is handled, treating the target as a
 * VideoSaveService and the argument as a video File. It checks free external storage, attempts the
 * gallery save, turns any failure into a readable message, then stops the service and reports the
 * outcome.
 */
package app.runner;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.VideoSaveService;

import java.io.File;
import java.io.IOException;

/**
 * Runs a deferred task, chosen by {@code kind}, on a target with one argument.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        boolean success = false;
        Object argument = this.argument;
        Object target = this.target;
        String errorMessage = null;
        switch (this.kind) {
            case 5:
                VideoSaveService videoSaveService = (VideoSaveService) target;
                // Refuse to save when the external storage has less free space than the file needs
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free bytes are available blocks times block size, for example 1000 blocks of
                // 4096 bytes give 4,096,000 bytes, so a 5,000,000-byte file is refused here.
                if (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() < ((File) argument).length()) {
                    errorMessage = videoSaveService.getString(R.string.error_not_enough_space);
                    videoSaveService.stopForeground(true);
                    videoSaveService.stopSelf();
                    videoSaveService.finishWithMessage(videoSaveService.getString(R.string.failed_to_save_video) + errorMessage, false);
                    // Returning early skips saveToGallery entirely, so nothing is written when
                    // space is short.
                    return;
                }
                try {
                    success = videoSaveService.saveToGallery((File) argument);
                } catch (IOException exception) {
                    Log.e("VideoSaveService", "Error saving video", exception);
                    // String.valueOf turns a null exception message into "null", so the contains
                    // checks below cannot throw.
                    String message = String.valueOf(exception.getMessage());
                    // The codes are tested in order ENOSPC, EACCES, ENOTFOUND; the first match
                    // picks the message and anything else maps to the unknown-error string.
                    errorMessage = message.contains("ENOSPC") ? videoSaveService.getString(R.string.error_not_enough_space) : message.contains("EACCES") ? videoSaveService.getString(R.string.error_permission_denied) : message.contains("ENOTFOUND") ? videoSaveService.getString(R.string.error_file_not_found) : videoSaveService.getString(R.string.error_unknown);
                } catch (Exception exception) {
                    Log.e("VideoSaveService", "Unexpected error saving video", exception);
                    // Any other exception also leaves success false, so the failure path below is
                    // reported.
                    errorMessage = "An unexpected error occurred";
                }
                // Both outcomes reach this point, so the service leaves the foreground and stops
                // itself before the result is shown.
                videoSaveService.stopForeground(true);
                videoSaveService.stopSelf();
                videoSaveService.finishWithMessage(success ? videoSaveService.getString(R.string.video_saved_to_gallery) : videoSaveService.getString(R.string.failed_to_save_video) + errorMessage, success);
                return;
        }
    }
}
