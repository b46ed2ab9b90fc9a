package com.zalnerex.android.app.backgroundvideorecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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
        if (pressPinKey(view, entry, pinCircles)) {
            // Delayed so the fourth circle is seen filled before the step runs.
            handler.postDelayed(new SetPasswordRunnable(this, pinComplete ? 1 : 0), 100);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
