/*
 * Once the Mobile Ads SDK reports that initialisation is complete, builds and loads the bottom
 * banner of the hosting activity. The mode picks the host type: MODE_MAIN casts the host to
 * MainActivity and any other value casts it to VideoListActivity, so a mismatched pair fails with
 * a ClassCastException. Both paths follow the same order. Each creates an AdView stored in the
 * activity's adView field, sets the unit id from a string resource, sizes it to the screen width,
 * adds it to the ad_container FrameLayout, then requests an ad.
 */
package app.callbacks;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zalnerex.android.app.backgroundvideorecorder.MainActivity;
import com.zalnerex.android.app.backgroundvideorecorder.R;
import com.zalnerex.android.app.backgroundvideorecorder.VideoListActivity;

import base.BaseActivity;

/**
 * Runs after the AdMob SDK has finished initialising, then loads the
 * activity's bottom banner.
 *
 * <p>Two variants share this class:
 * <ul>
 *   <li><b>MODE_MAIN</b> (0) — {@code MainActivity}: loads the home-page
 *       adaptive banner.</li>
 *   <li>any other mode — {@code VideoListActivity}: loads a collapsible
 *       banner.</li>
 * </ul>
 */
public final class BannerAdInitializer implements OnInitializationCompleteListener {

    static final int MODE_MAIN = 0;

    public final int mode;
    public final BaseActivity host;

    public BannerAdInitializer(@NonNull BaseActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    /**
     * Called by the SDK once initialisation ends. The status argument is never inspected, so the
     * banner is requested whatever each adapter reported.
     */
    @Override
    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        switch (mode) {
            case MODE_MAIN: initMainBanner((MainActivity) host); break;
            default: initListBanner((VideoListActivity) host); break;
        }
    }

    private static void initMainBanner(MainActivity activity) {
        int ad_container = R.id.ad_container;
        FrameLayout mAdContainerView = activity.findViewById(ad_container);

        activity.adView = new AdView(activity);
        String unitId = activity.getString(R.string.home_page_banner_bottom_ad);
        activity.adView.setAdUnitId(unitId);

        // The adaptive size needs the width in dp, which is pixels divided by density and
        // truncated by the int cast. For example, 1080 px at density 2.75 gives 392.7, so the
        // width is 392 dp.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density));
        activity.adView.setAdSize(adSize);

        // The extras bundle stays empty, so this request carries no collapsible setting, unlike
        // the list banner's.
        Bundle extras = new Bundle();

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdContainerView.addView(activity.adView);

        activity.adView.loadAd(adRequest);
    }

    private static void initListBanner(VideoListActivity activity) {
        int ad_container = R.id.ad_container;
        FrameLayout mAdContainerView = activity.findViewById(ad_container);

        activity.adView = new AdView(activity);

        String unitId = activity.getString(R.string.video_list_banner_bottom_ad);

        activity.adView.setAdUnitId(unitId);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density));
        activity.adView.setAdSize(adSize);

        Bundle extras = new Bundle();
        // This key/value pair is the only difference from the main banner's request, and it is
        // what asks for a bottom-collapsible banner.
        extras.putString(
                "collapsible",
                "bottom");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdContainerView.addView(activity.adView);

        activity.adView.loadAd(adRequest);
    }
}
