/*
 * Builds a standard banner AdView for the ad unit named in AppConstants, appends it to the given
 * container and requests an ad. loadAd is only another name for the same call.
 */
package com.evrovio.mlwallpapersbackgrounds.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.evrovio.mlwallpapersbackgrounds.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper {

    /**
     * Puts a banner for the app's banner ad unit into the container and loads it.
     */
    public static void showBannerAd(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConstants.bannerAdUnitId);
        // Each call adds another view, so calling it twice on one container gives two banners.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadAd(Activity activity, LinearLayout container) {
        showBannerAd(activity, container);
    }
}
