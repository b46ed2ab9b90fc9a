/*
 * Applies the saved night-mode theme and language to the whole app, preloads an app-open ad and
 * follows activity lifecycle events to show that ad when the user returns. onActivityPaused clears
 * currentActivity, onActivityStopped then sets showAdOnResume if nothing else has resumed, and the
 * next onActivityResumed shows the loaded ad or requests a new one. isFirstLaunch keeps the ad off
 * the very first resume.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

import app.callbacks.AppOpenAdCallback;
import callbacks.AppOpenLoadCallback;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {

    public Activity currentActivity;
    public AppOpenAd appOpenAd;
    /**
     * Set just before show, so a later resume does not show the same ad again while this flag is
     * true.
     */
    public boolean isAdShowing = false;
    /**
     * Raised by onActivityStopped and cleared on every resume.
     */
    public boolean showAdOnResume = false;
    public boolean isFirstLaunch = true;  // Track the first launch

    @Override
    public final void onCreate() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Night mode is set before super.onCreate, so it is in place before any activity is
        // created; unknown values follow the system.
        String theme = prefs.getString("theme", "System Default");
        switch (theme) {
            case "Dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "Light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }


        super.onCreate();
        registerActivityLifecycleCallbacks(this);

        // Preload App Open Ad
        loadAppOpenAd();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Same label-to-locale mapping as the recording service; preferences are read through
        // newBase because the base context is not attached yet.
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("language", "System Default");

        Locale locale = switch (language) {
            case "English" -> new Locale("en");
            case "हिन्दी" -> new Locale("hi");
            case "Español" -> new Locale("es");
            case "简体中文" -> new Locale("zh");
            case "العربية" -> new Locale("ar");
            case "Português" -> new Locale("pt");
            case "Français" -> new Locale("fr");
            case "Русский" -> new Locale("ru");
            case "Deutsch" -> new Locale("de");
            case "日本語" -> new Locale("ja");
            default -> Resources.getSystem().getConfiguration().locale;
        };

        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    public final void loadAppOpenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the result goes to AppOpenLoadCallback, which is given this
        // app.
        AppOpenAd.load(
                this,
                getString(R.string.app_open_ad_unit_id),
                adRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenLoadCallback(this));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // An ad is tried only after a return from the background, never on the first resume.
        if (showAdOnResume && !isFirstLaunch) {
            if (appOpenAd != null && !isAdShowing) {
                isAdShowing = true;
                appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
                appOpenAd.show(currentActivity);
            } else {
                Log.d("MyApp", "App Open Ad not ready or already showing");
                // With no ad ready, a new load starts and this return shows nothing.
                loadAppOpenAd();
            }
        }
        // Both flags reset on every resume, so each return from the background gets at most one
        // show attempt.
        isFirstLaunch = false;  // Set to false after the first resume
        showAdOnResume = false;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Cleared only for the current activity, so a late pause from an older activity does not
        // wipe a newer resumed one.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // currentActivity is null only when the paused activity was the current one and nothing
        // else has resumed, which means the app has left the foreground, unless the activity is
        // only being recreated for a configuration change such as a rotation.
        if (currentActivity == null && !activity.isChangingConfigurations()) {
            showAdOnResume = true;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
