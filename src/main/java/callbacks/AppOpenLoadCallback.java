package callbacks;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalnerex.android.app.backgroundvideorecorder.MyApp;

/**
 * Keeps MyApp.appOpenAd matched to the latest load, so a failed load never leaves an old ad to
 * be shown.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final MyApp app;

    public AppOpenLoadCallback(MyApp app) {
        super();
        this.app = app;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        app.appOpenAd = ad;
        Log.d("MyApp", "App Open Ad loaded.");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.d("MyApp", "App Open Ad failed to load: " + error.getMessage());
        app.appOpenAd = null;
    }
}
