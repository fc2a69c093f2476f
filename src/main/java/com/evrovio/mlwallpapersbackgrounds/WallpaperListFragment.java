/*
 * Shows the wallpapers held in the shared MainActivity.wallpapers list in a two-column grid, and
 * lets the user reorder or reload them. The layout method finds the list, empty-text and button
 * views, keeps the list and empty-text in static fields, and calls showWallpapers to attach an
 * adapter. The floating button shuffles the list when isShuffled reports a mixed order, and
 * otherwise calls loadWallpapers. The Volley callback in loadWallpapers appends new entries to the
 * shared list and notifies the adapter. The menu handler sorts by index, either ascending or
 * descending, or shuffles; each choice rebuilds the adapter over the same list and updates the
 * button icon.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.h;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.evrovio.mlwallpapersbackgrounds.adapter.WallpapersAdapter;
import com.evrovio.mlwallpapersbackgrounds.ads.AdHelper;
import com.evrovio.mlwallpapersbackgrounds.func.Wallpaper;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperListFragment extends h {

    /**
     * Holds the context passed to a(Context) when that context is an Activity; v() sets it back to
     * null.
     */
    FragmentActivity activityCallback;
    /**
     * Kept as a field so the menu handler can switch its icon between refresh and random after a
     * sort or shuffle.
     */
    FloatingActionButton fab;

    /**
     * Initialise the Main Wallpaper List
     */
    public static RecyclerView wallpaperList;
    /**
     * Static so that the static showWallpapers can replace it. A new one is built on every sort or
     * shuffle, and the network callback notifies whichever one is current.
     */
    public static WallpapersAdapter adapter;
    /**
     * Made visible by showWallpapers only when the shared list is empty; the network callback
     * hides it once entries arrive.
     */
    public static AppCompatTextView noWallpaperView;
    ProgressDialog progressDialog;

    /**
     * Fetches a JSON array from AppConstants.appListUrl through the MyVolley queue. A dialog that
     * cannot be cancelled stays up until one of the two callbacks dismisses it. Each array element
     * becomes a Wallpaper whose index is its position in the response.
     */
    private void loadWallpapers() {
        // Show app loading status
        progressDialog = new ProgressDialog(d());
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // GET list of wallpapers using JsonArrayRequest Volley
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(AppConstants.appListUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // held is one past the highest index already in the list, so it does not depend on
                // the current sort order; for example, indices 2,0,1 give 3, and an empty list
                // gives 0.
                int held = 0;
                for (Wallpaper w : MainActivity.wallpapers) {
                    held = Math.max(held, w.index + 1);
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // A malformed element or a missing key throws JSONException, which is
                        // printed; only that element is skipped, and the later ones are still
                        // read.
                        JSONObject jsonResponse = (JSONObject) response.get(i);
                        Wallpaper w = new Wallpaper();
                        w.index = i;
                        w.name = jsonResponse.getString("wallpaper_name");
                        w.siteName = jsonResponse.getString("wallpaper_site_name");
                        w.siteUrl = jsonResponse.getString("wallpaper_site_url");
                        w.url = jsonResponse.getString("wallpaper_url");
                        // Only positions past the highest index held are appended, so a reload
                        // never duplicates entries. Entries already held are kept as they are,
                        // even if the response has changed them.
                        if (i >= held) {
                            MainActivity.wallpapers.add(w);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Display the list of wallpapers
                if (MainActivity.wallpapers.size() > 0) {

                    // Reached only when the list is non-empty, so an empty response leaves the
                    // empty-text and the adapter as they were.
                    if (noWallpaperView.getVisibility() == View.VISIBLE)
                        noWallpaperView.setVisibility(View.GONE);

                    // Reload the new list of wallpapers
                    adapter.notifyDataSetChanged();
                }

                // Dismiss loading dialog
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Initialise error message
                String message = null;

                // Check the type of error
                if (error instanceof NetworkError) {
                    message = "Error while connecting to Internet. Please check your connection.";

                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again later.";

                } else if (error instanceof AuthFailureError) {
                    message = "Error while connecting to Internet. Please check your connection.";

                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again later.";

                } else if (error instanceof NoConnectionError) {
                    message = "Error while connecting to Internet. Please check your connection.";

                } else if (error instanceof TimeoutError) {
                    message = "Connection timeout! Please check your internet connection.";
                }

                // Dismiss loading dialog
                progressDialog.dismiss();

                // Display error message
                Toast.makeText(f(), message, Toast.LENGTH_LONG).show();
            }
        });
        // Request the JsonArrayRequest using MyVolley
        MyVolley.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Returns false for an empty list, for indices in ascending order, or in descending order; a
     * skipped element leaves a gap in them. Otherwise it returns true. For example, [0,1,3] and
     * [3,1,0] give false, while [1,0,3] gives true.
     */
    private Boolean isShuffled() {
        int s = MainActivity.wallpapers.size();
        boolean bShuffle = false;
        // Checking whether list is already shuffled or not
        if (s > 0) {
            // minInd is one past the previous index, so any index equal to or below its
            // predecessor ends the first pass.
            int minInd = 0;
            for (Wallpaper w : MainActivity.wallpapers) {
                if (w.index < minInd) {
                    bShuffle = true;
                    break;
                }
                minInd = w.index + 1;
            }
        } else {
            return bShuffle;
        }
        // Not in ascending order: it is shuffled unless it is in descending order
        if (bShuffle) {
            // Each index must be below the one before it.
            int maxInd = Integer.MAX_VALUE;
            int mInd;
            bShuffle = false;
            for (Wallpaper w : MainActivity.wallpapers) {
                mInd = w.index;
                if (mInd >= maxInd) {
                    bShuffle = true;
                    break;
                }
                maxInd = mInd;
            }
        }

        return bShuffle;
    }

    /**
     * The adapter wraps the shared list itself, so later sorts and appends show in the grid once
     * the adapter is notified or replaced. This method dereferences the static views, so it must
     * run after the layout method has assigned them.
     */
    public static void showWallpapers(Context context) {
        // Display no wallpaper found text
        noWallpaperView.setVisibility(MainActivity.wallpapers.size() > 0 ? View.GONE : View.VISIBLE);
        adapter = new WallpapersAdapter(context, MainActivity.wallpapers);
        wallpaperList.setAdapter(adapter);
        wallpaperList.setLayoutManager(new GridLayoutManager(context, 2)); // 2 columns
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        wallpaperList = rootView.findViewById(R.id.wallpaperList);
        noWallpaperView = rootView.findViewById(R.id.no_wallpaper);
        /*
         * Banner ad unit
         */
        LinearLayout adContainerView = rootView.findViewById(R.id.unitAds);
        AdHelper.showBannerAd(f(), adContainerView);

        // The icon must match what a click will do: random when isShuffled is true, since the
        // click then reshuffles, and refresh otherwise, since the click then reloads.
        fab = rootView.findViewById(R.id.fab);
        // Change Fab Image depending on shuffle status
        if (isShuffled()) {
            fab.setImageResource(R.drawable.ic_random);
        } else {
            fab.setImageResource(R.drawable.ic_refresh);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluated at click time on the current list, so after a sort by index from the
                // menu, the next click reloads instead of shuffling.
                if (isShuffled()) {
                    Collections.shuffle(MainActivity.wallpapers);
                    adapter = new WallpapersAdapter(f(), MainActivity.wallpapers);
                    wallpaperList.swapAdapter(adapter, false);

                } else {
                    loadWallpapers();
                }
            }
        });
        // Display wallpapers in a list
        showWallpapers(f());

        return rootView;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Keep a reference to the host activity
        if (context instanceof Activity) {
            activityCallback = (FragmentActivity) context;
        }
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        // Adds the sort items, which the item handler below matches by id.
        inflater.inflate(R.menu.menu_wallpaper_fragment, menu);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        f().setTitle(g().getString(R.string.app_name));
        b(true);
    }

    @Override
    public boolean a(MenuItem item) {

        // Both sorts compare by index alone; Collections.sort is stable, so entries with equal
        // indices keep their relative order.
        int id = item.getItemId();

        // Sort by Latest
        if (id == R.id.action_latest) {
            // On an empty list nothing happens, and the button icon is left unchanged.
            if (MainActivity.wallpapers.size() > 0) {
                Collections.sort(MainActivity.wallpapers, new Comparator<Wallpaper>() {
                    @Override
                    public int compare(Wallpaper w1, Wallpaper w2) {
                        if (w1.index > w2.index)
                            return 1;
                        if (w1.index < w2.index)
                            return -1;
                        return 0;
                    }
                });
                // A new adapter is attached so that every position rebinds. The refresh icon is
                // right for both sort directions, because isShuffled returns false for ascending
                // and for descending order.
                adapter = new WallpapersAdapter(f(), MainActivity.wallpapers);
                wallpaperList.setAdapter(adapter);
                // Change Fab icon to refresh
                fab.setImageResource(R.drawable.ic_refresh);
            }
        }
        // Sort by Oldest
        else if (id == R.id.action_oldest) {
            if (MainActivity.wallpapers.size() > 0) {
                Collections.sort(MainActivity.wallpapers, new Comparator<Wallpaper>() {
                    @Override
                    public int compare(Wallpaper w1, Wallpaper w2) {
                        if (w1.index > w2.index)
                            return -1;
                        if (w1.index < w2.index)
                            return 1;
                        return 0;
                    }
                });
                adapter = new WallpapersAdapter(f(), MainActivity.wallpapers);
                wallpaperList.setAdapter(adapter);
                // Change Fab icon to refresh
                fab.setImageResource(R.drawable.ic_refresh);
            }
        }
        // Sort Randomly
        else if (id == R.id.action_random) {
            if (MainActivity.wallpapers.size() > 0) {
                Collections.shuffle(MainActivity.wallpapers);
                adapter = new WallpapersAdapter(f(), MainActivity.wallpapers);
                wallpaperList.swapAdapter(adapter, false);
                // Change Fab icon to random
                fab.setImageResource(R.drawable.ic_random);
            }
        }

        // The superclass result is returned even when one of the ids above was handled.
        return super.a(item);
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
    }

    @Override
    public void h(Bundle outState) {
        super.h(outState);
    }

    @Override
    public void v() {
        super.v();
        activityCallback = null; // clean up
    }
}
