package com.lanlevio.video.fb.videodownloaderapp;

/**
 * One file of the My files list: its path, its name and when it was last changed.
 */
public class recylerview_map_adapter {

    private String path;
    private String title;
    private long lastModified;

    public recylerview_map_adapter(String path, String title, long lastModified) {
        this.path = path;
        this.title = title;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public long getLastModifed() {
        return lastModified;
    }
}
