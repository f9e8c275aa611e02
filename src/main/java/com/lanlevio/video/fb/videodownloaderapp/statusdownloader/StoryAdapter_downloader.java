/*
 * Binds a list of StoryModel entries to grid cells and sends taps on to a viewer.
 * onCreateViewHolder inflates story_item, and onBindViewHolder fills in the name and loads the URI
 * as a thumbnail. Each ViewHolder listens for clicks on its whole cell and reads its entry from
 * the same filesList that binding uses.
 */
package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlevio.video.fb.videodownloaderapp.R;

import java.util.ArrayList;

/**
 * One grid cell per status file with a thumbnail. A tap opens Story_Video_Play for an .mp4 file,
 * else Story_Download, with the extras "imagePath", "name" and "uri".
 */
public class StoryAdapter_downloader extends RecyclerView.Adapter<StoryAdapter_downloader.ViewHolder> {

    private Context context;
    /**
     * The constructor stores this list as given, not a copy. Counting, binding and clicks all read
     * it, so after a change the adapter must be notified before the grid follows.
     */
    private ArrayList<StoryModel> filesList;

    public StoryAdapter_downloader(Context context, ArrayList<StoryModel> filesList) {
        this.context = context;
        this.filesList = filesList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StoryModel files = filesList.get(position);
        holder.name.setText(files.getName());
        try {
            // Glide loads the file URI in the background and shows story_placeholder until the
            // image arrives. An exception thrown here is caught, so the name set above stays.
            Glide.with(context).load(files.getUri()).placeholder(R.drawable.story_placeholder).into(holder.thumbnail);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.story_thumbnail);
            name = (TextView) itemView.findViewById(R.id.story_name);
            // The whole cell, not just the thumbnail, is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it gives the entry that sits in this cell now,
            // even if the list changed after binding.
            StoryModel files = filesList.get(getAdapterPosition());
            Intent intent;
            if (files.getUri().toString().endsWith(".mp4")) {
                intent = new Intent(context, Story_Video_Play.class);
            } else {
                intent = new Intent(context, Story_Download.class);
            }
            // Both target screens get the same three extras.
            intent.putExtra("imagePath", files.getPath());
            intent.putExtra("name", files.getFilename());
            intent.putExtra("uri", files.getUri().toString());
            context.startActivity(intent);
        }
    }
}
