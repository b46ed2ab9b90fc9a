/*
 * Robolectric tests of the main screen: launching it, the record button, the elapsed-time display,
 * the camera buttons, navigation to other screens and the permission and PIN gates. launch grants
 * camera and microphone first, then builds the activity through its whole start-up lifecycle. idle
 * advances the main looper's clock, so the timer's scheduled updates run. nextActivity reads the
 * next queued activity launch. Every test reads or seeds the same "MyPrefs" file the activity
 * uses, and Robolectric gives each test a fresh application, so that file starts empty.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The timer reads System.currentTimeMillis; instrumenting its package puts it on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.callbacks")
public class MainActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file is opened by the same name and mode as the app's, so tests see what the
        // activity writes and can seed values such as the PIN before a launch.
        prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private MainActivity launch() {
        // Grants must come before buildActivity; without them the activity sends the user to
        // PermissionActivity at start-up, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long seconds) {
        // idleFor runs each task due within the window and moves the clock forward by the whole
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String nextActivity(MainActivity activity) {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls return
        // successive launches in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void recordButtonStartsAndStopsServiceWithRunningTimer() {
        MainActivity activity = launch();
        TextView time = activity.findViewById(R.id.time_display);
        assertEquals("00:00", time.getText().toString());

        activity.findViewById(R.id.start_button).performClick();
        // The first click starts ManualRecordingService and writes isRecording = true.
        assertEquals(ManualRecordingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("isRecording", false));
        assertFalse(activity.findViewById(R.id.btn_front_camera).isEnabled());
        // A disabled camera button does not keep the colour it shows while enabled.
        assertNotEquals(app.getColor(R.color.text_primary), ((Button) activity.findViewById(R.id.btn_front_camera)).getCurrentTextColor());
        // Timer trace: 1 s gives 00:01, 1 + 3598 = 3599 s gives 59:59, and 3599 + 126 = 3725 s = 1
        // h 2 min 5 s gives 01:02:05.
        idle(1);
        assertEquals("00:01", time.getText().toString());
        // Minutes and seconds under an hour, hours from the first hour on.
        idle(3598);
        assertEquals("59:59", time.getText().toString());
        idle(126);
        assertEquals("01:02:05", time.getText().toString());

        activity.findViewById(R.id.start_button).performClick();
        assertEquals(ManualRecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping removes the key instead of writing false, so contains fails.
        assertFalse(prefs.contains("isRecording"));
        // Five more seconds leave 00:00, which shows the timer was stopped and not just reset
        // once.
        idle(5);
        assertEquals("00:00", time.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_front_camera).isEnabled());
    }

    @Test
    public void recordingStoppedBroadcastReturnsToIdle() {
        MainActivity activity = launch();
        activity.findViewById(R.id.start_button).performClick();
        idle(3);

        // setPackage limits delivery to this app; the services send this action when a recording
        // ends.
        app.sendBroadcast(new Intent("com.example.android.app.backgroundvideorecorder.RECORDING_STOPPED").setPackage(app.getPackageName()));
        // The idle lets the receiver run before the state is checked.
        idle(3);
        assertFalse(activity.isRecording);
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.time_display)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_back_camera).isEnabled());
    }

    @Test
    public void cameraButtonsStoreChoiceAndButtonsLeadToScreens() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_front_camera).performClick();
        // The stored value is the English label; each click overwrites the "camera" key.
        assertEquals("Front Camera", prefs.getString("camera", null));
        activity.findViewById(R.id.btn_back_camera).performClick();
        assertEquals("Back Camera", prefs.getString("camera", null));

        activity.findViewById(R.id.btn_video_list).performClick();
        assertEquals(VideoListActivity.class.getName(), nextActivity(activity));
        activity.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextActivity(activity));
        activity.findViewById(R.id.btn_lock_and_record).performClick();
        assertEquals(LockAndRecordActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void missingPermissionsOpenPermissionScreenAndPinOpensLockScreen() {
        // No permissions are granted here, so start-up itself launches PermissionActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(), nextActivity(activity));
        // Without permissions the record button starts nothing and asks again.
        activity.findViewById(R.id.start_button).performClick();
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(PermissionActivity.class.getName(), nextActivity(activity));

        // commit writes synchronously, so the PIN exists before the next launch reads it.
        prefs.edit().putString("app_password", "1234").commit();
        MainActivity locked = launch();
        assertEquals(LockActivity.class.getName(), nextActivity(locked));
        // With a PIN stored, the main screen opens LockActivity and finishes itself.
        assertTrue(locked.isFinishing());
    }
}
