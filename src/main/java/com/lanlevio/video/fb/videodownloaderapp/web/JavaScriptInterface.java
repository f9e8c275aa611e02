/*
 * Receives video URLs reported by page JavaScript and forwards them to a Handler. Each exposed
 * method starts a new thread and waits a random delay. It then extracts a URL from the reported
 * text with allinone_downloader.getRegexBack. The URL, the page title and the page address go into
 * a one-item list of downloadinfo_info, sent as message 1 to the Handler given to the constructor.
 */
package com.lanlevio.video.fb.videodownloaderapp.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;
import com.lanlevio.video.fb.videodownloaderapp.downloadinfo_info;

import java.util.ArrayList;
import java.util.Random;

public class JavaScriptInterface {
    private Activity activity;
    private Handler mHandler;

    public JavaScriptInterface(Activity activity, Handler h)
    {
        this.activity = activity;
        mHandler = h;
    }
    public static String title = "";
    /**
     * Only methods with this annotation can be called from script once the object is added to a
     * WebView.
     */
    @JavascriptInterface
    public void onVideoSourcesItercept(String sources,String c_title,String original_url)
    {
        // Make sure to have a delay of minimum 500ms
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    // The delay is 500 ms plus up to just under 2500 ms; a random draw of 0.4
                    // gives 1500 ms.
                    long timeDelay = 500 + (long)(new Random().nextDouble() * 2500.0);
                    Thread.sleep(timeDelay);

                    ArrayList<downloadinfo_info> videoDownloadSources  = new ArrayList<>();
                    videoDownloadSources.add(new downloadinfo_info(allinone_downloader.getRegexBack(sources,"(http[^\"]+)"),c_title,original_url));
                    // what is 1 and obj is the list; the message is handled on the thread of the
                    // Handler's Looper, not on this worker.
                    Message msg = mHandler.obtainMessage(1,videoDownloadSources);
                    msg.sendToTarget();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        t.start();
    }

    @JavascriptInterface
    public void onVideoSrcItercept(final String src,String c_title,String original_url) {
        // Make sure to have a delay of minimum 500ms

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timeDelay = 500 + (long)(new Random().nextDouble() * 2500.0);
                    Thread.sleep(timeDelay);

                    ArrayList<downloadinfo_info> videoDownloadSources   = new ArrayList<>();
                    videoDownloadSources.add(new downloadinfo_info(allinone_downloader.getRegexBack(src,"(http[^\"]+)"),c_title,original_url));
                    Message msg = mHandler.obtainMessage(1,videoDownloadSources);
                    msg.sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
}
