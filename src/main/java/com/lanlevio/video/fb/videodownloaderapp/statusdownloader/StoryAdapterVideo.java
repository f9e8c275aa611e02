package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.content.Context;

import java.util.ArrayList;

/**
 * The status grid for video files only (Video_Fragment_downlaoder). Cells and taps are those of
 * StoryAdapter_downloader.
 */
public class StoryAdapterVideo extends StoryAdapter_downloader {

    public StoryAdapterVideo(Context context, ArrayList<StoryModelVideo> filesList) {
        super(context, new ArrayList<StoryModel>(filesList));
    }
}
