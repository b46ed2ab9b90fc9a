package app.callbacks;

import android.app.Service;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalnerex.android.app.backgroundvideorecorder.ManualRecordingService;
import com.zalnerex.android.app.backgroundvideorecorder.OffScreenRecordingService;

/**
 * Capture-session configuration result for the video-recording services.
 *
 * <p>Modes (matching which service/behaviour applies):
 * <ul>
 *   <li><b>MODE_MANUAL</b> (0) — the session is configured: applies the repeating
 *       record request, starts the {@link ManualRecordingService}'s MediaRecorder,
 *       schedules auto-stop, and starts the recording watchdog.</li>
 *   <li>any other mode — starts the {@link OffScreenRecordingService}
 *       MediaRecorder and schedules auto-stop; failure stops the service.</li>
 * </ul>
 */
public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

    /**
     * Any other mode targets OffScreenRecordingService, and the service passed in must match the
     * mode or the cast throws.
     */
    static final int MODE_MANUAL    = 0;

    public final int mode;
    public final Service service;
    public final CaptureRequest.Builder requestBuilder;

    public CaptureSessionCallback(@NonNull Service service,
                                  @NonNull CaptureRequest.Builder requestBuilder,
                                  int mode) {
        this.service = service;
        this.requestBuilder = requestBuilder;
        this.mode = mode;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession session) {
        switch (mode) {
            case MODE_MANUAL: {
                ManualRecordingService s = (ManualRecordingService) service;
                s.captureSession = session;
                try {
                    // Frames start streaming to the recorder surface first. If this throws, the
                    // recorder start, auto-stop and watchdog are all skipped.
                    session.setRepeatingRequest(requestBuilder.build(), null, null);
                    s.mediaRecorder.start();
                    Log.d("ManualRecordingService", "Recording started.");

                    ManualRecordingService.scheduleAutoStop(s);

                    // Start watchdog
                    s.backgroundHandler.post(s.watchdogTask);

                } catch (CameraAccessException e) {
                    Log.e("ManualRecordingService", "Capture session exception: " + e.getMessage());
                    s.stopRecording();
                }
                break;
            }
            default: {
                OffScreenRecordingService s = (OffScreenRecordingService) service;
                s.captureSession = session;
                try {
                    // Capture callbacks go to the service's background handler here, while manual
                    // mode passes null.
                    session.setRepeatingRequest(requestBuilder.build(), null, s.backgroundHandler);
                    s.mediaRecorder.start();

                    // Schedule auto-stop after delay
                    OffScreenRecordingService.scheduleAutoStop(s);

                } catch (CameraAccessException e) {
                    Log.e("VideoRecordingService", "Capture session exception: " + e.getMessage());
                    s.stopSelf();
                }
                break;
            }
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        // Either mode stops its service, since nothing can be recorded without a session.
        switch (mode) {
            case MODE_MANUAL: {
                Log.e("ManualRecordingService", "Configuration failed.");
                ((ManualRecordingService) service).stopRecording();
                break;
            }
            default: {
                OffScreenRecordingService s = (OffScreenRecordingService) service;
                Log.e("VideoRecordingService", "Configuration failed");
                s.stopSelf();
                break;
            }
        }
    }
}
