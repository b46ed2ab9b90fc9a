/*
 * Handles the Camera2 device lifecycle for two recording services, chosen by mode: MODE_MANUAL
 * expects a ManualRecordingService and any other value an OffScreenRecordingService. On open, the
 * device is stored in the service's cameraDevice field. The manual path then builds a
 * MediaRecorder from the saved resolution preference, prepares it and opens a capture session on
 * the recorder's surface, handing off to CaptureSessionCallback. The off-screen path delegates to
 * the service's configureRecorder and startCaptureSession. Disconnect and error both close the
 * device and clear that field, and the manual path needs the service's cameraCharacteristics and
 * windowManager set before the camera opens.
 */
package app.callbacks;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.zalnerex.android.app.backgroundvideorecorder.ManualRecordingService;
import com.zalnerex.android.app.backgroundvideorecorder.OffScreenRecordingService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Camera2 open lifecycle for the video-recording services.
 *
 * <p>Modes (matching which service the callback targets):
 * <ul>
 *   <li><b>MODE_MANUAL</b> (0) — configures the {@link ManualRecordingService}'s
 *       MediaRecorder (resolution/orientation/codec/output file) and starts a
 *       capture session via {@link CaptureSessionCallback}.</li>
 *   <li>any other mode — configures the {@link OffScreenRecordingService}'s
 *       recorder and starts its capture session.</li>
 * </ul>
 */
public final class CameraDeviceCallback extends CameraDevice.StateCallback {

    static final int MODE_MANUAL    = 0;

    public final int mode;
    public final Service service;

