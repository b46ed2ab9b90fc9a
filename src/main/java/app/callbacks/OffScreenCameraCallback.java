package app.callbacks;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;

import androidx.annotation.NonNull;

import com.zalnerex.android.app.backgroundvideorecorder.OffScreenRecordingService;

/**
 * Open-state callback for {@link OffScreenRecordingService}.
 *
 * <p>{@code onOpened} configures the service's recorder and starts the capture session
 * against the given {@link android.graphics.SurfaceTexture}.
 * Disconnect/error both close the device; an error also stops the service.
 */
public final class OffScreenCameraCallback extends CameraDevice.StateCallback {

    public final OffScreenRecordingService service;
    public final SurfaceTexture texture;

    public OffScreenCameraCallback(@NonNull OffScreenRecordingService service,
                                   SurfaceTexture texture) {
        this.service = service;
        this.texture = texture;
    }

    @Override
    public void onOpened(@NonNull CameraDevice camera) {
        // The device is stored first, so the service holds it when the static helpers run.
        service.cameraDevice = camera;

        if (OffScreenRecordingService.configureRecorder(service)) {
            OffScreenRecordingService.startCaptureSession(service, texture);
        }
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice camera) {
        camera.close();
        service.cameraDevice = null;
    }

    /**
     * Unlike a disconnect, an error also stops the service.
     */
    @Override
    public void onError(@NonNull CameraDevice camera, int error) {
        camera.close();
        service.cameraDevice = null;
        service.stopSelf();
    }
}
