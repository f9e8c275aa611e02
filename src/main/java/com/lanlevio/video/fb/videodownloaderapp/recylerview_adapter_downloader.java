/*
 * Binds the My files list and routes each row's actions. Binding shows the title and, for images
 * and videos, a Glide thumbnail of the local file. A row tap opens images in
 * gifanimate_downloader, video and audio in videoPlayer, and PDFs through the FileProvider; other
 * types do nothing. The row menu either shows dialog_rename with Downloads_frag as its target, or
 * stores the path in the static Downloads_frag.filepath and starts the directory chooser from that
 * fragment.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlevio.video.fb.videodownloaderapp.MyFiles.Downloads_frag;
import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per file of My files: thumbnail and name. A tap opens the file; the row menu renames
 * or moves it.
 */
public class recylerview_adapter_downloader extends RecyclerView.Adapter<recylerview_adapter_downloader.ViewHolder> {

    private ArrayList<recylerview_map_adapter> mData;
    /**
     * Must be a FragmentActivity, because host() and the rename dialog cast it.
     */
    Activity activity;

    public recylerview_adapter_downloader(Activity activity, ArrayList<recylerview_map_adapter> data) {
        this.mData = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.recycler_myfiles_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String path = mData.get(i).getPath();
        viewHolder.title.setText(mData.get(i).getTitle());
        try {
            if (allinone_downloader.isImage(path) || allinone_downloader.isVideo(path)) {
                // Glide decodes a frame of a local video file, so videos get a picture thumbnail
                // as well.
                Glide.with(activity).load(new File(path)).into(viewHolder.thumbnail);
            } else {
                // Clears the image so a recycled view does not keep the thumbnail of the file it
                // showed before.
                viewHolder.thumbnail.setImageDrawable(null);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // The fragment that lists the files: it gets the chooser's result and the rename callback.
    Fragment host() {
        // Returns the first Downloads_frag among the activity's fragments, or null. With a null
        // host, the move branch throws NullPointerException, and the rename dialog has no target,
        // so its callback is skipped.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Downloads_frag) return fragment;
        }
        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        TextView title;
        ImageView thumbnail;
        TextView menu;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            menu = (TextView) itemView.findViewById(R.id.row_menu);
            itemView.setOnClickListener(this);
            menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The path is read at tap time from the row's current position, so it stays correct
            // after rows above it have been removed and notified.
            String path = mData.get(getAdapterPosition()).getPath();
            // The menu view shares this listener with the row, so its id is what tells the two
            // taps apart.
            if (v.getId() == R.id.row_menu) {
                PopupMenu popup = new PopupMenu(activity, v);
                popup.getMenuInflater().inflate(R.menu.menu_myfiles_row, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
                return;
            }
            try {
                // The types are tested in this order. A file matching none of them falls through,
                // and nothing opens.
                if (allinone_downloader.isImage(path)) {
                    Intent intent = new Intent(activity, gifanimate_downloader.class);
                    intent.putExtra("gif", path);
                    activity.startActivity(intent);
                } else if (allinone_downloader.isVideo(path) || allinone_downloader.isAudio(path)) {
                    Intent intent = new Intent(activity, videoPlayer.class);
                    intent.putExtra("vid", path);
                    activity.startActivity(intent);
                } else if (allinone_downloader.isPDF(path)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A content uri with a read grant lets an outside PDF viewer open a file in
                    // this app's storage. The authority used is the package name plus ".provider".
                    intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path)), "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure ends in this toast, such as no app for the intent or a file outside
                // the provider's paths.
                Toast.makeText(activity, "Sorry we can't open this file.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The path is read again here, because the list can change between opening the popup
            // and choosing an item.
            String path = mData.get(getAdapterPosition()).getPath();
            if (item.getItemId() == R.id.rename) {
                dialog_rename dialog = new dialog_rename();
                Bundle args = new Bundle();
                args.putString("path", path);
                dialog.setArguments(args);
                // The target fragment is what lets dialog_rename call renameFromDialog on
                // Downloads_frag after renaming, so the list reloads.
                dialog.setTargetFragment(host(), 0);
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "rename");
            } else if (item.getItemId() == R.id.move) {
                // Downloads_frag moves filepath into the chosen folder when ACTIVITY_CODE_REQUEST_PATH returns.
                Downloads_frag.filepath = path;
                Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                        .newDirectoryName(activity.getResources().getString(R.string.foldername))
                        .allowReadOnlyDirectory(true)
                        .allowNewDirectoryNameModification(true)
                        .build();
                chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                // Started from the fragment rather than the activity, so the chosen folder comes
                // back to Downloads_frag under this request code.
                host().startActivityForResult(chooserIntent, Downloads_frag.ACTIVITY_CODE_REQUEST_PATH);
            }
            // Returns true for every item, marking the click as handled.
            return true;
        }
    }
}
