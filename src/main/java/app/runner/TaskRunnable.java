package app.runner;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.v1.TraceMetric;
import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.VideoSaveService;

import A.b_2;
import f.D_2;
import f.k_2;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Runs one of several deferred tasks, chosen by {@code kind}, on a target with one argument.
 */
public final class TaskRunnable implements Runnable {
    /**
     * kind picks the branch in run(); target and argument are cast to that branch's types, so a
     * mismatched pair throws ClassCastException.
     */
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
            case 0:
                ((b_2) target).h((Typeface) argument);
                return;
            case 1:
                DeviceCacheManager.a((DeviceCacheManager) target, (Context) argument);
                return;
            case 2:
                AppStartTrace.c((AppStartTrace) target, (TraceMetric.Builder) argument);
                return;
            case 3:
                Runnable runnable = (Runnable) argument;
                D_2 serialExecutor = (D_2) target;
                // getClass() throws NullPointerException on a null target before the task runs.
                serialExecutor.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    // a() is called whether the task returns normally or throws.
                    serialExecutor.a();
                }
            case 4:
                ((ProfileInstallerInitializer) target).getClass();
                Handler handler = Build.VERSION.SDK_INT >= 28 ? n0.g.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                Random random = new Random();
                // Math.max(1000, 1) is 1000, so nextInt gives 0 to 999 and the delay is 5000 to
                // 5999 ms.
                handler.postDelayed(new k_2((Context) argument, 1), random.nextInt(Math.max(1000, 1)) + 5000);
                return;
            case 5:
                VideoSaveService videoSaveService = (VideoSaveService) target;
                videoSaveService.getClass();
                // Refuse to save when the external storage has less free space than the file needs
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Both sides are byte counts. A file that does not exist has length 0, so it
                // passes this check.
                if (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() < ((File) argument).length()) {
                    errorMessage = videoSaveService.getString(R.string.error_not_enough_space);
                    videoSaveService.stopForeground(true);
                    videoSaveService.stopSelf();
                    videoSaveService.finishWithMessage(videoSaveService.getString(R.string.failed_to_save_video) + errorMessage, false);
                    return;
                }
                try {
                    success = videoSaveService.saveToGallery((File) argument);
                } catch (IOException exception) {
                    Log.e("VideoSaveService", "Error saving video", exception);
                    String message = String.valueOf(exception.getMessage());
                    // The first matching code wins. A null message becomes "null" and maps to the
                    // unknown error.
                    errorMessage = message.contains("ENOSPC") ? videoSaveService.getString(R.string.error_not_enough_space) : message.contains("EACCES") ? videoSaveService.getString(R.string.error_permission_denied) : message.contains("ENOTFOUND") ? videoSaveService.getString(R.string.error_file_not_found) : videoSaveService.getString(R.string.error_unknown);
                } catch (Exception exception) {
                    Log.e("VideoSaveService", "Unexpected error saving video", exception);
                    errorMessage = "An unexpected error occurred";
                }
                // Reached after success and after either caught exception; the service stops in
                // every case.
                videoSaveService.stopForeground(true);
                videoSaveService.stopSelf();
                videoSaveService.finishWithMessage(success ? videoSaveService.getString(R.string.video_saved_to_gallery) : videoSaveService.getString(R.string.failed_to_save_video) + errorMessage, success);
                return;
            default:
                ((JobInfoSchedulerService) target).jobFinished((JobParameters) argument, false);
                return;
        }
    }
}
