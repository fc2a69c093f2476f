/*
 * Runs the settings screen. When its view is created it passes the unitAds row to AdHelper.loadAd
 * and looks up its views. It shows whether storage write permission is held, fills in the app
 * name, developer line and version, and restores the wallpaper check box from default shared
 * preferences. It then registers itself as click listener for the rows and the check box. onClick
 * routes by view id to rating, sharing, the developer page, a contact mail, the disclaimer screen,
 * the privacy link, a permission request or saving the check box state. onRequestPermissionsResult
 * repeats the status updates made in onViewCreated, so the two must be changed together.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.h;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovio.mlwallpapersbackgrounds.ads.AdHelper;

public class SettingsFragment extends h implements View.OnClickListener {

    FragmentActivity callbacks;
    TextView developerText, versionText, appNameText, permissionStatus;
    /**
     * Shown and hidden together with permissionLayout, but it gets no click listener here; taps
     * are handled through permissionLayout.
     */
    View permissionButton;
    /**
     * Holds the status text's original colors, so a later grant can undo the error color.
     */
    ColorStateList defaultTextColors;
    CheckBox wallpaperCheckBox;
    LinearLayout rateLayout, shareLayout, moreAppsLayout, contactLayout,
            disclaimerLayout, privacyLayout, permissionLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        return v;
    }

    @Override
    public void h(Bundle savedInstanceState) {
        super.h(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.callbacks = (FragmentActivity)context;
        }
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
    }

    @Override
    public void v() {
        super.v();
        callbacks = null;
    }


    /**
     * Runtime checks exist only from API 23. On older releases the permission is granted at
     * install, so true is returned.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResult = f().getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return permissionResult == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty grantResults counts as a denial, the same as an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionStatus.setText("Permission granted");
                    // Restores the colors saved in onViewCreated, replacing the error color shown
                    // while permission was missing.
                    permissionStatus.setTextColor(defaultTextColors);
                    permissionLayout.setVisibility(View.GONE);
                    permissionButton.setVisibility(View.GONE);
                }
                else{
                    permissionStatus.setText("Click to grant permission");
                    permissionStatus.setTextColor(g().getColor(R.color.colorError));
                    permissionLayout.setVisibility(View.VISIBLE);
                    permissionButton.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Request code 0 must match the only case handled in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout adView = view.findViewById(R.id.unitAds);
        AdHelper.loadAd(f(), adView);

        appNameText = view.findViewById(R.id.app_name);
        versionText = view.findViewById(R.id.version_name);
        wallpaperCheckBox = view.findViewById(R.id.checkBoxSetWallpaper);
        developerText = view.findViewById(R.id.developerDetail);
        permissionStatus = view.findViewById(R.id.permission_status);
        // Captured before the branch below can paint the text with colorError, so it keeps the
        // layout's original colors.
        defaultTextColors = permissionStatus.getTextColors();

        permissionButton = view.findViewById(R.id.viewGetPermission);

        rateLayout = view.findViewById(R.id.setting_rate);
        shareLayout = view.findViewById(R.id.setting_share);
        moreAppsLayout = view.findViewById(R.id.setting_more_apps);
        contactLayout = view.findViewById(R.id.setting_contact);
        disclaimerLayout = view.findViewById(R.id.setting_disclaimer);
        privacyLayout = view.findViewById(R.id.setting_privacy);
        permissionLayout = view.findViewById(R.id.getPermission);

        if (hasStoragePermission()) {
            permissionStatus.setText("Permission granted");
            permissionLayout.setVisibility(View.GONE);
            permissionButton.setVisibility(View.GONE);
        }

        else {
            permissionStatus.setText("Click to grant permission");
            permissionStatus.setTextColor(g().getColor(R.color.colorError));
            permissionLayout.setVisibility(View.VISIBLE);
            permissionButton.setVisibility(View.VISIBLE);
        }

        appNameText.setText(g().getString(R.string.app_name));
        developerText.setText("This app is developed by "+g().getString(R.string.dev));
        // The check box copies the developer line's colors so both read alike.
        wallpaperCheckBox.setTextColor(developerText.getTextColors());

        // WallpaperSetBySystem defaults to true, so the box starts checked until the user unticks
        // it. onClick writes the same key back.
        if (android.preference.PreferenceManager.getDefaultSharedPreferences(d()).getBoolean("WallpaperSetBySystem", true)){
            wallpaperCheckBox.setChecked(true);
        }
        else{
            wallpaperCheckBox.setChecked(false);
        }

        // If the package lookup fails, the version line keeps its layout text and the exception is
        // only printed.
        try {
            PackageInfo pInfo = f().getPackageManager().getPackageInfo(f().getPackageName(), 0);
            versionText.setText("Version "+pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Every row shares this fragment as listener and onClick tells them apart by view id, so
        // each registered view needs a matching case there.
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        disclaimerLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        wallpaperCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.setting_rate:
                try {
                    f().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+f().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    f().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+f().getPackageName())));
                }
                break;
            case R.id.setting_share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The share text carries a store link built from the package name. The chooser
                // asks the user to pick a target app.
                String shareMessage= "Hey my friend(s) check out this amazing application \n";
                shareMessage= shareMessage + " https://play.google.com/store/apps/details?id="+f().getPackageName()+" \n";
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                Intent chooser = Intent.createChooser(intent, "Share via");
                startActivity(chooser);
                break;
            case R.id.setting_more_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.developerPageUrl)));
                }catch (ActivityNotFoundException anfe) {
                    // no app can open the link
                }
                break;
            case R.id.setting_contact:
                // Same mail intent as RateDialog's improvement button, except the address comes
                // from AppConstants.supportEmail rather than a string resource. The last matching
                // activity in the query is kept.
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
                intent.putExtra(Intent.EXTRA_SUBJECT, f().getPackageName());
                intent.setType("text/plain");
                // prefer a Gmail activity if one is installed
                ResolveInfo info = null;
                for (ResolveInfo ri: f().getPackageManager().queryIntentActivities(intent, 0)) {
                    if (ri.activityInfo.packageName.endsWith(".gm") ||
                            ri.activityInfo.name.toLowerCase().contains("gmail")) {
                        info = ri;
                    }
                }

                if (info != null) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                startActivity(intent);
                break;
            case R.id.setting_disclaimer:
                // Explicit intent to the in-app DiscActivity.
                intent = new Intent(d(), DiscActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_privacy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.privacyPolicyUrl)));
                }catch (ActivityNotFoundException anfe) {
                    // no app can open the link
                }
                break;
            case R.id.getPermission:
                // Below API 23 hasStoragePermission returns true, so a request is only made on API
                // 23 and later when permission is missing. The answer arrives in
                // onRequestPermissionsResult, which updates the status row.
                if (!hasStoragePermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestStoragePermission();
                    }
                }
                break;
            case R.id.checkBoxSetWallpaper:
                // isChecked already holds the toggled state when the click listener runs, so the
                // stored flag follows the box. apply() saves in the background.
                if (wallpaperCheckBox.isChecked()){
                    PreferenceManager.getDefaultSharedPreferences(d()).edit().putBoolean("WallpaperSetBySystem", true).apply();
                }
                else{
                    PreferenceManager.getDefaultSharedPreferences(d()).edit().putBoolean("WallpaperSetBySystem", false).apply();
                }
                break;
            default:
                break;
        }
    }
}
