package com.zalnerex.android.app.backgroundvideorecorder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.CheckedChangeListener;
import app.callbacks.DialogButtonListener;
import app.callbacks.LegalLinkSpan;
import app.callbacks.NoOpDialogListener;

import base.BaseActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** Asks for the camera and microphone permissions and for acceptance of the terms. */
public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public SwitchCompat cameraSwitch;
    public SwitchCompat microphoneSwitch;
    public CheckBox termsCheckBox;
    public Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        cameraSwitch = findViewById(R.id.switch_camera);
        microphoneSwitch = findViewById(R.id.switch_microphone);
        termsCheckBox = findViewById(R.id.checkbox_terms);
        continueButton = findViewById(R.id.btn_continue);

        cameraSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        microphoneSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        termsCheckBox.setChecked(prefs.getBoolean("termsAccepted", false));
        termsCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        continueButton.setOnClickListener(this);

        String terms = getString(R.string.permission_terms_of_service);
        String privacy = getString(R.string.permission_privacy_policy);
        String text = getString(R.string.permission_terms_agreement, terms, privacy);
        SpannableString spannable = new SpannableString(text);
        int termsStart = text.indexOf(terms);
        spannable.setSpan(new LegalLinkSpan(this, 0), termsStart, termsStart + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStart = text.indexOf(privacy);
        spannable.setSpan(new LegalLinkSpan(this, 1), privacyStart, privacyStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView termsText = findViewById(R.id.text_terms);
        termsText.setText(spannable);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshState();
    }

    /** Sets the switches from the granted permissions; continuing needs both and the terms. */
    public void refreshState() {
        boolean camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean microphone = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        cameraSwitch.setChecked(camera);
        microphoneSwitch.setChecked(microphone);
        continueButton.setEnabled(camera && microphone && prefs.getBoolean("termsAccepted", false));
    }

    public static void onSwitchCheckedChanged(PermissionActivity activity, CompoundButton button, boolean checked) {
        String permission = button.getId() == R.id.switch_camera ? Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO;
        // A granted permission cannot be revoked here, so any other change snaps back to the
        // granted state.
        if (!checked || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            activity.refreshState();
            return;
        }
        // The rationale is false both before the first request and after "don't ask again", so
        // the stored flag tells the two apart.
        String requestedKey = "requested_" + permission;
        if (activity.prefs.getBoolean(requestedKey, false) && !activity.shouldShowRequestPermissionRationale(permission)) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity, R.style.CustomAlertDialog)
                    .setTitle(R.string.permission_denied_title)
                    .setMessage(R.string.permission_denied_message)
                    .setPositiveButton(R.string.permission_open_settings, new DialogButtonListener(activity, 0))
                    .setNegativeButton(R.string.cancel, new NoOpDialogListener())
                    .create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.button_confirm));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.button_cancel));
            activity.refreshState();
        } else {
            activity.prefs.edit().putBoolean(requestedKey, true).apply();
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // MainActivity opened this screen and is still below it; it is brought back instead of
        // being created again, which would ask for the PIN a second time.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
