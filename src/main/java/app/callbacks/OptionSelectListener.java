/*
 * Handles a tap on one entry of a settings option dialog. It shows the chosen label on the target
 * TextView, then uses that view's id to pick the preference key under which the entry's value is
 * saved. Theme and language choices also take effect at once: the theme sets the app-wide night
 * mode, and the language sets the default locale, updates the resources and relaunches
 * MainActivity in a fresh task. Every path ends by applying the edit, showing a saved toast and
 * dismissing the dialog.
 */
package app.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.zalnerex.android.app.backgroundvideorecorder.MainActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.SettingsActivity;

import java.util.Locale;

// Click Listener for the option select
public final class OptionSelectListener implements View.OnClickListener {

    public final TextView labelView;
    /**
     * Text shown on labelView; value, not this, is what gets saved.
     */
    public final String label;
    public final String value;
    public final AlertDialog dialog;
    public final SettingsActivity activity;

    public OptionSelectListener(SettingsActivity activity, TextView labelView, String label, String value, AlertDialog dialog) {
        this.activity = activity;
        this.labelView = labelView;
        this.label = label;
        this.value = value;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity activity = this.activity;
        TextView labelView = this.labelView;
        labelView.setText(label);

        // The view's id acts as the selector for which setting is being changed; an id that
        // matches none of the branches saves nothing, yet the apply, toast and dismiss below still
        // run.
        int id = labelView.getId();
        SharedPreferences.Editor editor = activity.prefs.edit();
        String value = this.value;
        if (id == R.id.textCameraSelection) {
            editor.putString("camera", value);
        } else if (id == R.id.textQuickVideoCameraSelection) {
            editor.putString("QuickCamera", value);
        } else if (id == R.id.textResolutionSelection) {
            editor.putString("resolution", value);
        } else if (id == R.id.textRecordingDurationSelection) {
            editor.putString("recordingDuration", value);
        } else if (id == R.id.textThemeSelection) {
            editor.putString("theme", value);
            // Unrecognised theme values fall back to following the system; for example "Dark"
            // saves theme=Dark and forces MODE_NIGHT_YES.
            switch (value) {
                case "Light":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case "Dark":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                default:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
        } else if (id == R.id.textLanguageSelection) {
            editor.putString("language", value);
            Locale locale;
            // Cases match the native-script names exactly, so the stored language value has to be
            // that name itself; any other value uses the system locale.
            switch (value) {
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
                default:
                    locale = Resources.getSystem().getConfiguration().locale;
                    break;
            }
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.setLocale(locale);
            // Updating the activity's resources makes later getString calls, such as the toast
            // text below, use the new locale.
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
            // Restart the app
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            // CLEAR_TASK together with NEW_TASK discards the current back stack, so every screen
            // is rebuilt under the new locale.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
        // startActivity and finish only schedule work, so the edit is still applied and the toast
        // shown after the language restart is requested.
        editor.apply();
        Toast.makeText(activity, activity.getString(R.string.preference_saved), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
