/*
 * Shows a PIN pad and, when the biometric preference is on, a biometric prompt that opens during
 * onCreate. The locale comes from the saved language in attachBaseContext, as in the other
 * activities. The digit and delete buttons share one PinPadClickListener, and the fingerprint icon
 * gets its own. updatePinCircles redraws four circles from the length of pinBuffer, and onDestroy
 * stops any vibration still running.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import app.callbacks.FingerprintCallback;
import app.callbacks.PinPadClickListener;

import java.util.Locale;
import java.util.concurrent.Executor;

public class LockActivity extends BaseActivity {
    /**
     * Its length drives updatePinCircles, which must run after each change for the circles to
     * match.
     */
    public final StringBuilder pinBuffer = new StringBuilder();
    /**
     * Can be null if getSystemService returns none, hence the check in onDestroy.
     */
    public Vibrator vibrator;
    public SharedPreferences prefs;
    public ImageView fingerprintIcon;

    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A missing setting reads as "System Default".
        String language = prefs.getString("language", "System Default");

        Locale locale;
        // Exact match only; any unknown name takes the system locale.
        switch (language) {
            case "English":
                locale = new Locale("en");
                break;
            case "Español":
                locale = new Locale("es");
                break;
            case "हिन्दी":
                locale = new Locale("hi");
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
            case "System Default":
            default:
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }

        // Changes the default for the whole process, not just this activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        Context updatedContext = newBase.createConfigurationContext(config);
        // Runs before onCreate, so the layout and strings loaded there use the chosen locale.
        super.attachBaseContext(updatedContext);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        fingerprintIcon = findViewById(R.id.iv_fingerprint);
        // With the preference off or unset, the icon keeps the visibility the layout gives it and
        // gets no listener.
        if (prefs.getBoolean("biometric_authentication_prompt", false)) {
            fingerprintIcon.setVisibility(View.VISIBLE);
            // The icon's listener is built with 0, the keypad's below with 1.
            fingerprintIcon.setOnClickListener(new PinPadClickListener(this, 0));
            showBiometricPrompt();
        }

        // Set up number pad buttons and the delete button
        int[] buttonIds = {
                R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
                R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_0, R.id.btn_del
        };

        // One listener instance serves all eleven buttons.
        PinPadClickListener pinClickListener = new PinPadClickListener(this, 1);
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(pinClickListener);
        }
    }

    /**
     * Shows the biometric prompt. FingerprintCallback receives the result on the main thread.
     */
    public final void showBiometricPrompt() {
        // Each call builds a new prompt and callback with the strings of the current locale.
        Executor mainExecutor = ContextCompat.getMainExecutor(this);
        FingerprintCallback fingerprintCallback = new FingerprintCallback(this);
        String title = getString(R.string.biometric_prompt_title);
        String negativeButtonText = getString(R.string.biometric_prompt_negative_button);
        // The negative button text is needed: without device-credential fallback,
        // PromptInfo.Builder.build throws if it is missing.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setNegativeButtonText(negativeButtonText)
                .build();
        new BiometricPrompt(this, mainExecutor, fingerprintCallback).authenticate(promptInfo);
    }

    // Update the appearance of the PIN circles as the user enters the PIN
    public final void updatePinCircles() {
        // Circle k is filled when the length exceeds k minus 1. With 2 digits, circles 1 and 2 are
        // filled and 3 and 4 empty, and any length of 4 or more fills all four.
        int pinLength = pinBuffer.length();

        // The views are looked up on each call rather than cached.
        View circle1 = findViewById(R.id.pin_circle_1);
        View circle2 = findViewById(R.id.pin_circle_2);
        View circle3 = findViewById(R.id.pin_circle_3);
        View circle4 = findViewById(R.id.pin_circle_4);

        circle1.setBackgroundResource(pinLength > 0 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
        circle2.setBackgroundResource(pinLength > 1 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
        circle3.setBackgroundResource(pinLength > 2 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
        circle4.setBackgroundResource(pinLength > 3 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // vibrator may be null when no vibrator service was returned in onCreate.
        if (vibrator != null) {
            vibrator.cancel();  // Cancel ongoing vibrations
        }
    }
}
