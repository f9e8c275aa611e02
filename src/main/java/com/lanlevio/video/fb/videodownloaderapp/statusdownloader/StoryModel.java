package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.net.Uri;

/**
 * One file of the status folder: its label in the grid, its file URI, its absolute path and its
 * file name.
 */
public class StoryModel {

    private String name;
    private Uri uri;
    private String path;
    private String filename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
