package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

public class Constants {
    // Id of the last download handed to DownloadManager.
    public static long Download_ID;
}
