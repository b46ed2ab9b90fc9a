package app.callbacks;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalnerex.android.app.backgroundvideorecorder.MyApp;

/**
 * Full-screen content callbacks for the {@link MyApp} app-open ad.
 *
 * <p>On dismiss/failure it clears the showing flag and immediately requests the
 * next ad; on show it only logs.
 */
public final class AppOpenAdCallback extends FullScreenContentCallback {

    public final MyApp app;

    public AppOpenAdCallback(@NonNull MyApp app) {
        this.app = app;
    }

    /**
     * The used ad is dropped and the flag cleared before the next one is requested.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        app.isAdShowing = false;
        app.appOpenAd = null;
        Log.d("MyApp", "App Open Ad dismissed.");
        app.loadAppOpenAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        app.isAdShowing = false;
        Log.d("MyApp", "App Open Ad failed to show.");
        app.loadAppOpenAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("MyApp", "App Open Ad showed.");
    }
}
