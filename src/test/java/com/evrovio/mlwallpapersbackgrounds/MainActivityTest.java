/*
 * Starts MainActivity and uses the fragment manager to check which fragment fills the container
 * after launch and after each navigation tap. It also checks the title each screen sets and the
 * empty-list text shown before any fetch.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheListAndNavigatesToFavoritesAndSettings() {
        MainActivity main = startMain();
        assertTrue(current(main) instanceof WallpaperListFragment);
        assertEquals(main.getString(R.string.app_name), main.getTitle());
        // No fetch has run yet, so the list screen shows its empty text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_wallpaper).getVisibility());

        navigate(main, R.id.navigation_favorites);
        assertTrue(current(main) instanceof FavoritesFragment);
        assertEquals("Favorites Wallpaper", main.getTitle());

        navigate(main, R.id.navigation_settings);
        assertTrue(current(main) instanceof SettingsFragment);
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