    public CameraDeviceCallback(@NonNull Service service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void onOpened(@NonNull CameraDevice camera) {
        switch (mode) {
            case MODE_MANUAL:    openedManual((ManualRecordingService) service, camera); break;
            default:             openedOffScreen((OffScreenRecordingService) service, camera); break;
        }
    }

    /**
     * A disconnect only releases the device; unlike onError, it leaves the service running.
     */
    @Override
    public void onDisconnected(@NonNull CameraDevice camera) {
        switch (mode) {
            case MODE_MANUAL: {
                camera.close();
                ((ManualRecordingService) service).cameraDevice = null;
                break;
            }
            default: {
                OffScreenRecordingService s = (OffScreenRecordingService) service;
                camera.close();
                s.cameraDevice = null;
                break;
            }
        }
    }

    @Override
    public void onError(@NonNull CameraDevice camera, int error) {
        // Either mode stops its service, since the closed device can no longer record.
        switch (mode) {
            case MODE_MANUAL: {
                camera.close();
                ManualRecordingService s = (ManualRecordingService) service;
                s.cameraDevice = null;
                String errorMessage;
                // The code is mapped to a label for the log line only; codes outside the five
                // listed are logged as Unknown.
                switch (error) {
                    case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE: errorMessage = "Camera in use"; break;
                    case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE: errorMessage = "Maximum cameras in use"; break;
                    case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED: errorMessage = "Device policy"; break;
                    case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE: errorMessage = "Fatal (device)"; break;
                    case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE: errorMessage = "Fatal (service)"; break;
                    default: errorMessage = "Unknown"; break;
                }
                Log.e("ManualRecordingService", "Camera error (" + error + "): " + errorMessage);
                s.stopRecording();
                break;
            }
            default: {
                OffScreenRecordingService s = (OffScreenRecordingService) service;
                camera.close();
                s.cameraDevice = null;
                s.stopSelf();
                break;
            }
        }
    }

    // --- Manual mode ---

    private static void openedManual(ManualRecordingService s, CameraDevice camera) {
        s.cameraDevice = camera;

        Log.d("ManualRecordingService", "Camera opened.");

        // With no saved value, the 720p preset is used.
        SharedPreferences prefs = s.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String selectedResolution = prefs.getString("resolution", "720p");

        // MediaRecorder requires this order: sources before the output format, and the format
        // before the output file and encoder settings. The SURFACE video source means frames
        // arrive through getSurface() once the recorder is prepared.
        s.mediaRecorder = new MediaRecorder();
        s.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        s.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        s.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // getExternalFilesDir returns null when shared storage is unavailable, and recordings then
        // go to a movies folder under internal storage.
        File videoDir = s.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (videoDir == null) videoDir = new File(s.getFilesDir(), "movies");
        if (!videoDir.exists()) videoDir.mkdirs();

        // The yyyyMMdd_HHmmss name sorts by start time, and Locale.US keeps the digits ASCII. Two
        // recordings started in the same second get the same path.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date());

        String outputPath = new File(videoDir, timestamp + ".mp4").getAbsolutePath();
        s.mediaRecorder.setOutputFile(outputPath);

        int width;
        int height;
        int frameRate;
        int bitRate;

        // Each known preset fixes the size and bitrate, and it uses 60 fps only when
        // supportsHighSpeedSize accepts that size, otherwise 30. For example, 1080p on a camera
        // that rejects 1920x1080 gives 1920x1080 at 30 fps and 5,000,000 bps. An unrecognised
        // string falls to 1280x720 at 30 fps and 2,000,000 bps, below the 720p preset's 2,500,000.
        switch (selectedResolution) {
            case "144p":
                width = 176; height = 144;
                frameRate = ManualRecordingService.supportsHighSpeedSize(s.cameraCharacteristics, width, height) ? 60 : 30;
                bitRate = 150_000;
                break;
            case "240p":
                width = 352; height = 240;
                frameRate = ManualRecordingService.supportsHighSpeedSize(s.cameraCharacteristics, width, height) ? 60 : 30;
                bitRate = 300_000;
                break;
            case "360p":
                width = 480; height = 360;
                frameRate = ManualRecordingService.supportsHighSpeedSize(s.cameraCharacteristics, width, height) ? 60 : 30;
                bitRate = 500_000;
                break;
            case "480p":
                width = 720; height = 480;
                frameRate = ManualRecordingService.supportsHighSpeedSize(s.cameraCharacteristics, width, height) ? 60 : 30;
                bitRate = 1_000_000;
                break;
            case "720p":
                width = 1280; height = 720;
                frameRate = ManualRecordingService.supportsHighSpeedSize(s.cameraCharacteristics, width, height) ? 60 : 30;
                bitRate = 2_500_000;
                break;
            case "1080p":
                width = 1920; height = 1080;
                frameRate = ManualRecordingService.supportsHighSpeedSize(s.cameraCharacteristics, width, height) ? 60 : 30;
                bitRate = 5_000_000;
                break;
            default:
                width = 1280; height = 720;
                frameRate = 30;
                bitRate = 2_000_000;
                break;
        }

        s.mediaRecorder.setVideoEncodingBitRate(bitRate);
        s.mediaRecorder.setVideoFrameRate(frameRate);
        s.mediaRecorder.setVideoSize(width, height);
        s.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        s.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        s.mediaRecorder.setAudioEncodingBitRate(128_000); // 128 kbps
        s.mediaRecorder.setAudioSamplingRate(48_000);     // 48 kHz standard
        s.mediaRecorder.setAudioChannels(2);              // Stereo

        // A rotation value outside the four constants leaves degrees at 0.
        int rotation = s.windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Integer sensorOrientation = s.cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int cameraOrientation = sensorOrientation == null ? 0 : sensorOrientation;
        // Adding 360 keeps the value non-negative before the modulo, and a missing sensor
        // orientation counts as 0. For example, sensor 90 with ROTATION_0 gives 90 and with
        // ROTATION_90 gives 0. With ROTATION_270 it gives (90 - 270 + 360) % 360 = 180.
        int finalOrientation = (cameraOrientation - degrees + 360) % 360;
        s.mediaRecorder.setOrientationHint(finalOrientation);

        // prepare() must succeed before getSurface() returns a usable surface.
        try {
            s.mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e("ManualRecordingService", "MediaRecorder prepare failed: " + e.getMessage());
            // An unprepared recorder has no surface to record from, so the service stops here.
            s.stopRecording();
            return;
        }

        // The field is re-read rather than using the camera argument. If it was cleared in the
        // meantime, only an error is logged and no session is created.
        if (s.cameraDevice == null) {
            Log.e("ManualRecordingService", "CameraDevice is null");
        } else {
            Surface recordingSurface = s.mediaRecorder.getSurface();

            try {
                // TEMPLATE_RECORD supplies the record defaults, and the service then adjusts the
                // builder. The same builder is passed on so the session callback can build the
                // repeating request after configuration.
                CaptureRequest.Builder captureRequestBuilder =
                        s.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

                captureRequestBuilder.addTarget(recordingSurface);
                s.applyCaptureSettings(captureRequestBuilder);

                // The recorder surface is the only output, so the builder's single target matches
                // the session. The null handler runs the session callbacks on the calling thread's
                // looper.
                s.cameraDevice.createCaptureSession(
                        Arrays.asList(recordingSurface),
                        new CaptureSessionCallback(s, captureRequestBuilder, CaptureSessionCallback.MODE_MANUAL),
                        null);

            } catch (CameraAccessException e) {
                // This failure is only logged; the service is not stopped on this path.
                Log.e("ManualRecordingService", "Start recording exception: " + e.getMessage());
            }
        }
    }

    // --- Off-screen mode ---

    private static void openedOffScreen(OffScreenRecordingService s, CameraDevice camera) {
        // A false result from configureRecorder ends the chain, so no session is started. The
        // texture is taken from the service's surfaceTexture field.
        s.cameraDevice = camera;

        if (OffScreenRecordingService.configureRecorder(s)) {
            OffScreenRecordingService.startCaptureSession(s, s.surfaceTexture);
        }
    }

}
