/*
 * Robolectric tests of the permission screen. The camera and microphone switches follow the system
 * grants and are re-read when the screen resumes. Continue is enabled only when both permissions
 * are granted and the terms box is ticked; ticking writes "termsAccepted" to "MyPrefs" at once,
 * and continue opens MainActivity and finishes. A second test denies the microphone, then shows
 * that a further tap, with no rationale to show, brings up a dialog that leads to this app's
 * system settings page.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    @Test
    public void switchesFollowGrantsAndContinueNeedsAllAndTerms() {
        // Only the camera is granted before the screen is built, so the two switches start in
        // different states.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        CompoundButton camera = activity.findViewById(R.id.switch_camera);
        CompoundButton microphone = activity.findViewById(R.id.switch_microphone);
        assertTrue(camera.isChecked());
        assertFalse(microphone.isChecked());

        // Ticking terms stores true at once, but continue stays disabled while the microphone is
        // missing.
        activity.findViewById(R.id.checkbox_terms).performClick();
        assertTrue(prefs.getBoolean("termsAccepted", false));
        assertFalse(activity.findViewById(R.id.btn_continue).isEnabled());

        // Granted in the system, seen when the screen comes back.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Pausing and resuming makes the screen read the grants again, which checks the microphone
        // switch and enables continue.
        controller.pause().resume();
        assertTrue(microphone.isChecked());
        assertTrue(activity.findViewById(R.id.btn_continue).isEnabled());
        // Unticking stores false and disables continue again; the box is ticked once more before
        // the continue click.
        activity.findViewById(R.id.checkbox_terms).performClick();
        assertFalse(prefs.getBoolean("termsAccepted", true));
        assertFalse(activity.findViewById(R.id.btn_continue).isEnabled());
        activity.findViewById(R.id.checkbox_terms).performClick();

        activity.findViewById(R.id.btn_continue).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedForGoodOffersAppSettings() {
        // Nothing is granted here, so the microphone switch starts unchecked.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        CompoundButton microphone = activity.findViewById(R.id.switch_microphone);
        // Tapping the unchecked switch requests RECORD_AUDIO alone.
        microphone.performClick();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Consumed here so that the settings intent is the next one read at the end.
        shadowOf(activity).getNextStartedActivity(); // the system's request screen
        // The denial result is delivered by calling the callback directly; afterwards the switch
        // is unchecked again.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(microphone.isChecked());

        // Asked before and no rationale: the system will not ask again.
        microphone.performClick();
        assertFalse(microphone.isChecked());
        // The title is read through appcompat's alertTitle view id inside the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_denied_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the button's click handling run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI carrying this app's package name.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }
}
