/*
 * Robolectric tests of the three PIN screens: setting a PIN, changing it and turning it off. enter
 * taps one pad button per character, choosing the id by the digit's offset from '0', then advances
 * the main looper by 100 ms so the handling of a complete PIN runs. Each test checks the outcome
 * through the prompt text, the latest toast and the "app_password" entry in "MyPrefs".
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    /**
     * Array index equals digit value, so DIGITS[3] is btn_3; the order must stay 0 to 9.
     */
    private static final int[] DIGITS = {
            R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9
    };

    /**
     * Mode 0 is Context.MODE_PRIVATE; this is the file the screens write.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);

    /** Taps the four digits on the pad and lets the screen's 100 ms deferred step run. */
    static void enter(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            // '7' - '0' = 7 selects btn_7; a non-digit character would fall outside 0..9 and throw
            // ArrayIndexOutOfBoundsException.
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        // A shorter idle would leave the full PIN unprocessed, and the prompt would not yet have
        // changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_password_prompt)).getText().toString();
    }

    @Test
    public void setPasswordStoresMatchingPinAndRestartsOnMismatch() {
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();

        // A first entry moves to the confirm prompt; a different second entry toasts, restarts at
        // the set prompt and stores nothing.
        enter(activity, "1234");
        assertEquals(activity.getString(R.string.confirm_password), prompt(activity));
        enter(activity, "4321");
        assertEquals(activity.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.set_password), prompt(activity));
        assertNull(prefs.getString("app_password", null));

        // Two matching entries store the PIN, toast success and finish.
        enter(activity, "5678");
        enter(activity, "5678");
        assertEquals("5678", prefs.getString("app_password", null));
        assertEquals(activity.getString(R.string.password_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePasswordChecksCurrentThenStoresConfirmedNewPin() {
        prefs.edit().putString("app_password", "1234").commit();
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        String start = activity.getString(R.string.enter_current_password);
        assertEquals(start, prompt(activity));

        // A wrong current PIN toasts and keeps the screen at its first step.
        enter(activity, "0000");
        assertEquals(activity.getString(R.string.incorrect_current_password), ShadowToast.getTextOfLatestToast());
        assertEquals(start, prompt(activity));

        // A correct current PIN followed by two different new ones goes back to the very first
        // step, not to the new-PIN step, and the old PIN stays stored.
        enter(activity, "1234");
        enter(activity, "5678");
        enter(activity, "8765");
        assertEquals(activity.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(start, prompt(activity));
        assertEquals("1234", prefs.getString("app_password", null));

        // The full path is current PIN, new PIN, confirmation, with a distinct prompt at each
        // step.
        enter(activity, "1234");
        assertEquals(activity.getString(R.string.enter_new_password), prompt(activity));
        enter(activity, "5678");
        assertEquals(activity.getString(R.string.confirm_new_password), prompt(activity));
        enter(activity, "5678");
        assertEquals("5678", prefs.getString("app_password", null));
        assertEquals(activity.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disablePasswordNeedsRightPinAndTurnsBiometricOff() {
        // Biometric is turned on so the test can see it switched off.
        prefs.edit().putString("app_password", "1234").putBoolean("biometric_authentication_prompt", true).commit();
        DisablePasswordActivity activity = Robolectric.buildActivity(DisablePasswordActivity.class).setup().get();

        enter(activity, "9999");
        assertEquals(activity.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        // A wrong PIN empties the entry buffer, so the next four taps start a fresh attempt, and
        // the screen stays open.
        assertEquals(0, activity.pinBuffer.length());
        assertEquals("1234", prefs.getString("app_password", null));
        assertFalse(activity.isFinishing());

        enter(activity, "1234");
        assertFalse(prefs.contains("app_password"));
        // The default of true makes this pass only if false was actually written, while the PIN
        // key itself is removed outright.
        assertFalse(prefs.getBoolean("biometric_authentication_prompt", true));
        assertEquals(activity.getString(R.string.password_disabled_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
