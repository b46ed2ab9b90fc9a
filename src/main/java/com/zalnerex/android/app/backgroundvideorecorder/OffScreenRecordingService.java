package com.zalnerex.android.app.backgroundvideorecorder;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.CaptureSessionCallback;
import app.callbacks.OffScreenCameraCallback;
import app.callbacks.StorageCheckRunnable;

/**
 * Foreground service that records camera video with no visible preview. State fields are public
 * because the static helpers below and the callback objects work on them through the service
 * instance.
 */
public class OffScreenRecordingService extends Service {
    private static final String TAG = "VideoRecordingService";
    private static final int SERVICE_NOTIFICATION_ID = 1;
    private static final int ERROR_NOTIFICATION_ID = 3;
    private static final String SERVICE_CHANNEL_ID = "VideoRecordingServiceChannel";
    private static final String ERROR_CHANNEL_ID = "VideoRecordingErrorChannel";
    private static final String INFO_CHANNEL_ID = "VideoRecordingInfoChannel";
    private static final String ACTIONABLE_CHANNEL_ID = "VideoRecordingActionableChannel";

    public CameraDevice cameraDevice;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public SurfaceTexture surfaceTexture;
    public MediaRecorder mediaRecorder;
    public CameraCaptureSession captureSession;
    public CameraCharacteristics cameraCharacteristics;
    public ExecutorService executor;
    public Handler handler;
    public StorageCheckRunnable pollTask;
    public StorageCheckRunnable stopTask;

    @Override
    public final IBinder onBind(Intent intent) {
        // Started only, never bound: binding clients receive no interface.
        return null;
    }

