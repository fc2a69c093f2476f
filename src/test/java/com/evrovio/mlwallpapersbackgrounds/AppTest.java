package com.evrovio.mlwallpapersbackgrounds;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovio.mlwallpapersbackgrounds.func.Wallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import listserver.ListServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from MainActivity against the list server stand-in, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ListServer server;

    @Before
    public void startServer() throws Exception {
        server = new ListServer();
        // Set before any activity starts, so every fetch of the list goes to the local server.
        AppConstants.appListUrl = server.url("ml.json");
        // The app keeps its lists in static fields, which outlive a test
        MainActivity.wallpapers.clear();
        MainActivity.favoriteWallpapers.clear();
        MainActivity.favoriteUrls.clear();
    }

    @After
    public void stopServer() throws Exception {
        // A decode that ends after Glide.tearDown starts a new Glide on its thread while the next
        // test's environment is being set up, and that failed start breaks Glide for the run. So
        // Glide's threads are let go idle first.
        final int[] idleChecks = {0};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().startsWith("glide-") && thread.getState() == Thread.State.RUNNABLE) {
                        idleChecks[0] = 0;
                        return false;
                    }
                }
                return ++idleChecks[0] > 3;
            }
        });
        server.stop();
        Glide.tearDown();
    }

    static MainActivity startMain() {
        // Setup runs create, start and resume, so the first screen is already shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper, and lets the network and Glide threads work, until the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. Each round sleeps 20 ms of real time for the background threads,
        // then advances the paused main looper by 20 ms so posted callbacks run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void waitForBitmap(final ImageView view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    /**
     * Checks that the intent opens the detail screen of the wallpaper.
     */
    static void assertOpens(Intent intent, Wallpaper wallpaper) {
        assertEquals(WallpaperDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(wallpaper.name, wallpaper.url, wallpaper.siteName, wallpaper.siteUrl), Arrays.asList(
                intent.getStringExtra("nameWall"), intent.getStringExtra("urlWall"),
                intent.getStringExtra("siteWall"), intent.getStringExtra("siteWallURL")));
    }

    /**
     * Taps the refresh button of the list screen and waits until the grid shows the list.
     */
    static RecyclerView refresh(MainActivity main) throws Exception {
        main.findViewById(R.id.fab).performClick();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.wallpaperList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any child shows the adapter has items; a list that stays empty ends in a
                // timeout.
                return list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * A view of the grid's item at the position, once the grid has laid it out.
     */
    static View item(final RecyclerView list, final int position, int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until the grid has laid that position out, which can take several looper
                // runs.
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void navigate(MainActivity main, int item) {
        main.findViewById(R.id.navigation).findViewById(item).performClick();
        // The fragment transaction is committed asynchronously, so the looper runs before the new
        // screen's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button of a dialog; the dialog hands the press on through the main looper.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(AlertDialog dialog) {
        // The title view of a support dialog, found by its appcompat id.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
