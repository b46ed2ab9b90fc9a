/*
 * Robolectric tests of ManualRecordingService and OffScreenRecordingService against fake cameras.
 * setUp grants camera and microphone, registers back camera "0" and front camera "1", and reports
 * plenty of free storage. startManual and startOffScreen create a service and send one start
 * command, then drain the loopers so camera opening, session creation and recorder start finish
 * before any assertion. Two shadows apply to every test, and UnpreparableRecorder to one. Tests
 * read the services' fields (cameraDevice, mediaRecorder, captureSession, backgroundThread) and
 * use shadows to check recorder settings, posted notifications, broadcasts and whether the service
 * stopped itself.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/** ManualRecordingService and OffScreenRecordingService with cameras from Robolectric's camera shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingServicesTest.CurrentLooperCameraDevice.class, RecordingServicesTest.AbortableSession.class})
public class RecordingServicesTest {
    // The action the services broadcast when recording ends; MainActivityTest sends the same
    // action.
    private static final String STOPPED = "com.example.android.app.backgroundvideorecorder.RECORDING_STOPPED";

    /** Robolectric's camera device rejects the null handler that Android reads as "this thread's looper". */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CurrentLooperCameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // A null handler is replaced by one on the calling thread's looper, matching Android's
            // meaning, before Robolectric's version runs.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Robolectric's capture session leaves abortCaptures to the real code, which needs the camera service. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class AbortableSession extends ShadowCameraCaptureSessionImpl {
        /**
         * The empty body makes abortCaptures a no-op, so the services' stop path can run here.
         */
        @Implementation
        protected void abortCaptures() {
        }
    }

    /** A recorder that cannot be prepared, as with an output file that cannot be written. */
    @Implements(MediaRecorder.class)
    public static class UnpreparableRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // throwUnchecked lets a checked IOException leave prepare() even though this override
            // declares none, so callers see it as MediaRecorder.prepare failing with IOException.
            RecordingServicesTest.<RuntimeException>throwUnchecked(new IOException("output not writable"));
        }
    }

    // T is inferred as RuntimeException at the call, so no throws clause is needed; Java erases
    // the cast to T, so the original Throwable is thrown unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The ids matter below: "Back Camera" must open "0" and "Front Camera" must open "1".
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        // 100000 blocks of 4096 bytes is about 409.6 MB, far above the 50 MB stop threshold.
        freeBlocks(100000);
    }

    private CameraCharacteristics addCamera(String id, int facing) {
        // Only LENS_FACING is set; other characteristics stay as the shadow's new instance has
        // them.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(id, c);
        return c;
    }

    /** 4096-byte blocks; 12800 of them are exactly 50 MB. */
    private static void freeBlocks(int blocks) {
        // The total is fixed at 1000000 blocks, and free and available are both set to the same
        // count, so the service sees the same figure whichever one it reads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, blocks, blocks);
    }

    private void pref(String key, String value) {
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ManualRecordingService startManual() {
        // startCommand passes flags 0 and startId 1; the main-looper idle then runs camera
        // callbacks posted there.
        ManualRecordingService s = Robolectric.buildService(ManualRecordingService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private OffScreenRecordingService startOffScreen() {
        OffScreenRecordingService s = Robolectric.buildService(OffScreenRecordingService.class).create().startCommand(0, 1).get();
        // The off-screen service works on its own background thread, so that looper is drained
        // first and the main looper second for anything posted back; when the field is null, only
        // the main looper is drained.
        if (s.backgroundThread != null) shadowOf(s.backgroundThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private void assertOutputInMovies(ShadowMediaRecorder recorder) {
        File out = new File(recorder.getOutputPath());
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), out.getParentFile());
        // The file name must be 8 digits, an underscore, 6 digits and .mp4; the name is the
        // failure message.
        assertTrue(out.getName(), out.getName().matches("\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void manualRecordsWithChosenCameraAndResolutionUntilStopAction() {
        pref("camera", "Front Camera");
        // This preset is expected to give 1920×1080 at 30 fps on the front camera, id "1".
        pref("resolution", "1080p");
        ManualRecordingService s = startManual();

        assertEquals("1", s.cameraDevice.getId());
        ShadowMediaRecorder recorder = shadowOf(s.mediaRecorder);
        assertOutputInMovies(recorder);
        assertEquals(1920, recorder.getVideoWidth());
        assertEquals(1080, recorder.getVideoHeight());
        assertEquals(30, recorder.getVideoFrameRate());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // Stopping by intent uses startId 2. It releases the recorder and camera, stops the
        // service, posts notification 2 and sends STOPPED as the last broadcast.
        s.onStartCommand(new Intent(app, ManualRecordingService.class)
                .setAction("app.example.android.background_video_recorder.ACTION_STOP"), 0, 2);
        assertNull(s.mediaRecorder);
        assertNull(s.cameraDevice);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals("Recording stopped", shadowOf(notification(2)).getContentTitle());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(STOPPED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void offScreenRecordsWithQuickCameraUntilAutoStop() {
        // The off-screen service takes its camera from "QuickCamera", not "camera"; 480p gives
        // 720×480.
        pref("QuickCamera", "Back Camera");
        pref("resolution", "480p");
        pref("recordingDuration", "5 minutes");
        OffScreenRecordingService s = startOffScreen();

        assertEquals("0", s.cameraDevice.getId());
        ShadowMediaRecorder recorder = shadowOf(s.mediaRecorder);
        assertOutputInMovies(recorder);
        assertEquals(720, recorder.getVideoWidth());
        assertEquals(480, recorder.getVideoHeight());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // "5 minutes" is 300 s: after 299 s it is still recording, and the next second stops it.
        idle(299);
        assertNotNull(s.mediaRecorder);
        idle(1);
        assertNull(s.mediaRecorder);
        assertNull(s.cameraDevice);
    }

    @Test
    public void offScreenWithoutCameraPermissionPostsErrorAndStops() {
        // This revokes the camera grant made in setUp.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        OffScreenRecordingService s = startOffScreen();

        assertNull(s.cameraDevice);
        // Errors use notification id 3, apart from id 2 used for the stop notice.
        assertEquals("Recording error", shadowOf(notification(3)).getContentTitle());
        assertEquals(app.getString(R.string.camera_permission_denied), shadowOf(notification(3)).getContentText());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    // Only here is prepare made to fail; each service must release what it opened and stop itself,
    // and the off-screen one never gets a capture session.
    @Test
    @Config(shadows = UnpreparableRecorder.class)
    public void bothServicesStopWhenTheRecorderCannotBePrepared() {
        ManualRecordingService manual = startManual();
        assertNull(manual.mediaRecorder);
        assertNull(manual.cameraDevice);
        assertTrue(shadowOf(manual).isStoppedBySelf());

        OffScreenRecordingService offScreen = startOffScreen();
        assertNull(offScreen.captureSession);
        assertTrue(shadowOf(offScreen).isStoppedBySelf());
    }

    @Test
    public void manualStopsWhenTheCameraFails() {
        ManualRecordingService manual = startManual();
        // The camera state callback is invoked directly to simulate the camera being taken by
        // another user.
        manual.cameraStateCallback.onError(manual.cameraDevice, CameraDevice.StateCallback.ERROR_CAMERA_IN_USE);
        assertNull(manual.mediaRecorder);
        assertTrue(shadowOf(manual).isStoppedBySelf());
    }

    @Test
    public void bothServicesStopAfterTheChosenDuration() {
        // Parallel arrays map each label to its stop time, so "Unlimited" still ends after 86400 s
        // (24 h).
        String[] names = {"2 minutes", "5 minutes", "10 minutes", "30 minutes", "60 minutes", "Unlimited"};
        long[] seconds = {120, 300, 600, 1800, 3600, 86400};
        for (int i = 0; i < names.length; i++) {
            pref("recordingDuration", names[i]);
            // New services are started on each pass after the preference is written, and both
            // share the main looper's clock.
            ManualRecordingService manual = startManual();
            OffScreenRecordingService offScreen = startOffScreen();
            // One second short both still record; for "2 minutes" that is 119 s, and the 120th
            // second stops both.
            idle(seconds[i] - 1);
            assertNotNull(names[i], manual.mediaRecorder);
            assertNotNull(names[i], offScreen.mediaRecorder);
            idle(1);
            assertNull(names[i], manual.mediaRecorder);
            assertTrue(names[i], shadowOf(manual).isStoppedBySelf());
            assertNull(names[i], offScreen.mediaRecorder);
        }
    }

    @Test
    public void bothServicesStopBelowFiftyMegabytesWithNotice() {
        ManualRecordingService manual = startManual();
        OffScreenRecordingService offScreen = startOffScreen();
        // Exactly 12800 blocks is 50 MB, which is not below the limit, so 10 s of checks leave
        // both recording.
        freeBlocks(12800);
        idle(10);
        assertNotNull(manual.mediaRecorder);
        assertNotNull(offScreen.mediaRecorder);

        // One block fewer is under 50 MB, so within 10 s both stop and the notice replaces
        // notification 2's text.
        freeBlocks(12799);
        idle(10);
        assertNull(manual.mediaRecorder);
        assertTrue(shadowOf(manual).isStoppedBySelf());
        assertNull(offScreen.mediaRecorder);
        assertNull(offScreen.cameraDevice);
        assertEquals(app.getString(R.string.recording_stopped_low_storage), shadowOf(notification(2)).getContentText());
    }

    @Test
    public void sixtyFpsOnlyForListedHighSpeedSizeWithSixtyInRange() {
        // fast lists 1280×720 with a 30–120 range that contains 60; slow's 30–30 range does not;
        // none has no stream configuration map at all.
        CameraCharacteristics fast = highSpeed(new Size(1280, 720), new Range<>(30, 120));
        CameraCharacteristics slow = highSpeed(new Size(1280, 720), new Range<>(30, 30));
        CameraCharacteristics none = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Both services' static helpers must give the same answers for every case.
        for (int pass = 0; pass < 2; pass++) {
            boolean manual = pass == 0;
            assertTrue(supports(manual, fast, 1280, 720));
            assertFalse(supports(manual, fast, 1920, 1080));
            // Swapped dimensions do not match, so width and height order matters.
            assertFalse(supports(manual, fast, 720, 1280));
            assertFalse(supports(manual, slow, 1280, 720));
            assertFalse(supports(manual, none, 1280, 720));
        }
        // Through the recorder: the default 720p preset records at 60 fps on such a camera.
        shadowOf(fast).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).removeCamera("0");
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", fast);
        assertEquals(60, shadowOf(startManual().mediaRecorder).getVideoFrameRate());
    }

    private static boolean supports(boolean manual, CameraCharacteristics c, int width, int height) {
        return manual ? ManualRecordingService.supportsHighSpeedSize(c, width, height)
                : OffScreenRecordingService.supportsHighSpeedSize(c, width, height);
    }

    /** StreamConfigurationMapBuilder has no high-speed entries, so they are put into the built map. */
    @SuppressWarnings("unchecked")
    private static CameraCharacteristics highSpeed(Size size, Range<Integer> fps) {
        // The size and range go in as keys of the map's private high-speed tables, which are read
        // back through the built map.
        StreamConfigurationMap map = StreamConfigurationMapBuilder.newBuilder().addOutputSize(size).build();
        ((HashMap<Size, Integer>) ReflectionHelpers.getField(map, "mHighSpeedVideoSizeMap")).put(size, 1);
        ((HashMap<Range<Integer>, Integer>) ReflectionHelpers.getField(map, "mHighSpeedVideoFpsRangeMap")).put(fps, 1);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        // No LENS_FACING is set here; the last test adds it before using this as a real camera.
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        return c;
    }
}
