/*
 * Tests the favorites screen against favorites stored the way MainActivity reads them.
 * openFavorites writes the URLs as a JSON array under favorites before the activity starts, then
 * fetches the server list and switches screens. Stored URLs are shown as matching wallpapers in
 * list order. The tests cover the empty text, adding from the list grid, removal with its dialog,
 * opening a thumbnail and sharing.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovio.mlwallpapersbackgrounds.func.Wallpaper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.evrovio.mlwallpapersbackgrounds.WallpaperListTest.icon;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTest {

    /**
     * Stores the favorites as the app does, then starts it, fetches the list and opens the
     * favorites screen.
     */
    private MainActivity openFavorites(String... files) throws Exception {
        String[] urls = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // Only the file name varies, so a name the server list lacks, such as unknown, matches
            // no wallpaper.
            urls[i] = server.url("s1600/" + files[i] + ".png");
        }
        // commit writes synchronously, unlike apply, so the value is in place before startMain
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("favorites", MainActivity.gson.toJson(urls)).commit();
        MainActivity main = startMain();
        // The list is fetched first because favorites are shown as wallpapers from the fetched
        // list.
        refresh(main);
        navigate(main, R.id.navigation_favorites);
        return main;
    }

    @Test
    public void showsTheFavoritesInListOrderOrTheEmptyText() throws Exception {
        MainActivity main = openFavorites("unknown");
        RecyclerView favorites = (RecyclerView) main.findViewById(R.id.wallpaperList);
        assertEquals(0, favorites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_favorite).getVisibility());

        navigate(main, R.id.navigation_wallpapers);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.wallpaperList);
        // Position 3 is favorited before position 0, yet Red Dunes comes first, so the order
        // follows the server list and not the order of adding.
        for (int position : new int[]{3, 0}) {
            item(list, position, R.id.wallpaperFavorite).performClick();
            // Each heart tap asks for confirmation, and the positive button adds the favorite.
            press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        }
        navigate(main, R.id.navigation_favorites);
        favorites = (RecyclerView) main.findViewById(R.id.wallpaperList);
        assertEquals("Favorites Wallpaper", main.getTitle());
        assertEquals(View.GONE, main.findViewById(R.id.no_favorite).getVisibility());
        assertEquals(2, favorites.getAdapter().getItemCount());
        assertEquals("Red Dunes", ((TextView) item(favorites, 0, R.id.wallpaperTitle)).getText().toString());
        assertEquals("Yellow Fields", ((TextView) item(favorites, 1, R.id.wallpaperTitle)).getText().toString());
        // On this screen the favorite button shows a delete icon instead of a heart.
        assertEquals(R.drawable.ic_delete, icon((ImageView) item(favorites, 1, R.id.wallpaperFavorite)));
    }

    @Test
    public void deleteRemovesTheFavoriteEverywhere() throws Exception {
        MainActivity main = openFavorites("red", "green");
        RecyclerView favorites = (RecyclerView) main.findViewById(R.id.wallpaperList);
        Wallpaper green = MainActivity.wallpapers.get(1);

        item(favorites, 0, R.id.wallpaperFavorite).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Remove from favorites wallpapers", title(dialog));
        // The negative button cancels, so both favorites stay.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, favorites.getAdapter().getItemCount());

        item(favorites, 0, R.id.wallpaperFavorite).performClick();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        // A removal must reach all three stores: the URL list, the wallpaper list and the saved
        // JSON.
        assertEquals(Collections.singletonList(green.url), MainActivity.favoriteUrls);
        assertEquals(Collections.singletonList(green), MainActivity.favoriteWallpapers);
        assertEquals("[\"" + green.url + "\"]", PreferenceManager.getDefaultSharedPreferences(main).getString("favorites", null));
        favorites = (RecyclerView) main.findViewById(R.id.wallpaperList);
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals("Green Hills", ((TextView) item(favorites, 0, R.id.wallpaperTitle)).getText().toString());

        navigate(main, R.id.navigation_wallpapers);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.wallpaperList);
        // Back on the list, Red Dunes shows an empty heart again while Green Hills stays filled.
        assertEquals(R.drawable.ic_favorite_false, icon((ImageView) item(list, 0, R.id.wallpaperFavorite)));
        assertEquals(R.drawable.ic_favorite_true, icon((ImageView) item(list, 1, R.id.wallpaperFavorite)));
    }

    @Test
    public void thumbnailOpensTheWallpaper() throws Exception {
        MainActivity main = openFavorites("red", "blue");
        RecyclerView favorites = (RecyclerView) main.findViewById(R.id.wallpaperList);
        // Index 2 of the fetched list is the blue wallpaper, so favorite position 1 must open it.
        Wallpaper blue = MainActivity.wallpapers.get(2);

        item(favorites, 1, R.id.wallpaperThumb).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), blue);
    }

    @Test
    public void shareNeedsThePermissionAndALoadedThumbnail() throws Exception {
        MainActivity main = openFavorites("red", "green", "blue", "yellow", "lost");
        RecyclerView favorites = (RecyclerView) main.findViewById(R.id.wallpaperList);
        assertEquals(5, favorites.getAdapter().getItemCount());
        // The sharing checks from the list test are reused on this grid.
        WallpaperListTest.shareFirstThenLost(main, favorites);
    }
}
