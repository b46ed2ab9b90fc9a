package com.zalnerex.android.app.backgroundvideorecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.callbacks.SetPasswordRunnable;

import base.BaseActivity;

/** Takes a four-digit PIN twice; SetPasswordRunnable stores it when both entries match. */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView promptText;
    public View[] pinCircles;
    public final StringBuilder pinEntry = new StringBuilder();
    public final StringBuilder confirmEntry = new StringBuilder();
    public boolean pinComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        promptText = findViewById(R.id.tv_password_prompt);
        promptText.setText(R.string.set_password);
        pinCircles = setUpPinPad(this);
    }

    @Override
    public void onClick(View view) {
        StringBuilder entry = pinComplete ? confirmEntry : pinEntry;
        // A full entry waits for the posted step, which clears or replaces it.
        if (entry.length() == 4) return;
        if (view.getId() == R.id.btn_del) {
            if (entry.length() > 0) entry.deleteCharAt(entry.length() - 1);
        } else {
            entry.append(((Button) view).getText());
            if (entry.length() == 4) {
                // Delayed so the fourth circle is seen filled before the step runs.
                handler.postDelayed(new SetPasswordRunnable(this, pinComplete ? 1 : 0), 100);
            }
        }
        showPinLength(pinCircles, entry.length());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
