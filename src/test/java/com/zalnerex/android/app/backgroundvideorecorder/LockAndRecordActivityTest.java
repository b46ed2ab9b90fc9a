package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockAndRecordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 100000, 100000);
    }

    private static AlertDialog dialogWithTitle(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each screen has its own DevicePolicyManager, so the admin is activated on the screen's before it starts. */
    private static LockAndRecordActivity start(boolean adminActive) {
        ActivityController<LockAndRecordActivity> controller = Robolectric.buildActivity(LockAndRecordActivity.class);
        if (adminActive) {
            shadowOf(controller.get().getSystemService(DevicePolicyManager.class))
                    .setActiveAdmin(new ComponentName(controller.get(), AdminReceiver.class));
        }
        return controller.setup().get();
    }

    private void assertRecordingAndLocked(Activity activity) {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OffScreenRecordingService.class.getName(), service.getComponent().getClassName());
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForDeviceAdminThenRecordsAndLocks() {
        LockAndRecordActivity activity = start(false);
        click(dialogWithTitle(app.getString(R.string.lock_record_admin_title)), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(2, request.requestCode);
        assertEquals(new ComponentName(app, AdminReceiver.class),
                request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertRecordingAndLocked(activity);

        // With the admin already active nothing is asked.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        assertRecordingAndLocked(start(true));
    }

    @Test
    public void refusingDeviceAdminToastsAndFinishes() {
        String required = app.getString(R.string.admin_permission_required_message);
        LockAndRecordActivity refusedInSystem = start(false);
        click(dialogWithTitle(app.getString(R.string.lock_record_admin_title)), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(refusedInSystem).getNextStartedActivityForResult();
        shadowOf(refusedInSystem).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(required, ShadowToast.getTextOfLatestToast());
        assertTrue(refusedInSystem.isFinishing());

        ShadowToast.reset();
        LockAndRecordActivity cancelled = start(false);
        click(dialogWithTitle(app.getString(R.string.lock_record_admin_title)), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(required, ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lowStorageOffersStorageSettingsInsteadOfRecording() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 12799, 12799);
        Intent storage = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "StorageSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(storage, settingsApp);

        LockAndRecordActivity activity = start(true);
        assertNull(shadowOf(app).getNextStartedService());
        click(dialogWithTitle(app.getString(R.string.lock_record_low_storage_title)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(storage.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }
}
