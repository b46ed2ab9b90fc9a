/*
 * Runs background video recording as a foreground service. onCreate registers four notification
 * channels and goes into the foreground with a notification that carries a Stop action.
 * onStartCommand either handles that Stop action or picks a camera from the saved preference and
 * opens it with cameraStateCallback. The public camera, session, recorder and characteristics
 * fields hold state that the callback and task objects built with this service can reach.
 * stopRecording tears all of it down, clears the saved recording flags, posts a stopped notice and
 * stops the service, and scheduleAutoStop arms a delayed stop from the saved duration.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.WindowManager;

import java.util.Locale;

import app.callbacks.CameraDeviceCallback;

import tasks.ServiceTask;

import timers.StopTimerTask;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class ManualRecordingService extends Service {

    // Camera and media objects
    public CameraDevice cameraDevice;
    /**
     * captureSession and mediaRecorder are torn down only through stopRecording, which nulls each
     * after release, so null means nothing is left to close.
     */
    public CameraCaptureSession captureSession;
    public MediaRecorder mediaRecorder;
    /**
     * Filled by onStartCommand for the chosen camera; applyCaptureSettings reads it with no null
     * check, so it must only run after a camera was found.
     */
    public CameraCharacteristics cameraCharacteristics;
    /**
     * Set in onCreate and used by clearRecordingPrefs; attachBaseContext runs earlier and reads
     * preferences through its own context instead.
     */
    public SharedPreferences preferences;


    // Auto stop
    public StopTimerTask stopTimerTask;

    /**
     * Built when the service object is created on the main thread, so with no looper argument it
     * posts to the main looper; scheduleAutoStop posts the stop task here and stopRecording
     * removes it.
     */
    public final Handler stopHandler = new Handler();

    // Callbacks
    public final CameraDeviceCallback cameraStateCallback = new CameraDeviceCallback(this, 0);


    public WindowManager windowManager;
    /**
     * backgroundHandler and watchdogTask are paired: stopRecording removes any pending
     * watchdogTask from this handler.
     */
    public final Handler backgroundHandler = new Handler();
    public final ServiceTask watchdogTask = new ServiceTask(this, 16);

    // Schedules the automatic stop after the configured recording duration
    public static void scheduleAutoStop(ManualRecordingService service) {
        // Labels must match exactly, so a missing or unknown value goes to the default branch.
        String duration = service.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("recordingDuration", "Unlimited");
        long delayMillis = switch (duration) {
            // Each delay is minutes × 60,000 ms, e.g. "5 minutes" gives 5 × 60,000 = 300,000.
            case "2 minutes" -> 120000L;
            case "5 minutes" -> 300000L;
            case "10 minutes" -> 600000L;
            case "30 minutes" -> 1800000L;
            case "60 minutes" -> 3600000L;
            default -> 86400000L; // "Unlimited" falls back to 24 hours
        };
        // The task is kept in the field so stopRecording can cancel it with removeCallbacks.
        service.stopTimerTask = new StopTimerTask(service, 16);
        service.stopHandler.postDelayed(service.stopTimerTask, delayMillis);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // 1. Channel for ongoing service notifications (like recording status)
        NotificationChannel serviceChannel = new NotificationChannel(
                "ManualRecordingServiceChannel",
                "Service Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        serviceChannel.setDescription("Ongoing service notifications, like recording status.");


        // 2. Channel for error notifications
        NotificationChannel errorChannel = new NotificationChannel(
                "ManualRecordingErrorChannel",
                "Error Notifications",
                NotificationManager.IMPORTANCE_HIGH
        );
        errorChannel.setDescription("Notifications for errors or issues during recording.");
        errorChannel.enableLights(true);
        errorChannel.setLightColor(Color.RED);
        errorChannel.enableVibration(true);


        // 3. Channel for informational alerts (like recording starting/stopping)
        NotificationChannel infoChannel = new NotificationChannel(
                "ManualRecordingInfoChannel",
                "Info Notifications",
                NotificationManager.IMPORTANCE_LOW
        );
        infoChannel.setDescription("General updates, like recording start or stop.");


        // 4. Channel for actionable notifications (Recording Started + Stop Action)
        NotificationChannel actionableChannel = new NotificationChannel(
                "ManualRecordingActionableChannel",
                "Actionable Notifications",
                NotificationManager.IMPORTANCE_LOW
        );
        actionableChannel.setDescription("Notifications requiring user action, like stopping recording.");


        NotificationManager manager = getSystemService(NotificationManager.class);
        // Channels are registered only when the manager is available; creating a channel id that
        // already exists keeps the user's settings for it.
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
            manager.createNotificationChannel(errorChannel);
            manager.createNotificationChannel(infoChannel);
            manager.createNotificationChannel(actionableChannel);
        }

        // --- Start Notification Intents (for the main notification) ---
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require; request
        // code 0 is shared with the stop intent without clash because one targets an activity and
        // the other a service.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this,
                0,
                mainActivityIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        Intent stopServiceIntent = new Intent(this, ManualRecordingService.class);
        // This action must equal the string onStartCommand checks, or tapping Stop would fall
        // through and open the camera again.
        stopServiceIntent.setAction("app.example.android.background_video_recorder.ACTION_STOP");
        PendingIntent stopServicePendingIntent = PendingIntent.getService(this,
                0,
                stopServiceIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        // --- End Notification Intents ---


        // --- Initialize Notification for the main notification ---
        String recordingNotificationTitle = getString(R.string.notification_title_recording);
        String recordingNotificationContent = getString(R.string.notification_text_recording_in_progress);

        // The low-importance actionable channel carries the Stop action without sound.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ManualRecordingActionableChannel");
        builder.setContentTitle(recordingNotificationTitle);
        builder.setContentText(recordingNotificationContent);
        builder.setSmallIcon(R.drawable.baseline_stop_24);
        builder.setContentIntent(contentPendingIntent);
        builder.addAction(new NotificationCompat.Action(R.drawable.baseline_stop_24, getString(R.string.notification_action_stop), stopServicePendingIntent));
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_logo));

        // Id 1 is the ongoing notification that stopForeground(true) removes later; the stopped
        // notice uses id 2 so it stays.
        Notification initialNotification = builder.build();

        // Start the foreground service with the initial notification
        startForeground(1, initialNotification);

        // --- WINDOW Manager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a sticky restart, skips the stop check and opens the camera.
        if (intent != null) {
            String action = intent.getAction();
            // Returning START_NOT_STICKY after a stop keeps the system from recreating the service
            // for it.
            if ("app.example.android.background_video_recorder.ACTION_STOP".equals(action)) {
                stopRecording();
                return START_NOT_STICKY;
            }
        }
        // Get the CameraManager system service
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Find the Camera ID based on user preferences
            String cameraId = findCameraId(cameraManager);

            // A null id means no camera matched the saved preference and is only logged; if the
            // CAMERA permission is missing, the camera is not opened and nothing is logged.
            if (cameraId != null) {
                // Get Camera Characteristics
                cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                // Check for CAMERA Permission before attempting to open camera
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Open the camera
                    cameraManager.openCamera(cameraId, cameraStateCallback, null);
                }
            } else {
                Log.e("ManualRecordingService", "No camera found.");
            }
        } catch (CameraAccessException e) {
            // The catch covers listing cameras, reading characteristics and openCamera; a failure
            // is only logged and the method still returns START_STICKY.
            Log.e("ManualRecordingService", "Camera access exception: " + e.getMessage());
        }

        // START_STICKY asks the system to restart the service if it is killed, which calls
        // onStartCommand with a null intent and opens the camera again.
        return START_STICKY;
    }


    @Override
    public final void onDestroy() {
        // stopRecording runs here too, so the session and recorder are released even when the
        // service is destroyed without the Stop action.
        super.onDestroy();
        stopRecording();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }


    public final void stopRecording() {
        // The session stops repeating and aborts captures before closing, so frames stop flowing
        // to the recorder's surface before MediaRecorder.stop is called.
        try {
            if (captureSession != null) {
                captureSession.stopRepeating();
                captureSession.abortCaptures();
                captureSession.close();
                captureSession = null;
            }
            if (mediaRecorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded, e.g. stopping right after start; catching it lets reset still run.
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e("ManualRecordingService", "RuntimeException stopping MediaRecorder: " + e.getMessage());
                }
                mediaRecorder.reset();
            }
        } catch (Exception e) {
            // Any other failure, such as a CameraAccessException from stopRepeating, is only
            // logged; the finally block still does all cleanup.
            Log.e("ManualRecordingService", "Exception during stopRecording: " + e.getMessage());
        } finally {
            // The finally block runs on every path, so the camera is closed and the recorder
            // reset, released and nulled even if the session teardown failed.
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // Remove pending callbacks
            backgroundHandler.removeCallbacks(watchdogTask);
            stopHandler.removeCallbacks(stopTimerTask);
            // Saved recording flags are cleared before the RECORDING_STOPPED broadcast, so
            // receivers see the prefs already updated.
            clearRecordingPrefs();
            Log.d("ManualRecordingService", "Recording stopped.");
            // Show the "Recording Stopped" notification
            showStoppedNotification();
            // Remove the foreground notification and stop the service
            stopForeground(true);
            // stopForeground(true) removes the ongoing id 1 notification before the service stops
            // itself; the id 2 stopped notice stays.
            stopSelf();
            Intent intent = new Intent("com.example.android.app.backgroundvideorecorder.RECORDING_STOPPED");
            sendBroadcast(intent);
        }
    }


    /**
     * True when any high-speed FPS range contains 60 and the requested size is in the high-speed
     * size list; the size is checked against the whole list, not per range. E.g. ranges [30, 120]
     * with 1920×1080 listed give true for (1920, 1080); a missing configuration map gives false.
     */
    public static boolean supportsHighSpeedSize(CameraCharacteristics characteristics, int width, int height) {
        StreamConfigurationMap configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (configMap == null) return false;
        for (Range<Integer> range : configMap.getHighSpeedVideoFpsRanges()) {
            if (range.contains(60)) {
                for (Size size : configMap.getHighSpeedVideoSizes()) {
                    if (size.getWidth() == width && size.getHeight() == height) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns the first id, in getCameraIdList order, whose lens facing matches the saved
     * preference. Cameras with no lens-facing value or an external lens never match, and any
     * preference other than the two exact labels gives null.
     */
    public final String findCameraId(CameraManager cameraManager) throws CameraAccessException {
        // Get saved camera preference from SharedPreferences
        String cameraPreference = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("camera", "Back Camera");

        // Loop through available cameras to find the desired one based on preference
        for (String id : cameraManager.getCameraIdList()) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

            if (lensFacing != null) {
                if (cameraPreference.equals("Front Camera") && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return id;
                } else if (cameraPreference.equals("Back Camera") && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
            }
        }
        return null;
    }


    /**
     * Sets the auto 3A modes first, then turns on each extra only when the camera lists it;
     * cameraCharacteristics must already be set by onStartCommand.
     */
    public final void applyCaptureSettings(CaptureRequest.Builder requestBuilder) {
        // Auto modes
        requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);

        // HDR scene mode (if supported)
        int[] sceneModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        if (sceneModes != null) {
            for (int mode : sceneModes) {
                if (mode == CaptureRequest.CONTROL_SCENE_MODE_HDR) {
                    // HDR replaces CONTROL_MODE_AUTO with USE_SCENE_MODE, so the HDR scene mode
                    // takes over from the auto control mode set above.
                    requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
                    requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_HDR);
                    break;
                }
            }
        }

        // Video stabilization (if supported)
        int[] stabilizationModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (stabilizationModes != null) {
            for (int mode : stabilizationModes) {
                if (mode == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                    break;
                }
            }
        }

        // Zero Shutter Lag (ZSL)
        int[] capabilities = cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities != null) {
            for (int cap : capabilities) {
                // ZSL is turned on whenever the capability list includes BACKWARD_COMPATIBLE.
                if (cap == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) {
                    requestBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                    break;
                }
            }
        }

        // High-quality noise reduction
        requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);

        // High-quality edge enhancement
        requestBuilder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY);


        // Enable face detection if available
        int[] faceDetectModes = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        if (faceDetectModes != null) {
            for (int mode : faceDetectModes) {
                // Support for either SIMPLE or FULL turns on SIMPLE mode, and the loop stops at
                // the first match.
                if (mode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE || mode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL) {
                    requestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE);
                    break;
                }
            }
        }
    }

    // Method to clear the SharedPreferences
    public final void clearRecordingPrefs() {
        // Removes only startTime and isRecording; apply updates the in-memory prefs at once and
        // writes to disk asynchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("startTime");
        editor.remove("isRecording");
        editor.apply();
    }

    public final void showStoppedNotification() {
        // Create the PendingIntent to launch the app when the notification is clicked
        Intent intent = new Intent(this, MainActivity.class);
        // It uses the same request code, intent and flag as the content intent in onCreate, so the
        // system can hand back the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        String recordingNotificationTitle = getString(R.string.recording_stopped);

        // Build the non-actionable notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ManualRecordingInfoChannel");
        builder.setContentTitle(recordingNotificationTitle);
        builder.setSmallIcon(R.drawable.baseline_stop_24);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_logo));
        builder.setAutoCancel(true); // auto-cancel flag

        // Get the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posted on the low-importance info channel under id 2; auto-cancel removes it once
            // tapped.
            notificationManager.notify(2, builder.build());
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the preferences field is still null and the language is
        // read through newBase. "System Default" and any unknown label use the system
        // configuration's locale.
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("language", "System Default");

        Locale locale = switch (language) {
            case "English" -> new Locale("en");
            case "हिन्दी" -> new Locale("hi");
            case "Español" -> new Locale("es");
            case "简体中文" -> new Locale("zh");
            case "العربية" -> new Locale("ar");
            case "Português" -> new Locale("pt");
            case "Français" -> new Locale("fr");
            case "Русский" -> new Locale("ru");
            case "Deutsch" -> new Locale("de");
            case "日本語" -> new Locale("ja");
            default -> Resources.getSystem().getConfiguration().locale;
        };

        // Locale.setDefault changes the default for the whole process, not just this service.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        // The service's resources come from a context built with the chosen locale, so the
        // getString calls in onCreate return localized text.
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

}
