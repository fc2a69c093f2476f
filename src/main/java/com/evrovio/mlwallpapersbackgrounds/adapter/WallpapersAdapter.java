/*
 * Fills the main wallpaper list: each row shows a thumbnail and title, opens the detail screen on
 * tap, shares the thumbnail, and toggles the wallpaper in or out of favourites. The holder's
 * favorite flag is set from MainActivity.favoriteUrls on every bind and drives the text of the
 * confirm dialog and the branch its Yes button takes. Each toggle edits MainActivity's static
 * favourite lists, updates the heart icon in place and saves the URL list as JSON through
 * MainActivity.editor. Sharing saves the thumbnail bitmap as a PNG in Downloads and offers its Uri
 * in a share chooser.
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
import com.evrovio.mlwallpapersbackgrounds.func.Wallpaper;
import com.evrovio.mlwallpapersbackgrounds.util.ClickState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class WallpapersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        /**
         * Public and replaced by the constructor with the caller's list reference; getItemCount
         * and every bind and click read from it.
         */
        public List<Wallpaper> wallpapers = Collections.emptyList();
        /**
         * Holds only the most recently bound wallpaper; the listeners look items up by position
         * instead.
         */
        Wallpaper currentItem;
        private LayoutInflater inflater;


    // data is passed into the constructor
        public WallpapersAdapter(Context context, List<Wallpaper> data) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.wallpapers = data;
        }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        TextView  titleView;
        ImageView  shareButton, favoriteButton, thumbnail;
        /**
         * Mirrors whether the bound wallpaper's URL is in favoriteUrls; it is reset on each bind
         * and flipped by the Yes handler, so a recycled holder does not keep an earlier row's
         * state.
         */
        boolean favorite = false;
        public WallpaperViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.wallpaperThumb);
            favoriteButton = itemView.findViewById(R.id.wallpaperFavorite);
            shareButton = itemView.findViewById(R.id.wallpaperShare);
            titleView = itemView.findViewById(R.id.wallpaperTitle);
        }
    }

    /**
     * Calls saveImageForShare only once the storage check has passed; with no permission it shows
     * a non-cancellable explanation dialog and makes no permission request.
     */
    private void shareImage(ImageView imageView) {

        if (hasStoragePermission()) {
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
            dialogBuilder.setMessage(R.string.how_to_permission).setCancelable(false).setTitle(R.string.storage_required_title).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialogBuilder.create().show();
        }


    }

    /**
     * Writes straight into the public Downloads directory and relies on shareImage having checked
     * permission first; it returns null for a non-bitmap drawable or on IOException.
     */
    private Uri saveImageForShare(ImageView imageView) {
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            try {
                // The timestamp in the name gives each share its own file, for example
                // share_image_12345.png.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                return Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private boolean hasStoragePermission() {
        // Runtime permission checks only exist from API 23 (M); earlier versions grant it at
        // install time, hence true.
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
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
            currentItem = wallpapers.get(position);
            viewHolder.titleView.setText(currentItem.name);

            // For example ".../s1600/b.png" becomes ".../s320/b.png"; URLs without that segment
            // are loaded as they are.
            String url = currentItem.url;
            // request the smaller thumbnail size
            url = url.replace("/s1600/", "/s320/");
            // A different drawable shows while loading than on failure; DiskCacheStrategy.ALL
            // caches both the source and the transformed image.
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.ic_placeholder_wallpaper_head).error(R.drawable.ic_placeholder_wallpaper).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.thumbnail);

            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WallpaperDetail.class);
                    // Needed so the detail screen can be started from a context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("nameWall", wallpapers.get(position).name);
                    intent.putExtra("urlWall", wallpapers.get(position).url);
                    intent.putExtra("siteWall", wallpapers.get(position).siteName);
                    intent.putExtra("siteWallURL", wallpapers.get(position).siteUrl);
                    intent.putExtra("indexWall", wallpapers.get(position).index);
                    context.startActivity(intent);
                    ClickState.setClicked(true);

                }
            });

            // Deciding the flag and the icon on every bind keeps recycled rows from showing
            // another wallpaper's state; a thrown exception is ignored and leaves both as they
            // were.
            try{
                if(MainActivity.favoriteUrls.contains(wallpapers.get(position).url)){
                    viewHolder.favorite = true;
                    viewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));
                } else {
                    viewHolder.favorite = false;
                    viewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_false));
                }

            } catch (Exception e){

            }

            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(viewHolder.thumbnail);
                }
            });

            viewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Inflated with no parent because the dialog supplies the container.
                    View dialogLayout = inflater.inflate(R.layout.text_dialog, null);
                    TextView msg = dialogLayout.findViewById(R.id.messageDelete);
                    // For example, a wallpaper whose URL is already in favoriteUrls gets the
                    // remove text and title, and any other gets the add text and title.
                    if(viewHolder.favorite) msg.setText("Do you want to remove it from favorites wallpapers");
                    else msg.setText("Do you want to add it to favorites wallpapers");

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    if(viewHolder.favorite) alertDialog.setTitle("Remove from favorites wallpapers");
                    else alertDialog.setTitle("Add to favorite wallpapers");
                    alertDialog.setView(dialogLayout);
                    alertDialog.setCancelable(false);
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });


                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The flag is read when Yes is pressed, not when the dialog opened,
                            // and is flipped at the end of each branch so the next tap offers the
                            // opposite action.
                            if(viewHolder.favorite){
                                MainActivity.favoriteUrls.remove(wallpapers.get(position).url);
                                // Removing refreshes only this row's icon; no list screen is
                                // refreshed in this branch.
                                MainActivity.favoriteWallpapers.remove(wallpapers.get(position));

                                viewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_false));

                                viewHolder.favorite = false;
                            }
                            else{
                                // Adding does not check for an existing entry, so the list grows
                                // by one per add; the flag keeps the add branch from running while
                                // this row is a favourite.
                                MainActivity.favoriteUrls.add(wallpapers.get(position).url);
                                MainActivity.favoriteWallpapers.add(wallpapers.get(position));
                                try {
                                    // Refreshes the favourites screen so the new item appears; any
                                    // exception is ignored and the toggle still goes on.
                                    FavoritesFragment.showFavorites(context);
                                }
                                catch (Exception e){

                                }

                                viewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));

                                viewHolder.favorite = true;
                            }

                            // Runs for both branches, so the stored JSON under "favorites" always
                            // follows the in-memory URL list after a toggle.
                            String json = MainActivity.gson.toJson(MainActivity.favoriteUrls);
                            MainActivity.editor.putString("favorites", json);
                            MainActivity.editor.commit();
                            Toast.makeText(context, "Success!", Toast.LENGTH_SHORT).show();


                        }
                    });

                    AlertDialog dialog = alertDialog.create();
                    dialog.show();

                    // The click is recorded through ClickState after the dialog has been shown,
                    // whatever answer is later chosen.
                    ClickState.setClicked(true);

                }


            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.item_view_wallpaper, parent, false);
            WallpaperViewHolder holder = new WallpaperViewHolder(view);
            return holder;
        }

    }
