/*
 * Shows a four-circle PIN pad whose ten digit buttons and delete button all report to one
 * PinClickListener, with text in the language saved in preferences. attachBaseContext swaps in a
 * context adjusted to that locale before the activity is set up, and onCreate then binds the
 * views.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import clicks.PinClickListener;

import java.util.Locale;

public class DisablePasswordActivity extends BaseActivity {
    public final StringBuilder pinBuffer = new StringBuilder();
    public View[] pinCircles;
    public SharedPreferences prefs;

    @Override
    public final void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A missing preference reads as "System Default", which takes the system locale below.
        String language = prefs.getString("language", "System Default");

        Locale locale;
        // Matching is exact, so a stored "english" or any other unknown name also takes the system
        // locale.
        switch (language) {
            case "English":
                locale = new Locale("en");  // Use Locale directly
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

        // Changes the default for the whole process, so Locale-aware formatting elsewhere follows
        // the same language.
        Locale.setDefault(locale);
        // Only the locale is set on a fresh Configuration; createConfigurationContext applies it
        // as an override on the base context's configuration.
        Configuration config = new Configuration();
        config.setLocale(locale);

        Context updatedContext = newBase.createConfigurationContext(config);
        // The adjusted context must reach super here so that resources loaded later, such as the
        // layout in onCreate, use this locale.
        super.attachBaseContext(updatedContext);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_password);

        // password prompt
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        TextView passwordPrompt = findViewById(R.id.tv_password_prompt);

        // Initialize PIN circles
        pinCircles = new View[]{
                findViewById(R.id.pin_circle_1),
                findViewById(R.id.pin_circle_2),
                findViewById(R.id.pin_circle_3),
                findViewById(R.id.pin_circle_4)
        };

        // Set up number pad buttons and the delete button
        int[] buttonIds = {
                R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_del
        };

        // One listener serves all eleven buttons; it is built with this activity and 4.
        PinClickListener pinClickListener = new PinClickListener(this, 4);
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(pinClickListener);
        }
    }
}
