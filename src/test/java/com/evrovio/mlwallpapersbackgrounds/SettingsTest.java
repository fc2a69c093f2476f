/*
 * Drives the settings screen reached through the bottom navigation and checks what each of its
 * rows does. Taps go through tap, which runs the main looper and returns the started intent, so
 * each row is judged by the intent it sends out. The permission tests answer the storage request
 * by calling onRequestPermissionsResult directly. The last tests leave settings to check the
 * back-key rating dialog and the banner that every screen adds.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private static MainActivity openSettings() {
        MainActivity main = startMain();
        navigate(main, R.id.navigation_settings);
        return main;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Taps a view and returns the intent that the tap started.
     */
    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the tap started nothing. The recorded intent is consumed, so each tap
        // sees only its own start.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheAppVersionAndDeveloper() {
        MainActivity main = openSettings();
        assertEquals(main.getString(R.string.app_name), text(main.findViewById(R.id.app_name)));
        assertEquals("Version 1.0", text(main.findViewById(R.id.version_name)));
        assertEquals("This app is developed by Example Studio", text(main.findViewById(R.id.developerDetail)));
    }

    /**
     * Taps the permission row of a new settings screen and answers the request with the results.
     */
    private static MainActivity answerPermissionRequest(int... results) {
        MainActivity main = openSettings();
        TextView status = (TextView) main.findViewById(R.id.permission_status);
        assertEquals("Click to grant permission", status.getText().toString());
        // Before a grant, the status text uses the error color and the row is visible.
        assertEquals(main.getResources().getColor(R.color.colorError), status.getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.getPermission).getVisibility());

        main.findViewById(R.id.getPermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric shows no permission dialog, so the answer is delivered by calling the
        // activity's result method with the given results.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return main;
    }

    @Test
    public void permissionRowAsksUntilTheStoragePermissionIsGranted() {
        // An explicit denial and an empty result array, as for an interrupted request, must both
        // leave the row asking.
        for (int[] refusal : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            MainActivity main = answerPermissionRequest(refusal);
            assertEquals("Click to grant permission", text(main.findViewById(R.id.permission_status)));
            assertEquals(View.VISIBLE, main.findViewById(R.id.getPermission).getVisibility());
        }

        MainActivity main = answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        TextView status = (TextView) main.findViewById(R.id.permission_status);
        assertEquals("Permission granted", status.getText().toString());
        // After a grant the status takes the ordinary text colors of the version line instead of
        // the error color.
        assertEquals(((TextView) main.findViewById(R.id.version_name)).getTextColors(), status.getTextColors());
        assertEquals(View.GONE, main.findViewById(R.id.getPermission).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.viewGetPermission).getVisibility());

        // Granting the permission up front tests the other path, where a fresh settings screen
        // must read the granted state without any request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = openSettings();
        assertEquals("Permission granted", text(main.findViewById(R.id.permission_status)));
        assertEquals(View.GONE, main.findViewById(R.id.getPermission).getVisibility());
    }

    @Test
    public void checkboxStoresHowAWallpaperIsSet() {
        MainActivity main = openSettings();
        CheckBox box = (CheckBox) main.findViewById(R.id.checkBoxSetWallpaper);
        assertTrue(box.isChecked());
        box.performClick();
        // Reading with the opposite default shows that a value was actually stored on each click.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("WallpaperSetBySystem", true));
        box.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("WallpaperSetBySystem", false));
    }

    @Test
    public void rowsOpenTheirPages() {
        MainActivity main = openSettings();
        String store = "https://play.google.com/store/apps/details?id=" + main.getPackageName();

        // Activity checks are off, so Robolectric records the market intent even though nothing
        // can open it.
        assertEquals("market://details?id=" + main.getPackageName(), tap(main, R.id.setting_rate).getDataString());

        Intent chooser = tap(main, R.id.setting_share);
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must contain the web listing for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));

        assertEquals(AppConstants.developerPageUrl, tap(main, R.id.setting_more_apps).getDataString());
        assertEquals(AppConstants.privacyPolicyUrl, tap(main, R.id.setting_privacy).getDataString());

        Intent mail = tap(main, R.id.setting_contact);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList(AppConstants.supportEmail), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(main.getPackageName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent disclaimer = tap(main, R.id.setting_disclaimer);
        // The disclaimer intent is built into DiscActivity by hand, and its text must be the
        // disclaimer string.
        DiscActivity disc = Robolectric.buildActivity(DiscActivity.class, disclaimer).setup().get();
        assertEquals(main.getString(R.string.disclaimer), text(disc.findViewById(R.id.disclaimer_text)));

        // With no store app, rating opens the web listing
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, and with activity checks on, the unresolvable market intent
        // fails to start, so the row must fall back to the web listing.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(store, tap(main, R.id.setting_rate).getDataString());
    }

    @Test
    public void backKeyShowsTheRateDialog() {
        MainActivity main = startMain();
        // Neutral is pressed on the first dialog and negative on the second, and the intents are
        // read afterwards in the order they were started.
        for (int button : new int[]{AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            // Both the down and the up event are sent so the key arrives as a full back press.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Rate App", shadowOf(shown).getTitle().toString());
            assertEquals(main.getString(R.string.description_rate), shadowOf(shown).getMessage().toString());
            assertEquals(main.getString(R.string.exit), shown.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            shown.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The neutral button started a mail to the app's address and the negative button opened
        // the market page, read back in that order.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList(main.getString(R.string.mail)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachScreenShowsTheBanner() {
        MainActivity main = startMain();
        // A new fragment is created on each navigation, and each one must leave exactly one banner
        // with the app's ad unit in the container.
        for (int screen : new int[]{R.id.navigation_wallpapers, R.id.navigation_favorites, R.id.navigation_settings}) {
            navigate(main, screen);
            LinearLayout container = (LinearLayout) main.findViewById(R.id.unitAds);
            assertEquals(1, container.getChildCount());
            assertEquals(AppConstants.bannerAdUnitId, ((AdView) container.getChildAt(0)).getAdUnitId());
        }
    }
}
