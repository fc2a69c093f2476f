/*
 * Drives the main screen's wallpaper list against the list server and checks refresh, fetch
 * errors, sorting and shuffling, opening a wallpaper, favorites and sharing. The helpers read what
 * the screen holds: the adapter's order, an icon's resource id, and how often the list was
 * requested. The tests share the server's request log, MainActivity's static lists and the toast
 * shadow, so each test starts the main screen before reading them. fetch waits on the progress
 * dialog its tap opened.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovio.mlwallpapersbackgrounds.adapter.WallpapersAdapter;
import com.evrovio.mlwallpapersbackgrounds.func.Wallpaper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperListTest extends AppTest {

    /**
     * The list of stubs/server/ml.json in server order; its third element lacks a key.
     */
    static final List<String> NAMES = Arrays.asList("Red Dunes", "Green Hills", "Blue Sea", "Yellow Fields", "Lost Image");

    /**
     * list.getAdapter() is read on each call, so after a sort or shuffle sets a new adapter this
     * returns the order now on screen.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Wallpaper w : ((WallpapersAdapter) list.getAdapter()).wallpapers) {
            names.add(w.name);
        }
        return names;
    }

    /**
     * Robolectric records the resource a drawable was built from, so icons compare against
     * R.drawable ids rather than pixels.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Collections.frequency counts every request for the list; after one refresh this is 1, so a
     * higher count means the button fetched again.
     */
    private int listFetches() {
        return Collections.frequency(server.requested, "/ml.json");
    }

    /**
     * Taps the refresh button and waits until its fetch has ended.
     */
    private static void fetch(MainActivity main) throws Exception {
        main.findViewById(R.id.fab).performClick();
        // Taken right after the tap, so the wait below watches this fetch's progress dialog and
        // not an older one.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    @Test
    public void refreshShowsTheListWithThumbnailsOnce() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = refresh(main);
        // All five entries appear in server order, the third one included even though it lacks a
        // key.
        assertEquals(NAMES, names(list));
        assertEquals(View.GONE, main.findViewById(R.id.no_wallpaper).getVisibility());
        assertEquals("Red Dunes", ((TextView) item(list, 0, R.id.wallpaperTitle)).getText().toString());
        waitForBitmap((ImageView) item(list, 0, R.id.wallpaperThumb));
        // Only the small s320 thumbnail is asked for; the s1600 image is not loaded by the list.
        assertTrue(server.requested.contains("/s320/red.png"));
        assertFalse(server.requested.contains("/s1600/red.png"));

        fetch(main);
        // The second fetch is the second list request, and the list still has five names, so
        // nothing is appended twice.
        assertEquals(2, listFetches());
        assertEquals(NAMES, names(list));
    }

    @Test
    public void fetchErrorsShowAToastAndCloseTheProgress() throws Exception {
        // Port 0 gets a free port, and closing the socket leaves nothing listening there, so the
        // app's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Three failures, each with its own toast: no listener, a 404 from the server, and a PNG
        // served where the JSON list is expected.
        String[][] cases = {
                {"http://127.0.0.1:" + closed.getLocalPort() + "/ml.json", "Error while connecting to Internet. Please check your connection."},
                {server.url("missing.json"), "The server could not be found. Please try again later."},
                {server.url("s320/red.png"), "Parsing error! Please try again later."},
        };
        MainActivity main = startMain();
        for (String[] c : cases) {
            AppConstants.appListUrl = c[0];
            // Cleared so that the toast read below comes from this fetch alone.
            ShadowToast.reset();
            fetch(main);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // After each failure the empty-list placeholder stays visible.
            assertEquals(View.VISIBLE, main.findViewById(R.id.no_wallpaper).getVisibility());
        }
    }

    @Test
    public void menuSortsAndShufflesAndTheButtonFollows() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = refresh(main);
        ImageView fab = (ImageView) main.findViewById(R.id.fab);
        List<String> reversed = new ArrayList<>(NAMES);
        Collections.reverse(reversed);

        shadowOf(main).clickMenuItem(R.id.action_oldest);
        assertEquals(reversed, names(list));
        assertEquals(R.drawable.ic_refresh, icon(fab));

        // Shuffles until the order differs from both sorted orders, with at most 20 taps; the
        // asserts below then fail only if every tap gave a sorted order.
        for (int i = 0; i < 20 && (names(list).equals(NAMES) || names(list).equals(reversed)); i++) {
            shadowOf(main).clickMenuItem(R.id.action_random);
        }
        assertNotEquals(NAMES, names(list));
        assertNotEquals(reversed, names(list));
        assertEquals(R.drawable.ic_random, icon(fab));

        // Shuffled, the button shuffles again and fetches nothing
        RecyclerView.Adapter before = list.getAdapter();
        // While shuffled, the button swaps in a new adapter but the list count stays at the first
        // refresh's one request.
        fab.performClick();
        assertNotSame(before, list.getAdapter());
        assertEquals(1, listFetches());

        // Sorting by latest restores server order and the refresh icon, and the button fetches
        // again.
        shadowOf(main).clickMenuItem(R.id.action_latest);
        assertEquals(NAMES, names(list));
        assertEquals(R.drawable.ic_refresh, icon(fab));
        fetch(main);
        assertEquals(2, listFetches());
    }

    @Test
    public void thumbnailOpensTheWallpaperShownAfterAShuffle() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = refresh(main);
        shadowOf(main).clickMenuItem(R.id.action_random);
        shadowOf(main).clickMenuItem(R.id.action_random);
        // Read after the shuffles, so the check is that a tap opens the wallpaper now at position
        // 1, not the one at that position in server order.
        Wallpaper shown = ((WallpapersAdapter) list.getAdapter()).wallpapers.get(1);

        item(list, 1, R.id.wallpaperThumb).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), shown);
    }

    @Test
    public void heartAddsAndRemovesAFavoriteThatOutlivesTheActivity() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = refresh(main);
        String url = MainActivity.wallpapers.get(1).url;
        ImageView heart = (ImageView) item(list, 1, R.id.wallpaperFavorite);

        heart.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Add to favorite wallpapers", title(dialog));
        // The negative button leaves the favorites empty.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(MainActivity.favoriteUrls.isEmpty());

        heart.performClick();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(url), MainActivity.favoriteUrls);
        assertEquals(Collections.singletonList(MainActivity.wallpapers.get(1)), MainActivity.favoriteWallpapers);
        assertEquals(R.drawable.ic_favorite_true, icon(heart));
        // Favorites are kept in default preferences under "favorites" as a JSON array of URLs.
        assertEquals("[\"" + url + "\"]", PreferenceManager.getDefaultSharedPreferences(main).getString("favorites", null));

        // A new start reads the favorite back and shows its heart
        MainActivity.favoriteUrls.clear();
        // The static list was cleared just before, so the URL found after this start was read back
        // from preferences.
        main = startMain();
        assertEquals(Collections.singletonList(url), MainActivity.favoriteUrls);
        list = (RecyclerView) main.findViewById(R.id.wallpaperList);
        heart = (ImageView) item(list, 1, R.id.wallpaperFavorite);
        assertEquals(R.drawable.ic_favorite_true, icon(heart));

        heart.performClick();
        dialog = latestDialog();
        assertEquals("Remove from favorites wallpapers", title(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(MainActivity.favoriteUrls.isEmpty());
        assertTrue(MainActivity.favoriteWallpapers.isEmpty());
        assertEquals(R.drawable.ic_favorite_false, icon(heart));
        // Removing the last favorite writes an empty array rather than dropping the key.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(main).getString("favorites", null));
    }

    @Test
    public void shareNeedsThePermissionAndALoadedThumbnail() throws Exception {
        MainActivity main = startMain();
        shareFirstThenLost(main, refresh(main));
    }

    /**
     * Shares the first thumbnail without and with the storage permission, then the one whose
     * image the server lacks; a grid whose first and fifth thumbnails are such is on screen.
     */
    static void shareFirstThenLost(MainActivity main, RecyclerView list) throws Exception {
        // Without the storage permission the share shows an explanation dialog and starts no
        // activity.
        item(list, 0, R.id.wallpaperShare).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(main.getString(R.string.storage_required_title), title(dialog));
        assertEquals(main.getString(R.string.how_to_permission), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The thumbnail's bitmap must be loaded before sharing, since the share works from it.
        waitForBitmap((ImageView) item(list, 0, R.id.wallpaperThumb));
        item(list, 0, R.id.wallpaperShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The image is written as a non-empty PNG in a folder named Download, and that file is
        // what the send intent carries.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Download", file.getParentFile().getName());
        assertTrue(file.getName().endsWith(".png") && file.length() > 0);

        // Scrolling first makes position 4 bound, so item can reach the fifth wallpaper, whose
        // image the server lacks.
        list.scrollToPosition(4);
        item(list, 4, R.id.wallpaperShare).performClick();
        assertEquals("Error while trying to share", ShadowToast.getTextOfLatestToast());
    }
}
