/*
 * Reads the wallpaper's name, image URL, site name and site URL from the starting intent, loads
 * the image with Glide, and wires three buttons. The site label opens its URL in whatever app
 * handles ACTION_VIEW. The preview button passes the image URL on to WallpaperPreview, and the set
 * button hands the loaded bitmap and the root view to a dialog. Glide delivers the bitmap
 * asynchronously, so the set button only works once that load has finished.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows one wallpaper with its site, and offers to set it as wallpaper or to preview it.
 */
public class WallpaperDetail extends AppCompatActivity {

    /**
     * The full-size wallpaper, once loaded.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);

        final Intent intent = getIntent();
        final String url = intent.getStringExtra("urlWall");
        setTitle(intent.getStringExtra("nameWall"));

        final ImageView image = (ImageView) findViewById(R.id.detail_image);
        // Loading into a SimpleTarget instead of straight into the ImageView keeps the decoded
        // Bitmap for the set button. The field stays null until onResourceReady runs.
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmap = resource;
                image.setImageBitmap(resource);
            }
        });

        TextView site = (TextView) findViewById(R.id.detail_site);
        site.setText(intent.getStringExtra("siteWall"));
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("siteWallURL"))));
            }
        });

        final View root = findViewById(R.id.detail_root);
        findViewById(R.id.detail_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the image has loaded does nothing, because there is no bitmap to
                // set yet.
                if (bitmap != null) {
                    new WallpaperSetDialogFragment(WallpaperDetail.this, bitmap, root)
                            .show(getFragmentManager(), "setWallpaper");
                }
            }
        });

        findViewById(R.id.detail_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent preview = new Intent(WallpaperDetail.this, WallpaperPreview.class);
                preview.putExtra("WallpaperURL", url);
                startActivity(preview);
            }
        });
    }
}
