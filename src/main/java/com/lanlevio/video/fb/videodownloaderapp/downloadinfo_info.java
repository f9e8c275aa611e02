package com.lanlevio.video.fb.videodownloaderapp;

// One video source found on a page: its download url, the page title and the page it came from.
public class downloadinfo_info {
    private String url;
    private String title;
    private String original_url;

    public downloadinfo_info(String url, String title, String original_url) {
        this.url = url;
        this.title = title;
        this.original_url = original_url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_url() {
        return original_url;
    }
}
