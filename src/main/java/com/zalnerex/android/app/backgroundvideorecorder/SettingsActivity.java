package com.zalnerex.android.app.backgroundvideorecorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.OptionSelectListener;
import app.callbacks.SettingsRowClickListener;
import app.callbacks.SettingsSwitchListener;

import base.BaseActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Option pickers, rate and feedback rows, and the app lock: password switch, biometric switch and
 * change-password row.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public String appPassword = "";
    public SwitchCompat passwordSwitch;
    public SwitchCompat biometricSwitch;
    public View changePasswordRow;
    public TextView cameraSelectionText;
    public TextView quickCameraSelectionText;
    public TextView resolutionSelectionText;
    public TextView recordingDurationSelectionText;
    public TextView themeSelectionText;
    public TextView languageSelectionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.settings_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        cameraSelectionText = findViewById(R.id.textCameraSelection);
        quickCameraSelectionText = findViewById(R.id.textQuickVideoCameraSelection);
        resolutionSelectionText = findViewById(R.id.textResolutionSelection);
        recordingDurationSelectionText = findViewById(R.id.textRecordingDurationSelection);
        themeSelectionText = findViewById(R.id.textThemeSelection);
        languageSelectionText = findViewById(R.id.textLanguageSelection);
        // The defaults are the ones the services and MyApp fall back to.
        showStoredLabel(cameraSelectionText, prefs.getString("camera", "Back Camera"), R.array.camera_options, R.array.camera_options_en);
        showStoredLabel(quickCameraSelectionText, prefs.getString("QuickCamera", "Front Camera"), R.array.camera_options, R.array.camera_options_en);
        showStoredLabel(resolutionSelectionText, prefs.getString("resolution", "720p"), R.array.video_quality_options, R.array.video_quality_options_en);
        showStoredLabel(recordingDurationSelectionText, prefs.getString("recordingDuration", "Unlimited"), R.array.recording_durations, R.array.recording_durations_en);
        showStoredLabel(themeSelectionText, prefs.getString("theme", "System Default"), R.array.theme_options, R.array.theme_options_en);
        showStoredLabel(languageSelectionText, prefs.getString("language", "System Default"), R.array.language_options, R.array.language_options);

        // Index i is SettingsRowClickListener action i.
        int[] rowIds = {
                R.id.row_rate_app, R.id.row_feedback, R.id.row_camera, R.id.row_quick_camera,
                R.id.row_resolution, R.id.row_recording_duration, R.id.row_theme, R.id.row_language
        };
        for (int i = 0; i < rowIds.length; i++) {
            findViewById(rowIds[i]).setOnClickListener(new SettingsRowClickListener(this, i));
        }

        passwordSwitch = findViewById(R.id.switch_password);
        biometricSwitch = findViewById(R.id.switch_biometric);
        changePasswordRow = findViewById(R.id.row_change_password);
        changePasswordRow.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password screens change the stored PIN, so the switches follow it on every return.
        // Listeners are detached while setting them, or setting would start those screens again.
        appPassword = prefs.getString("app_password", "");
        passwordSwitch.setOnCheckedChangeListener(null);
        passwordSwitch.setChecked(!appPassword.isEmpty());
        passwordSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 0));

        boolean biometric = prefs.getBoolean("biometric_authentication_prompt", false);
        biometricSwitch.setOnCheckedChangeListener(null);
        biometricSwitch.setChecked(biometric);
        biometricSwitch.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(this, biometric ? R.color.switch_thumb_checked : R.color.switch_thumb_unchecked)));
        biometricSwitch.setTrackTintList(ColorStateList.valueOf(ContextCompat.getColor(this, biometric ? R.color.switch_track_checked : R.color.switch_track_unchecked)));
        biometricSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 3));

        changePasswordRow.setVisibility(appPassword.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Shows the label at the index of the stored value; an unknown value is shown as stored. */
    private void showStoredLabel(TextView view, String stored, int labelsId, int valuesId) {
        String[] labels = getResources().getStringArray(labelsId);
        String[] values = getResources().getStringArray(valuesId);
        view.setText(stored);
        for (int i = 0; i < values.length && i < labels.length; i++) {
            if (values[i].equals(stored)) view.setText(labels[i]);
        }
    }

    /** One dialog listing the labels; a tapped row stores its value through OptionSelectListener. */
    public static void showOptionDialog(SettingsActivity activity, String title, String[] labels, String[] values, TextView textView) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list);
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity, R.style.CustomAlertDialog)
                .setTitle(title)
                .setView(scrollView)
                .create();
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.dialog_padding);
        int textColor = ContextCompat.getColor(activity, R.color.text_primary);
        for (int i = 0; i < labels.length; i++) {
            TextView row = new TextView(activity);
            row.setText(labels[i]);
            row.setTextSize(16);
            row.setTextColor(textColor);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OptionSelectListener(activity, textView, labels[i], values[i], dialog));
            list.addView(row);
        }
        dialog.show();
    }

    public void saveBiometricPreference(boolean enabled) {
        prefs.edit().putBoolean("biometric_authentication_prompt", enabled).apply();
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going back keeps the existing MainActivity; the default up navigation would recreate it
        // and ask for the PIN again.
        onBackPressed();
        return true;
    }
}
