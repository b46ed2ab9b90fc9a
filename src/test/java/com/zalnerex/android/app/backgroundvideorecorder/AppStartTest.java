package com.zalnerex.android.app.backgroundvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Robolectric creates the application before the test sets preferences, so a fresh MyApp is started on them. */
    private static MyApp startFreshApp(String theme, String language) {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        base.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("theme", theme).putString("language", language).commit();
        MyApp app = new MyApp();
        app.attachBaseContext(base);
        app.onCreate();
        return app;
    }

    @Test
    public void appliesStoredThemeAndLanguage() {
        MyApp app = startFreshApp("Dark", "Español");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("Grabación detenida", app.getString(R.string.recording_stopped));

        startFreshApp("Light", "English");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        startFreshApp("System Default", "System Default");
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void appOpenAdShowsOnlyOnReturnFromBackground() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd loaded = app.appOpenAd;
        assertNotNull(loaded);

        // Paused and resumed, or recreated by a rotation, without leaving the foreground: no ad.
        screen.pause().resume();
        screen.recreate();
        assertSame(loaded, app.appOpenAd);

        // Back from the background: the ad is shown (the stand-in dismisses at once) and a new one is loaded.
        screen.pause().stop().restart().start().resume();
        assertNull(app.appOpenAd);
        assertFalse(app.isAdShowing);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.appOpenAd);
        assertNotSame(loaded, app.appOpenAd);
    }
}