    /**
     * Called when the service is created. Initializes notification channels, starts the service in the foreground,
     * sets up background operations, and configures the camera.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        // Create notification channels for different types of alerts during service lifetime
        NotificationChannel serviceChannel = new NotificationChannel(
                SERVICE_CHANNEL_ID,
                "Service Alerts",
                NotificationManager.IMPORTANCE_LOW
        );
        serviceChannel.setDescription("Notifications about the service, like recording in progress.");

        NotificationChannel errorChannel = new NotificationChannel(
                ERROR_CHANNEL_ID,
                "Error Alerts",
                NotificationManager.IMPORTANCE_HIGH
        );
        errorChannel.setDescription("Alerts for issues or errors during recording.");
        errorChannel.enableLights(true);
        errorChannel.setLightColor(Color.RED);
        errorChannel.enableVibration(true);

        NotificationChannel infoChannel = new NotificationChannel(
                INFO_CHANNEL_ID,
                "Info Alerts",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        infoChannel.setDescription("General updates, like when recording starts or stops.");

        NotificationChannel actionableChannel = new NotificationChannel(
                ACTIONABLE_CHANNEL_ID,
                "Action Alerts",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        actionableChannel.setDescription("Notifications that need your attention, like stopping a recording.");

        // Re-creating an existing channel each time the service starts is allowed, but the system
        // keeps the importance already set. Changing the importance constants does not affect
        // devices where the channel exists.
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
            manager.createNotificationChannel(errorChannel);
            manager.createNotificationChannel(infoChannel);
            manager.createNotificationChannel(actionableChannel);
        }

        // Start the service in the foreground with a notification
        startForeground(SERVICE_NOTIFICATION_ID, buildNotification());

        // Start background thread for handling camera operations (camera consisting of camera sensor and camera lens)
        backgroundThread = new HandlerThread("CameraBackground");
        // Camera and capture-session callbacks are delivered on this thread's looper; it is quit
        // and joined in onDestroy.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        // Initialize a SurfaceTexture (serves the same purpose as SurfaceView)
        surfaceTexture = new SurfaceTexture(10);
        surfaceTexture.setDefaultBufferSize(1920, 1080);

        // Create an ExecutorService for background tasks and initialize a Handler
        executor = Executors.newSingleThreadExecutor();
        // A Handler made without a Looper binds to the calling thread, here the main thread that
        // runs onCreate. The auto-stop and poll tasks posted to it therefore run on the main
        // thread, not the camera thread.
        handler = new Handler();

        // Set up the camera based on user preference
        SurfaceTexture texture = surfaceTexture;
        SharedPreferences extendedOptions = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Only the exact value "Front Camera" selects the front lens; any other stored value
        // selects the back lens.
        String camera = extendedOptions.getString("QuickCamera", "Front Camera");
        int selectedFacing;
        if (camera.equals("Front Camera")) {
            selectedFacing = CameraCharacteristics.LENS_FACING_FRONT;
        } else {
            selectedFacing = CameraCharacteristics.LENS_FACING_BACK;
        }
        // Open the selected camera using the appropriate camera identifier and callback
        CameraManager selectedCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String selectedCameraId = null;
            CameraCharacteristics selectedCameraCharacteristics;
            // Takes the first camera whose facing matches. cameraCharacteristics is assigned only
            // on a match, and the recorder and capture-settings code read it later.
            for (String cameraId : selectedCameraManager.getCameraIdList()) {
                selectedCameraCharacteristics = selectedCameraManager.getCameraCharacteristics(cameraId);
                Integer facing = selectedCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == selectedFacing) {
                    selectedCameraId = cameraId;
                    cameraCharacteristics = selectedCameraCharacteristics;
                    break;
                }
            }
            // The permission check runs only after a matching camera is found. Denial posts an
            // error notification, then stops the service; onDestroy still runs afterwards.
            if (selectedCameraId != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "Camera permission not granted.");
                    showErrorNotification(getString(R.string.camera_permission_denied));
                    stopSelf();
                } else {
                    // Camera state callbacks arrive on backgroundHandler; the texture is passed on
                    // for the preview output.
                    selectedCameraManager.openCamera(selectedCameraId, new OffScreenCameraCallback(this, texture), backgroundHandler);
                }
            } else {
                Log.e(TAG, "No camera found.");
                stopSelf(); // Stop the service if no camera is found
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "Camera access exception: " + e.getMessage());
            stopSelf(); // Stop the service if there is a camera access exception
        }
    }

    /**
     * Called when the service is started. Starts the service in the foreground and ensures it runs until explicitly stopped.
     *
     * @param intent The intent that contains data for the service
     * @param flags Additional data about the start request
     * @param startId A unique identifier for the request to start the service
     * @return START_STICKY ensures the service is recreated if terminated due to resource constraints
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Reusing SERVICE_NOTIFICATION_ID replaces the ongoing notification instead of adding a
        // second one. With START_STICKY a restart may deliver a null intent, which this method
        // never reads.
        startForeground(SERVICE_NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    /**
     * Builds a notification to display when the service is running.
     *
     * @return The Notification object to be displayed
     */
    public final Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, SERVICE_CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_text))
                .setSmallIcon(R.drawable.baseline_stop_24)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }

    /**
     * Shows a notification in case of an error during the service's operation.
     *
     * @param contentText The error message to display in the notification
     */
    public final void showErrorNotification(String contentText) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ERROR_CHANNEL_ID)
                .setContentTitle(getString(R.string.recording_error))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_error_logo)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();
        if (manager != null) {
            // A fixed ID means a newer error replaces the previous one instead of stacking.
            manager.notify(ERROR_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Configures the MediaRecorder for capturing video with the selected resolution.
     *
     * @param service The current instance of the service
     * @return False when prepare() failed and the service is stopping
     */
    public static boolean configureRecorder(OffScreenRecordingService service) {
        SharedPreferences extendedOptions = service.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String selectedResolution = extendedOptions.getString("resolution", "720p");

        service.mediaRecorder = new MediaRecorder();
        // MediaRecorder enforces a call order: sources before setOutputFormat, then output file,
        // encoders, sizes and rates, and prepare() last. Reordering these calls throws
        // IllegalStateException.
        service.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        service.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        service.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        File outputDir = service.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // Names have one-second resolution, so two recordings started within the same second
        // resolve to the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = timeStamp + ".mp4";
        File videoFile = new File(outputDir, fileName);
        String outputFilePath = videoFile.getAbsolutePath();
        service.mediaRecorder.setOutputFile(outputFilePath);

        int videoWidth, videoHeight, videoBitRate, videoFrameRate;
        // Each named preset records at 60 fps only when supportsHighSpeedSize accepts its exact
        // size, and otherwise at 30 fps.
        switch (selectedResolution) {
            case "144p":
                videoWidth = 176;
                videoHeight = 144;
                videoBitRate = 150000;
                if (supportsHighSpeedSize(service.cameraCharacteristics, videoWidth, videoHeight)) {
                    videoFrameRate = 60;
                } else {
                    videoFrameRate = 30;
                }
                break;
            case "240p":
                videoWidth = 352;
                videoHeight = 240;
                videoBitRate = 300000;
                if (supportsHighSpeedSize(service.cameraCharacteristics, videoWidth, videoHeight)) {
                    videoFrameRate = 60;
                } else {
                    videoFrameRate = 30;
                }
                break;
            case "360p":
                videoWidth = 480;
                videoHeight = 360;
                videoBitRate = 500000;
                if (supportsHighSpeedSize(service.cameraCharacteristics, videoWidth, videoHeight)) {
                    videoFrameRate = 60;
                } else {
                    videoFrameRate = 30;
                }
                break;
            case "480p":
                videoWidth = 720;
                videoHeight = 480;
                videoBitRate = 1000000;
                if (supportsHighSpeedSize(service.cameraCharacteristics, videoWidth, videoHeight)) {
                    videoFrameRate = 60;
                } else {
                    videoFrameRate = 30;
                }
                break;
            case "1080p":
                videoWidth = 1920;
                videoHeight = 1080;
                videoBitRate = 5000000;
                if (supportsHighSpeedSize(service.cameraCharacteristics, videoWidth, videoHeight)) {
                    videoFrameRate = 60;
                } else {
                    videoFrameRate = 30;
                }
                break;
            case "720p":
                videoWidth = 1280;
                videoHeight = 720;
                videoBitRate = 2500000;
                if (supportsHighSpeedSize(service.cameraCharacteristics, videoWidth, videoHeight)) {
                    videoFrameRate = 60;
                } else {
                    videoFrameRate = 30;
                }
                break;
            default:
                // Unknown values record 720p at 30 fps without checking high-speed support
                videoWidth = 1280;
                videoHeight = 720;
                videoBitRate = 2500000;
                videoFrameRate = 30;
        }
        // Resizes the preview buffer to the recording size, replacing the 1920x1080 set in
        // onCreate. The preview output then has the same dimensions as the recorder output.
        service.surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);

        // At 720p the video stream is 2,500,000 bit/s ≈ 18.75 MB per minute, plus about 0.96 MB
        // per minute of 128 kbit/s audio.
        service.mediaRecorder.setVideoEncodingBitRate(videoBitRate);
        service.mediaRecorder.setVideoFrameRate(videoFrameRate);
        service.mediaRecorder.setVideoSize(videoWidth, videoHeight);
        service.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        service.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        service.mediaRecorder.setAudioEncodingBitRate(128000);
        service.mediaRecorder.setAudioSamplingRate(48000);
        service.mediaRecorder.setAudioChannels(2);
        // Written as MP4 rotation metadata so players rotate the frames; only the sensor mounting
        // is used, not the device's current rotation. A missing value records unrotated (0).
        Integer sensorOrientation = service.cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (sensorOrientation == null) {
            sensorOrientation = 0;
        }
        service.mediaRecorder.setOrientationHint(sensorOrientation);

        try {
            service.mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "MediaRecorder prepare error: " + e.getMessage());
            service.stopSelf();
            return false;
        }
        return true;
    }

    /**
     * Checks whether the camera supports high-speed recording at 60 fps for the given dimensions.
     *
     * @param cameraCharacteristics Characteristics of the camera
     * @param width Video width
     * @param height Video height
     * @return True if the camera supports the specified high-speed video size, false otherwise
     */
    public static boolean supportsHighSpeedSize(CameraCharacteristics cameraCharacteristics, int width, int height) {
        // Returns true when any high-speed FPS range includes 60 and the exact width×height
        // appears among the high-speed sizes. A camera with no high-speed support reports empty
        // arrays and gets false.
        StreamConfigurationMap configurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (configurationMap != null) {
            for (Range<Integer> fpsRange : configurationMap.getHighSpeedVideoFpsRanges()) {
                if (fpsRange.contains(60)) {
                    for (Size size : configurationMap.getHighSpeedVideoSizes()) {
                        if (size.getWidth() == width && size.getHeight() == height) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts the capture session to configure the MediaRecorder surface and
     * make it process the output from the camera preview surface.
     *
     * @param service The current instance of the service
     * @param surfaceTexture The SurfaceTexture from which preview images are captured
     */
    public static void startCaptureSession(OffScreenRecordingService service, SurfaceTexture surfaceTexture) {
        // getSurface is only valid after prepare(), so configureRecorder must have completed
        // successfully on this service before this method runs.
        Surface mediaRecorderSurface = service.mediaRecorder.getSurface();
        Surface mediaPreviewSurface = new Surface(surfaceTexture);
        // Every target added to a request must also be one of the session's output surfaces, so
        // both are listed here.
        List<Surface> surfaces = Arrays.asList(mediaPreviewSurface, mediaRecorderSurface);
        try {
            CaptureRequest.Builder captureRequestBuilder = service.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            captureRequestBuilder.addTarget(mediaPreviewSurface);
            captureRequestBuilder.addTarget(mediaRecorderSurface);

            // Applies additional camera settings for optimized video recording
            service.applyCaptureSettings(captureRequestBuilder);

            // The builder is handed over unbuilt; session state callbacks arrive on the camera
            // background thread.
            service.cameraDevice.createCaptureSession(surfaces, new CaptureSessionCallback(service, captureRequestBuilder, 1), service.backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Start recording exception: " + e.getMessage());
            service.stopSelf();
        }
    }

    /**
     * Applies camera settings to capture regular videos, enabling video stabilization
     * (helpful for moving backgrounds) if it is available.
     */
    public final void applyCaptureSettings(CaptureRequest.Builder requestBuilder) {
        // Fully automatic exposure, focus and white balance, with focus tuned for continuous
        // video.
        requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO);

        int[] availableSceneModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        if (availableSceneModes != null) {
            for (int mode : availableSceneModes) {
                // HDR imaging helps in adjusting the exposures of objects in the sky
                if (mode == CameraMetadata.CONTROL_SCENE_MODE_HDR) {
                    // The scene mode takes effect only when the control mode says to use it.
                    requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_USE_SCENE_MODE);
                    requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CameraMetadata.CONTROL_SCENE_MODE_HDR);
                    break;
                }
            }
        }

        int[] availableVideoStabilizationModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (availableVideoStabilizationModes != null) {
            for (int mode : availableVideoStabilizationModes) {
                // Video stabilization will improve quality of video taken when camera is in motion
                if (mode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                    break;
                }
            }
        }

        int[] capabilities = cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities != null) {
            for (int capability : capabilities) {
                if (capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) {
                    requestBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                    break;
                }
            }
        }

        requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CameraMetadata.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        requestBuilder.set(CaptureRequest.EDGE_MODE, CameraMetadata.EDGE_MODE_HIGH_QUALITY);

        int[] faceDetectModes = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        if (faceDetectModes != null) {
            for (int mode : faceDetectModes) {
                if (mode == CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE || mode == CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL) {
                    requestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE);
                    break;
                }
            }
        }
    }

    /**
     * Schedules the automatic stop after the selected recording duration and
     * posts a second task to run after 10 seconds.
     */
    public static void scheduleAutoStop(OffScreenRecordingService service) {
        SharedPreferences extendedOptions = service.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String durationKey = extendedOptions.getString("recordingDuration", "Unlimited");
        long recordingDuration;

        // Durations are milliseconds, e.g. "5 minutes" = 5 × 60 × 1000 = 300,000.
        switch (durationKey) {
            case "2 minutes":
                recordingDuration = 120000;
                break;
            case "5 minutes":
                recordingDuration = 300000;
                break;
            case "10 minutes":
                recordingDuration = 600000;
                break;
            case "30 minutes":
                recordingDuration = 1800000;
                break;
            case "60 minutes":
                recordingDuration = 3600000;
                break;
            case "Unlimited":
            default:
                // "Unlimited" and any unrecognised key both mean 86,400,000 ms = 24 h. Recording
                // still stops after one day. Handler delays count uptime, which does not advance
                // while the device is in deep sleep.
                recordingDuration = 86400000;
        }
        // The runnable is built with 0 here and with 1 for pollTask below; the two
        // instances are separate.
        service.stopTask = new StorageCheckRunnable(service, 0);
        service.handler.postDelayed(service.stopTask, recordingDuration);

        // Kept in a field so onDestroy can remove it from the handler; its first run is 10,000 ms
        // after scheduling.
        service.pollTask = new StorageCheckRunnable(service, 1);
        service.handler.postDelayed(service.pollTask, 10000);
    }

    /**
     * Releases all resources associated with camera usage, including the MediaRecorder,
     * camera session, and camera device properly.
     */
    public final void releaseResources() {
        // Teardown order is recorder, then session, then device. Each field is set to null once
        // released, so calling this again skips objects that are already gone.
        if (mediaRecorder != null) {
            try {
                // stop() throws a RuntimeException when no valid data was recorded, for example
                // right after start or after a failed prepare(). The catch keeps the cleanup
                // going, and the finally always releases the recorder.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "Error stopping MediaRecorder: " + e.getMessage());
            } finally {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
                // Drops in-flight requests so close() does not wait on frames still being
                // delivered to the recorder surface.
                captureSession.abortCaptures();
            } catch (CameraAccessException e) {
                Log.e(TAG, "Stop recording exception: " + e.getMessage());
            } finally {
                captureSession.close();
                captureSession = null;
            }
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /**
     * Called when the service is being destroyed. Stops any ongoing recording, releases resources,
     * stops background tasks, and shuts down the ExecutorService if it is still running.
     */
    @Override
    public final void onDestroy() {
        // Removed first, on the same main thread that will run them, so a queued poll or auto-stop
        // cannot fire against the recorder and camera released just below.
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        if (stopTask != null) {
            handler.removeCallbacks(stopTask);
        }

        releaseResources();

        // quitSafely lets messages already queued on the camera thread run before it exits, and
        // join waits for them. If interrupted, both fields keep their old values.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            Log.e(TAG, "Stop background thread exception: " + e.getMessage());
        }

        // Released only after the camera is closed and its thread has stopped, so no frames are
        // still being written to it.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }

        super.onDestroy();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every getString in onCreate and in the notifications already
        // resolves against the chosen language. Keys are the stored display names; any unmatched
        // value falls back to the system locale.
        SharedPreferences extendedOptions = newBase.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String defaultLanguage = extendedOptions.getString("language", "System Default");

        Locale locale;
        switch (defaultLanguage) {
            case "English":
                locale = new Locale("en");
                break;
            case "हिन्दी":
                locale = new Locale("hi");
                break;
            case "Español":
                locale = new Locale("es");
                break;
            case "简体中文":
                locale = new Locale("zh");
                break;
            case "العربية":
                locale = new Locale("ar");
                break;
            case "Português":
                locale = new Locale("pt");
                break;
            case "Français":
                locale = new Locale("fr");
                break;
            case "Русский":
                locale = new Locale("ru");
                break;
            case "Deutsch":
                locale = new Locale("de");
                break;
            case "日本語":
                locale = new Locale("ja");
                break;
            case "System Default":
            default:
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        // Changes the process-wide default locale, not just this service's resources. File names
        // stay stable because their timestamp format pins Locale.US.
        Locale.setDefault(locale);
        Configuration newConfiguration = new Configuration();
        newConfiguration.setLocale(locale);
        // Only the locale is overridden; all other configuration values come from newBase.
        Context context = newBase.createConfigurationContext(newConfiguration);
        super.attachBaseContext(context);
    }
}
