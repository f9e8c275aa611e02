/*
 * Shows a list of link strings in a RecyclerView, one searcher_row per string, and hands a tapped
 * link to the hosting MainActivity's download dialog. The adapter keeps the list it was given
 * rather than a copy, so changes to that list appear after a notify call. A tap on the row or on
 * its button goes through the same onClick.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One row per link found on a page; a tap opens the download dialog for that link.
 */
public class AdapterSearcher extends RecyclerView.Adapter<AdapterSearcher.ViewHolder> {

    private ArrayList<String> mData;
    /**
     * Must be a MainActivity, because onClick casts it; any other host throws ClassCastException
     * on the first tap.
     */
    Activity activity;

    public AdapterSearcher(Activity activity, ArrayList<String> data) {
        this.mData = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.searcher_row, viewGroup, false);
        return new AdapterSearcher.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterSearcher.ViewHolder viewHolder, int i) {
        viewHolder.link.setText(mData.get(i));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView link;
        Button download;

        public ViewHolder(View itemView) {
            super(itemView);
            link = (TextView) itemView.findViewById(R.id.searcher_link);
            download = (Button) itemView.findViewById(R.id.searcher_download);
            // The row and its button share one listener, so either tap opens the same dialog for
            // this row's link.
            itemView.setOnClickListener(this);
            download.setOnClickListener(this);
        }

        /**
         * getAdapterPosition is read at tap time, so the link matches the row's current place in
         * mData rather than the place it had when it was bound.
         */
        @Override
        public void onClick(View v) {
            // the download dialog MainActivity opens for a spotted video
            ((MainActivity) activity).mDialogDownloader(mData.get(getAdapterPosition()), "", 1L, "", "");
        }
    }
}
