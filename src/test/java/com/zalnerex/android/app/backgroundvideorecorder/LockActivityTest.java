package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);

    private LockActivity open(Intent intent) {
        prefs.edit().putString("app_password", "1234").commit();
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    @Test
    public void rightPinOpensMainScreenAndWrongPinIsRefused() {
        LockActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LockActivity.class));
        assertEquals(View.GONE, activity.fingerprintIcon.getVisibility());

        PasswordScreensTest.enter(activity, "4321");
        assertEquals(activity.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.pinBuffer.length());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PasswordScreensTest.enter(activity, "1234");
        assertTrue(prefs.getBoolean("isAuthenticated", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockHonoursRedirectAndBiometricShowsFingerprint() {
        prefs.edit().putBoolean("biometric_authentication_prompt", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class)
                .putExtra("redirectActivity", SettingsActivity.class.getName());
        LockActivity activity = open(intent);
        assertEquals(View.VISIBLE, activity.fingerprintIcon.getVisibility());

        PasswordScreensTest.enter(activity, "1234");
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
