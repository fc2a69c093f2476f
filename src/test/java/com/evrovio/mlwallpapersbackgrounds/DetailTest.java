/*
 * Tests the wallpaper detail screen end to end. openDetail fetches the list from the test server,
 * taps the first thumbnail and builds WallpaperDetail from the intent that tap started, then waits
 * for Glide to deliver the image. The tests check the title, the image and the site link, the
 * set-wallpaper dialog under both values of the settings checkbox, and the preview screen.
 * Robolectric records started activities instead of running them, so each next screen is built by
 * hand from the captured intent.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {

    /**
     * Taps the first thumbnail of the fetched list and starts the detail screen it asks for, once
     * its wallpaper has loaded.
     */
    private static WallpaperDetail openDetail(MainActivity main) throws Exception {
        item(refresh(main), 0, R.id.wallpaperThumb).performClick();
        // getNextStartedActivity returns the intent and removes it from the record, so a later
        // call in the same test sees only newer starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        final WallpaperDetail detail = Robolectric.buildActivity(WallpaperDetail.class, intent).setup().get();
        // This wait is needed because the set button ignores taps until the bitmap field is
        // filled, and that happens only after Glide has decoded the image.
        waitForBitmap((ImageView) detail.findViewById(R.id.detail_image));
        return detail;
    }

    /**
     * Opens the set-wallpaper dialog and picks one of its options.
     */
    private static void setWallpaper(WallpaperDetail detail, int option) {
        detail.findViewById(R.id.detail_set).performClick();
        // The dialog is shown through a fragment transaction, so the looper must run before the
        // dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(detail.getString(R.string.set_wallpaper), dialog.getTitle().toString());
        assertEquals(Arrays.asList("Home screen", "Lock screen", "Both"), Arrays.asList(dialog.getItems()));
        // The options are indexed 0 for home, 1 for lock and 2 for both, matching the item list
        // just checked.
        dialog.clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsTheWallpaperAndOpensItsSite() throws Exception {
        WallpaperDetail detail = openDetail(startMain());
        assertEquals("Red Dunes", detail.getTitle());
        Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.detail_image)).getDrawable()).getBitmap();
        // The height compares the decoded bitmap with the served image. The recorded path shows
        // the detail screen fetched the s1600 URL it was given.
        assertEquals(160, shown.getHeight());
        assertTrue(server.requested.contains("/s1600/red.png"));

        TextView site = (TextView) detail.findViewById(R.id.detail_site);
        assertEquals("Red Site", site.getText().toString());
        site.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The site URL extra must reach the ACTION_VIEW data unchanged.
        assertEquals(server.url("sites/red.html"), view.getDataString());
    }

    @Test
    public void setBySystemHandsTheSavedImageToTheSystem() throws Exception {
        WallpaperDetail detail = openDetail(startMain());
        // With the checkbox at its default checked value, options 0 and 1 must not touch
        // WallpaperManager. Instead they start a Set as chooser around an ATTACH_DATA intent for
        // an image saved to the media store.
        for (int option : new int[]{0, 1}) {
            setWallpaper(detail, option);
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            // The message is the latest toast text, so a save error shows up in the assertion
            // output.
            assertNotNull(ShadowToast.getTextOfLatestToast(), chooser);
            assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        }
        WallpaperManager manager = WallpaperManager.getInstance(detail);
        // An empty system bitmap shows that the chooser path left the wallpaper alone.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Both sets the two screens directly, whatever the setting
        setWallpaper(detail, 2);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        // Option 2 reports through a snackbar on the root view passed to the dialog, not through a
        // toast.
        TextView snackbar = (TextView) detail.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(detail.getString(R.string.both_set), snackbar.getText().toString());
    }

    @Test
    public void setByAppSetsTheChosenScreens() throws Exception {
        MainActivity main = startMain();
        navigate(main, R.id.navigation_settings);
        // Unchecking the box stores WallpaperSetBySystem as false, which makes options 0 and 1
        // call WallpaperManager directly.
        main.findViewById(R.id.checkBoxSetWallpaper).performClick();
        navigate(main, R.id.navigation_wallpapers);
        WallpaperDetail detail = openDetail(main);
        WallpaperManager manager = WallpaperManager.getInstance(detail);

        setWallpaper(detail, 0);
        assertEquals(detail.getString(R.string.home_set), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Home only, so the lock flag must still be empty.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

        setWallpaper(detail, 1);
        assertEquals(detail.getString(R.string.lock_screen_set), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

    }

    @Test
    public void previewShowsTheWallpaperAndTogglesItsControls() throws Exception {
        WallpaperDetail detail = openDetail(startMain());
        detail.findViewById(R.id.detail_preview).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(server.url("s1600/red.png"), intent.getStringExtra("WallpaperURL"));

        final WallpaperPreview preview = Robolectric.buildActivity(WallpaperPreview.class, intent).setup().get();
        waitForBitmap((ImageView) preview.findViewById(R.id.fullimage));
        View controls = preview.findViewById(R.id.fullscreen_content_controls);
        // Half a second of looper time lets the screen hide its controls and action bar after
        // opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(preview.getSupportActionBar().isShowing());
        assertEquals(View.GONE, controls.getVisibility());

        preview.findViewById(R.id.fullscreen_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(preview.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, controls.getVisibility());
        preview.findViewById(R.id.fullscreen_content).performClick();
        // The second tap hides the controls at once, without running the looper.
        assertEquals(View.GONE, controls.getVisibility());

        // Up goes to the parent that the manifest names (Robolectric doesn't carry out navigateUpTo)
        assertTrue(preview.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(WallpaperDetail.class.getName(), NavUtils.getParentActivityName(preview));

        // The arrow button finishes the preview instead of navigating up.
        preview.findViewById(R.id.arrow_back).performClick();
        assertTrue(preview.isFinishing());
    }
}
