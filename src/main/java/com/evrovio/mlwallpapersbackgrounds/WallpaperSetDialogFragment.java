/*
 * Offers a three-item dialog that applies a bitmap to the home screen, the lock screen, or both.
 * Each choice is posted to the main looper. Home and lock go through setWallpaperOrShare, which
 * reads the WallpaperSetBySystem preference. If it is true, the image goes to a system chooser; if
 * not, WallpaperManager.setBitmap is called with the matching flag. The "both" choice calls
 * setWallpaper, which applies the bitmap with the system flag and then the lock flag, and reports
 * the result in a Snackbar on the view given to the constructor. Every path acts only on API level
 * N and above.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Wallpaper set options
 */

@SuppressLint("ValidFragment")
public class WallpaperSetDialogFragment extends DialogFragment {

    /**
     * Used for the dialog builder, WallpaperManager, the media store insert and the toasts; the
     * preference lookup uses getContext() instead.
     */
    Context context;
    Bitmap bitmap;
    /**
     * Anchor for the Snackbar shown after both screens are set.
     */
    View view;

    public WallpaperSetDialogFragment(Context context, Bitmap bitmap, View view) {
        this.context = context;
        this.bitmap = bitmap;
        this.view = view;
    }

    /**
     * Inserts the bitmap into the media store images with the title "Title" and parses the
     * returned content path into a Uri. A null path makes Uri.parse throw, which the catch in
     * setWallpaperOrShare turns into a toast.
     */
    private Uri saveBitmapToUri(Bitmap inImage, Context inContext) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    // Set Wallpaper on both home and lock screen
    private void setWallpaper(int setFor) {
        // Each setBitmap call applies one target flag. If the first call throws IOException, the
        // second is skipped and a toast shows the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                WallpaperManager.getInstance(context).setBitmap(bitmap, null, true,
                        WallpaperManager.FLAG_SYSTEM);
                WallpaperManager.getInstance(context).setBitmap(bitmap, null, true,
                        WallpaperManager.FLAG_LOCK);
                // Display Snackbar msg
                Snackbar.make(view, setFor, Snackbar.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Set wallpaper through the system chooser or directly, depending on the preference
    private void setWallpaperOrShare(int flag, int statusId) {
        // Check if device's API supports Wallpaper Manager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Get the preference to check which wallpaper setting mode is enabled
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // A missing key defaults to true, so the system chooser is used unless this preference
            // has been stored as false.
            boolean setBySystem = prefs.getBoolean("WallpaperSetBySystem", true);
            // Set Wallpaper By System
            if (setBySystem) {
                try {
                    // The chooser needs a content URI, so the bitmap is first saved to the media
                    // store. Any exception on this path is caught and its message is shown in a
                    // toast.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(saveBitmapToUri(bitmap, context), "image/*");
                    intent.putExtra("png", "image/*");
                    startActivity(Intent.createChooser(intent, "Set as"));
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Set Wallpaper By App
            else {
                try {
                    // flag selects the home or lock target, and statusId is the string resource
                    // shown in the toast when the call succeeds.
                    WallpaperManager.getInstance(context).setBitmap(bitmap, null, true,
                            flag);
                    Toast.makeText(context, statusId, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.set_wallpaper)
                .setItems(R.array.set_wallpaper_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of the selected item
                        switch (which) {
                            // which follows the order of set_wallpaper_options: 0 is home, 1 is
                            // lock, 2 is both.
                            case 0:
                                // Posting to the main looper runs the work after this click
                                // handler has returned, instead of inside it.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        setWallpaperOrShare(WallpaperManager.FLAG_SYSTEM, R.string.home_set);
                                    }

                                });
                                break;
                            case 1:
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        setWallpaperOrShare(WallpaperManager.FLAG_LOCK, R.string.lock_screen_set);
                                    }

                                });
                                break;
                            case 2:
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        setWallpaper(R.string.both_set);
                                    }

                                });
                                break;
                        }
                    }
                });
        return builder.create();
    }


}
