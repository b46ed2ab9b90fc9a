/*
 * Robolectric tests of the settings screen. open builds it and idles through the shared helper
 * from VideoPlaybackActivityTest. pick taps a row and then the dialog option whose text matches.
 * Pickers store an English value in "MyPrefs" but show the label in the chosen language. Theme
 * changes the default night mode, and language restarts the app into MainActivity with the new
 * strings. The rate and feedback rows build outgoing intents. The password and biometric switches
 * depend on whether "app_password" is set.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Mode 0 is Context.MODE_PRIVATE, the same file the screen writes.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        VideoPlaybackActivityTest.idle();
        return activity;
    }

    /** Opens a picker row and taps the option with the given label. */
    private static void pick(SettingsActivity activity, int rowId, String label) {
        // The row click opens the picker dialog, and the idle lets it show before it is read.
        activity.findViewById(rowId).performClick();
        VideoPlaybackActivityTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Options are the children of the first child of the scroll view inside the dialog's
        // custom area, each a TextView.
        ViewGroup list = (ViewGroup) VideoPlaybackActivityTest.find(dialog.findViewById(R.id.custom), android.widget.ScrollView.class).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals(label)) {
                row.performClick();
                VideoPlaybackActivityTest.idle();
                return;
            }
        }
        // A missing label fails with its name, for example when the language makes the options
        // read differently.
        throw new AssertionError("no option " + label);
    }

    @Test
    public void pickerStoresEnglishValueAndShowsLabel() {
        // The language is set before opening, so option labels appear in German.
        prefs.edit().putString("language", "Deutsch").commit();
        SettingsActivity activity = open();

        pick(activity, R.id.row_camera, "Frontkamera");

        // The German label selects the option, but the stored value is the English one, while the
        // row shows the German label and a saved toast appears.
        assertEquals("Front Camera", prefs.getString("camera", null));
        assertEquals("Frontkamera", activity.cameraSelectionText.getText().toString());
        assertEquals(activity.getString(R.string.preference_saved), ShadowToast.getTextOfLatestToast());
        // A stored value is shown by its label when the screen opens again.
        assertEquals("Frontkamera", open().cameraSelectionText.getText().toString());
    }

    @Test
    public void themeSetsNightModeAndLanguageRestartsApp() {
        SettingsActivity activity = open();

        // Light rather than Dark: it changes the mode without recreating the screens that are open.
        pick(activity, R.id.row_theme, "Light");
        assertEquals("Light", prefs.getString("theme", null));
        // Choosing Light stores it and sets the app-wide default night mode to MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // A language change stores the value, finishes settings and starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        pick(activity, R.id.row_language, "Español");
        assertEquals("Español", prefs.getString("language", null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // MainActivity is built from the restart intent inside try-with-resources so its
        // controller is closed afterwards; its button text and title must come out in Spanish.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, restart).setup()) {
            assertEquals("Ajustes", ((Button) main.get().findViewById(R.id.btn_settings)).getText().toString());
            assertEquals("Grabadora de vídeo en segundo plano", main.get().getTitle().toString());
        }
    }

    @Test
    public void rateOpensStoreAndFeedbackWritesMail() {
        SettingsActivity activity = open();

        // The rate row opens an ACTION_VIEW intent for the store details page of this package.
        activity.findViewById(R.id.row_rate_app).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());

        // Feedback wraps an ACTION_SEND intent in a chooser; the fixed recipient is the first
        // entry of EXTRA_EMAIL, the subject is "Feedback: " plus the app name, and the body starts
        // with "App Name: ".
        activity.findViewById(R.id.row_feedback).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@recorder.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback: " + activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("App Name: "));
    }

    @Test
    public void withoutPasswordSwitchSetsOneAndBiometricIsRefused() {
        SettingsActivity activity = open();
        // With no PIN stored, the change-password row is hidden.
        assertEquals(View.GONE, activity.changePasswordRow.getVisibility());

        // Without a PIN, turning biometric on is refused: a toast appears, the switch goes back to
        // unchecked and the preference stays false.
        activity.biometricSwitch.performClick();
        assertEquals(activity.getString(R.string.set_password_before_biometric), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.biometricSwitch.isChecked());
        assertFalse(prefs.getBoolean("biometric_authentication_prompt", false));

        // Turning the password switch on opens the screen that sets a PIN.
        activity.passwordSwitch.performClick();
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withPasswordSwitchesDisableChangeAndAllowBiometric() {
        // With a stored PIN the password switch opens checked and biometric can be enabled.
        prefs.edit().putString("app_password", "1234").commit();
        SettingsActivity activity = open();
        assertTrue(activity.passwordSwitch.isChecked());

        activity.biometricSwitch.performClick();
        assertTrue(prefs.getBoolean("biometric_authentication_prompt", false));

        // The change row, shown now that a PIN exists, opens the change-password screen.
        activity.changePasswordRow.performClick();
        assertEquals(ResetPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Switching the password off opens the screen that asks for the PIN before removing it.
        activity.passwordSwitch.performClick();
        assertEquals(DisablePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
