/*
 * Shows, in a two-column grid, each wallpaper whose url appears in MainActivity.favoriteUrls, with
 * an ad row and an empty-state message. When its view is created it stores the grid and message
 * views in static fields, rebuilds MainActivity.favoriteWallpapers from the shared lists and binds
 * a new FavoritesAdapter. The public static showFavorites can rebind from outside, but only while
 * the view exists, because onDestroyView clears those fields.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovio.mlwallpapersbackgrounds.adapter.FavoritesAdapter;
import com.evrovio.mlwallpapersbackgrounds.ads.AdHelper;

public class FavoritesFragment extends h {

    FragmentActivity callbacks;
    public static AppCompatTextView emptyView;
    public static FavoritesAdapter adapter;
    public static RecyclerView favoriteList;

    /**
     * Requires favoriteList and emptyView to be set by onViewCreated. The message shows only when
     * the shared list is empty. Each call builds a fresh adapter over the shared list.
     */
    public static void showFavorites(Context context) {

        if (MainActivity.favoriteWallpapers.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter = new FavoritesAdapter(context, MainActivity.favoriteWallpapers);
        favoriteList.setAdapter(adapter);
        // A span count of 2 puts items 0 and 1 on the first row, items 2 and 3 on the next, and so
        // on.
        favoriteList.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorites, container, false);
        return v;
    }

    @Override
    public void h(Bundle savedInstanceState) {
        super.h(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes any attaching Activity is a FragmentActivity. callbacks is set to null
        // again in v().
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the static views and adapter so they don't keep a destroyed screen alive.
        emptyView = null;
        adapter = null;
        favoriteList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout adView = view.findViewById(R.id.unitAds);
        AdHelper.loadAd(f(), adView);

        // The views are stored before loadFavorites and showFavorites run, because showFavorites
        // reads the static fields, not this view.
        favoriteList = view.findViewById(R.id.wallpaperList);
        emptyView = view.findViewById(R.id.no_favorite);
        loadFavorites();
        showFavorites(f());
        f().setTitle("Favorites Wallpaper");
    }

    public void loadFavorites() {
        // Clearing first means repeated calls never duplicate entries. For example, five
        // wallpapers with two urls in favoriteUrls always give a list of two.
        MainActivity.favoriteWallpapers.clear();
        for (int i = 0; i < MainActivity.wallpapers.size(); i++) {
            // Keeps the order of MainActivity.wallpapers, not the order URLs were marked as
            // favorite; a URL with no matching wallpaper is simply skipped.
            if (MainActivity.favoriteUrls.contains(MainActivity.wallpapers.get(i).url)) {
                MainActivity.favoriteWallpapers.add(MainActivity.wallpapers.get(i));
            }
        }
    }
}
