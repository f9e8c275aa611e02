/*
 * Checks that JavaScriptInterface turns a JSON array of video sources, a title and a page URL into
 * a list of downloadinfo_info sent to its Handler as message 1.
 */
package com.lanlevio.video.fb.videodownloaderapp.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanlevio.video.fb.videodownloaderapp.downloadinfo_info;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

    @Test
    public void postsMessageOneWithUrlCutFromInput() throws Exception {
        final ArrayList<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept.
                got.add(Message.obtain(msg));
            }
        };
        JavaScriptInterface js = new JavaScriptInterface(Robolectric.buildActivity(Activity.class).get(), h);
        js.onVideoSourcesItercept("[{\"src\":\"https://cdn.h.com/a.mp4?x=1\",\"type\":\"video/mp4\"}]", "Title", "https://h.com/page");
        // Polls up to 100 times, with 50 ms sleeps (about 5 s), idling the main looper each time,
        // in case the message is posted from another thread.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, got.get(0).what);
        downloadinfo_info info = ((ArrayList<downloadinfo_info>) got.get(0).obj).get(0);
        // The source URL must arrive whole, its query string included.
        assertEquals("https://cdn.h.com/a.mp4?x=1", info.getUrl());
        assertEquals("Title", info.getTitle());
        assertEquals("https://h.com/page", info.getOriginal_url());
    }
}
