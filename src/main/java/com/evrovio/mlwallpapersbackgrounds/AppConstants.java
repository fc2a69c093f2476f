/*
 * Shared configuration kept in public static fields. SettingsFragment reads the support address,
 * the developer page link and the privacy policy link from here. The ad values and the app-list
 * value are kept alongside them.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.app.Activity;

public class AppConstants extends Activity{

    public static String supportEmail = "developer@mail.example";
    public static int adFrequency = 3;
    public static String bannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String interstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static String privacyPolicyUrl = "http://privacy-policy.example/p/blog-page.html";
    public static String developerPageUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String appListUrl = "http://data.example/json/ml.json";
}
