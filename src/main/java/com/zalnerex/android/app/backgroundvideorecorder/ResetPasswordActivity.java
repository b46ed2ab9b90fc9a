package com.zalnerex.android.app.backgroundvideorecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.callbacks.PasswordResetRunnable;

import base.BaseActivity;

/**
 * Changes the PIN: step 1 checks the current one, step 2 takes the new one and step 3 its
 * confirmation; PasswordResetRunnable moves between the steps.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final StringBuilder currentPin = new StringBuilder();
    public final StringBuilder newPin = new StringBuilder();
    public final StringBuilder confirmPin = new StringBuilder();
    public int step = 1;
    public TextView promptText;
    public View[] pinCircles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        promptText = findViewById(R.id.tv_password_prompt);
        pinCircles = setUpPinPad(this);
        resetEntry();
    }

    @Override
    public void onClick(View view) {
        StringBuilder entry = step == 1 ? currentPin : step == 2 ? newPin : confirmPin;
        if (pressPinKey(view, entry, pinCircles)) {
            // Steps 1, 2 and 3 are PasswordResetRunnable steps 0, 1 and 2.
            handler.postDelayed(new PasswordResetRunnable(this, step - 1), 100);
        }
    }

    public void clearPinCircles() {
        showPinLength(pinCircles, 0);
    }

    /** Clears all three entries and starts again from the current PIN. */
    public void resetEntry() {
        currentPin.setLength(0);
        newPin.setLength(0);
        confirmPin.setLength(0);
        step = 1;
        promptText.setText(R.string.enter_current_password);
        clearPinCircles();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
