/*
 * Hosts three screens in one container and swaps between them from the bottom navigation, creating
 * a new fragment on every tap. Before any screen appears, onCreate loads the saved favorite URLs
 * from the default shared preferences into the static favoriteUrls list and publishes a shared
 * editor, so the later code works on state that is already filled in. The wallpaper list is added
 * only on a first start. On recreation the fragment manager restores the screen that was showing,
 * and adding another here would stack a second one.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.evrovio.mlwallpapersbackgrounds.func.Wallpaper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's start: a container for the wallpaper list, favorites and settings screens, switched by
 * the bottom navigation. The lists below are shared by all the screens and their adapters.
 */
public class MainActivity extends AppCompatActivity {

    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    public static ArrayList<Wallpaper> favoriteWallpapers = new ArrayList<>();
    public static ArrayList<String> favoriteUrls = new ArrayList<>();
    public static Gson gson = new Gson();
    /**
     * Null until the first MainActivity has run onCreate.
     */
    public static SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The adapters keep the favorite URLs as JSON under "favorites"
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // The list is static and outlives the activity, so without this a recreated activity would
        // append the stored URLs a second time.
        favoriteUrls.clear();
        String json = preferences.getString("favorites", null);
        if (json != null) {
            // The stored value is a JSON string array; for example, ["a","b"] becomes favoriteUrls
            // [a, b] in the same order, with duplicates kept.
            favoriteUrls.addAll(Arrays.asList(gson.fromJson(json, String[].class)));
        }

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_wallpapers:
                        showFragment(new WallpaperListFragment());
                        return true;
                    case R.id.navigation_favorites:
                        showFragment(new FavoritesFragment());
                        return true;
                    case R.id.navigation_settings:
                        showFragment(new SettingsFragment());
                        return true;
                }
                return false;
            }
        });

        if (savedInstanceState == null) {
            showFragment(new WallpaperListFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        RateDialog.showRateDialog(this);
    }
}
