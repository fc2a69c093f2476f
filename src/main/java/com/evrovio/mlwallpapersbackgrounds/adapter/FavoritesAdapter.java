/*
 * Shows the favourite wallpapers in a RecyclerView and handles the three actions on each row:
 * opening the detail screen, removing the favourite, and sharing the thumbnail. onCreateViewHolder
 * inflates a row and onBindViewHolder fills it and attaches click listeners that capture the bound
 * position. Removal edits the shared favourite lists held statically in MainActivity, asks both
 * list screens to refresh, and saves the URL list as JSON through MainActivity.editor. Sharing
 * writes the thumbnail's bitmap to a PNG in Downloads and hands its Uri to a share chooser.
 */
package com.evrovio.mlwallpapersbackgrounds.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrovio.mlwallpapersbackgrounds.MainActivity;
import com.evrovio.mlwallpapersbackgrounds.R;
import com.evrovio.mlwallpapersbackgrounds.WallpaperDetail;
import com.evrovio.mlwallpapersbackgrounds.FavoritesFragment;
import com.evrovio.mlwallpapersbackgrounds.WallpaperListFragment;
import com.evrovio.mlwallpapersbackgrounds.func.Wallpaper;
import com.evrovio.mlwallpapersbackgrounds.util.ClickState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        /**
         * Replaced by the constructor with the caller's list reference itself; getItemCount and
         * every bind and click read from it.
         */
        List<Wallpaper> wallpapers = Collections.emptyList();
        /**
         * Overwritten on every bind, so it only holds the last bound row; the click listeners read
         * wallpapers.get(position) instead.
         */
        Wallpaper currentItem;
        private LayoutInflater inflater;


    // data is passed into the constructor
        public FavoritesAdapter(Context context, List<Wallpaper> data) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.wallpapers = data;
        }

    // holds the views of one wallpaper row
        class FavoritesViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail, favoriteButton, shareButton;
            TextView  titleView;
            boolean favorite = false;
            public FavoritesViewHolder(View itemView) {
                super(itemView);
                shareButton = itemView.findViewById(R.id.wallpaperShare);
                thumbnail = itemView.findViewById(R.id.wallpaperThumb);
                favoriteButton = itemView.findViewById(R.id.wallpaperFavorite);
                titleView = itemView.findViewById(R.id.wallpaperTitle);
            }
        }

        /**
         * Shares only after the storage check passes; otherwise it shows an explanation dialog and
         * does not request the permission.
         */
        private void shareImage(ImageView imageView) {

            if (hasStoragePermission()) {
                // A null Uri means the thumbnail had no bitmap to save or the write failed; both
                // end in the error toast.
                Uri uri = saveImageForShare(imageView);
                if (uri != null) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sharingIntent.setType("image/*");
                    context.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                } else {
                    Toast
                            .makeText(context, "Error while trying to share", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                // The dialog cannot be cancelled, so it only closes through OK, whose handler does
                // nothing beyond dismissing it.
                dialogBuilder.setMessage(R.string.how_to_permission).setCancelable(false).setTitle(R.string.storage_required_title).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialogBuilder.create().show();
            }


        }


        /**
         * Returns a file Uri for a fresh PNG copy of the view's current bitmap, or null if the
         * drawable is not a BitmapDrawable, permission is missing, or an IOException occurs.
         */
        private Uri saveImageForShare(ImageView imageView) {
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (hasStoragePermission()) {
                    try {
                        // The millisecond timestamp keeps file names distinct between shares; for
                        // example a time of 12345 gives share_image_12345.png.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
                        // Creates the Downloads directory if it is missing so that opening the
                        // stream does not fail for lack of a parent.
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        return Uri.fromFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        private boolean hasStoragePermission() {
            // From API 23 (M) the storage permission is granted at runtime and has to be checked;
            // on older versions it is granted at install time, so true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                return true;
            }
        }


        @Override
        public int getItemCount() {
            return wallpapers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final FavoritesViewHolder viewHolder = (FavoritesViewHolder) holder;
            currentItem = wallpapers.get(position);
            viewHolder.titleView.setText(currentItem.name);

            // For example ".../s1600/a.jpg" is loaded as ".../s320/a.jpg"; a URL without that
            // segment is loaded unchanged.
            String url = currentItem.url;
            // request the smaller thumbnail size
            url = url.replace("/s1600/", "/s320/");
            // The same drawable is shown while loading and on failure; DiskCacheStrategy.ALL keeps
            // both the downloaded and the cropped image on disk for later binds.
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.ic_placeholder_wallpaper).error(R.drawable.ic_placeholder_wallpaper).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.thumbnail);

            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WallpaperDetail.class);
                    // NEW_TASK lets startActivity work when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //Passes parameters to the new activity
                    intent.putExtra("nameWall", wallpapers.get(position).name);
                    intent.putExtra("urlWall", wallpapers.get(position).url);
                    intent.putExtra("siteWall", wallpapers.get(position).siteName);
                    intent.putExtra("siteWallURL", wallpapers.get(position).siteUrl);
                    intent.putExtra("indexWall", wallpapers.get(position).index);
                    context.startActivity(intent);
                    // The click is recorded through ClickState after the detail screen has been
                    // started.
                    ClickState.setClicked(true);
                }
            });

            // Any exception here is ignored, which leaves the button with the image from the
            // layout.
            try {
                viewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete));
            } catch (Exception e) {

            }
    // Manages the click on a wallpaper to remove it from the list of favorites
            viewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The view goes into a dialog, so it is inflated with no parent.
                    View dialogLayout = inflater.inflate(R.layout.text_dialog, null);
                    TextView msg = dialogLayout.findViewById(R.id.messageDelete);
                    msg.setText("Do you want to remove it from favorites wallpapers");

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Remove from favorites wallpapers");
                    alertDialog.setView(dialogLayout);
                    alertDialog.setCancelable(false);
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });


                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The URL is read before the wallpaper is removed from
                            // favoriteWallpapers, so if this adapter's list is that same list,
                            // position still points at the intended item.
                            MainActivity.favoriteUrls.remove(wallpapers.get(position).url);
                            MainActivity.favoriteWallpapers.remove(wallpapers.get(position));
                            // Both screens are refreshed so the main list's heart state and this
                            // favourites list match the edited lists.
                            WallpaperListFragment.showWallpapers(context);

                            FavoritesFragment.showFavorites(context);
                            // Only the URL list is stored, as JSON under the "favorites" key;
                            // commit is called after putString so the change is written.
                            String json = MainActivity.gson.toJson(MainActivity.favoriteUrls);
                            MainActivity.editor.putString("favorites", json);
                            MainActivity.editor.commit();
                            Toast.makeText(context, "Success!", Toast.LENGTH_SHORT).show();


                        }
                    });

                    AlertDialog dialog = alertDialog.create();
                    dialog.show();

                    ClickState.setClicked(true);

                }


            });

    // Manages the click on a wallpaper to share its image
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the bitmap currently in the thumbnail, which is the s320 version
                    // loaded in onBindViewHolder.
                    shareImage(viewHolder.thumbnail);
                }
            });


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = inflater.inflate(R.layout.item_view_wallpaper, parent, false);
            FavoritesAdapter.FavoritesViewHolder holder = new FavoritesAdapter.FavoritesViewHolder(view);
            return holder;
        }

}
