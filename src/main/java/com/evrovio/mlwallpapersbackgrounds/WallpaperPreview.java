package com.evrovio.mlwallpapersbackgrounds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * A full-screen wallpaper preview.
 */
public class WallpaperPreview extends AppCompatActivity {
    /**
     * Whether the controls and the action bar are currently shown.
     */
    private boolean controlsVisible;

    /**
     * The instance of the {@link PhotoView} which holds the wallpaper image.
     */
    private PhotoView photoView;
    /**
     * The flags to pass to {@link View#setSystemUiVisibility} to hide the status and navigation bars.
     */

    @SuppressLint("InlinedApi")
    private static final int UI_FULLSCREEN_FLAGS =
            View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * Delay in milliseconds between hiding or showing the controls and updating the system UI.
     */
    private static final int UI_ANIMATION_DELAY = 300;

    /**
     * An instance to handle the UI visibility.
     */
    private final Handler handler = new Handler();

    /**
     * The runnable instance which hides the system UI.
     */
    private final Runnable hideSystemUiTask = new Runnable() {
        // Runs only if show() has not removed it during the delay.
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of the status and navigation bars
            contentView.setSystemUiVisibility(UI_FULLSCREEN_FLAGS);
        }
    };

    /**
     * The runnable instance which displays the action bar.
     */
    private final Runnable showControlsTask = new Runnable() {
        // Runs only if hide() has not removed it during the delay.
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The reference of controls view
     */
    private View controlsView;

    /**
     * The reference of content view
     */
    private View contentView;

    /**
     * The runnable instance which triggering {@link #hide} action after a certain delay
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI. This is to prevent the jarring behavior of controls going away
     * while interacting with activity UI.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every touch restarts the countdown, so the controls hide 3000 ms after the last
            // touch.
            scheduleHide(3000);
            // Returning false leaves the event unconsumed, so the view still handles the touch
            // normally.
            return false;
        }
    };

    private void scheduleHide(int maxDelay) {
        // Removing first keeps at most one pending hide, so each call pushes the deadline back
        // instead of adding another.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, maxDelay);
    }

    /**
     * Helper method to toggle fullscreen. This toggle depending on the last state
     */
    private void toggleFullscreen() {
        // The field holds the current state, so a tap hides when shown and shows when hidden.
        if (controlsVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Hides the action bar and the controls, then the system UI.
     */
    private void hide() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        controlsView.setVisibility(View.GONE);

        controlsVisible = false;

        // Cancel any pending show first, or a show posted just before this hide would bring the
        // controls back after they were hidden.
        handler.removeCallbacks(showControlsTask);
        // The delay lets the action bar and controls go away before the status and navigation bars
        // are hidden.
        handler.postDelayed(hideSystemUiTask, UI_ANIMATION_DELAY);
    }

    /**
     * Shows the system UI, then the action bar and the controls.
     */
    @SuppressLint("InlinedApi")
    private void show() {
        // Only the layout flags are kept, so the content stays laid out behind the bars and does
        // not resize when they appear or disappear.
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        controlsVisible = true;

        // Mirror of hide(): drop a pending bar-hiding task so it cannot hide the system UI again
        // right after it was shown.
        handler.removeCallbacks(hideSystemUiTask);
        handler.postDelayed(showControlsTask, UI_ANIMATION_DELAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // URL of the wallpaper to display
        Intent intent = getIntent();
        // This is null when the launching intent carries no such extra.
        String wallpaperUrl = intent.getStringExtra("WallpaperURL");

        setContentView(R.layout.activity_wallpaper_preview);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // The controls are visible when the activity starts, so the state begins as shown; the
        // hide posted from onPostCreate sets it to false.
        this.controlsVisible = true;
        this.controlsView = findViewById(R.id.fullscreen_content_controls);
        this.contentView = findViewById(R.id.fullscreen_content);
        this.photoView = (PhotoView) findViewById(R.id.fullimage);

        ImageView btnBack = (ImageView) findViewById(R.id.arrow_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The same placeholder drawable is passed to both calls, so the image view shows it in
        // either case until the wallpaper is loaded.
        Glide.with(WallpaperPreview.this)
                .load(wallpaperUrl)
                .apply(new RequestOptions().placeholder(R.drawable.ic_placeholder_wallpaper)
                        .error(R.drawable.ic_placeholder_wallpaper)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(photoView);

        // Set up the user interaction to toggle the status bar
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullscreen();
            }
        });

        // Upon interacting with UI controls, delay any scheduled hide()
        // operations to prevent the jarring behavior of controls going away
        // while interacting with the UI.
        findViewById(R.id.dummy_button).setOnTouchListener(touchListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Returning true marks the Up item as handled here, so the superclass does not process
            // it again.
            NavUtils.navigateUpFromSameTask(WallpaperPreview.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleHide(100);
    }
}
