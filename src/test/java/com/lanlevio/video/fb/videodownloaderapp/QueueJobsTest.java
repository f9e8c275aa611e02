/*
 * Robolectric tests of queue_downloader, which lists the downloads whose ids sit in the static
 * MainActivity.downloadid list and reads their state from DownloadManager, here the shadow one.
 * Each test clears that static list first so ids from other tests do not leak in. Removing one row
 * must cancel only its request and drop its id. A download marked successful must disappear from
 * both the id list and the adapter while the others keep their order.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueueJobsTest {

    @Test
    public void removingOneOfTwoDownloadsKeepsTheOther() {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the ids the queue screen looks up.
        long first = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/a.mp4")).setTitle("a.mp4"));
        long second = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/b.mp4")).setTitle("b.mp4"));
        MainActivity.downloadid.clear();
        MainActivity.downloadid.add(first);
        MainActivity.downloadid.add(second);

        queue_downloader q = Robolectric.buildActivity(queue_downloader.class).setup().get();
        RecyclerView list = q.findViewById(R.id.my_recycler_queue);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remover).performClick();
        // Two seconds of looper time let any delayed refresh after the removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Collections.singletonList(second), MainActivity.downloadid);
        // A null request means the download was removed from DownloadManager, not just hidden.
        assertNull(shadowOf(dm).getRequest(first));
        assertNotNull(shadowOf(dm).getRequest(second));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void finishedDownloadDropsOnlyItsRow() throws Exception {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        MainActivity.downloadid.clear();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"})
            MainActivity.downloadid.add(dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/" + name))
                    .setTitle(name).setDestinationUri(Uri.parse("file:///sdcard/" + name))));
        // The first and third ids, in their original order, are what should remain once the middle
        // download finishes.
        List<Long> left = Arrays.asList(MainActivity.downloadid.get(0), MainActivity.downloadid.get(2));
        // The outer shadowOf wraps the request returned by the shadow manager, so its status can
        // be set to successful.
        shadowOf(shadowOf(dm).getRequest(MainActivity.downloadid.get(1))).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        queue_downloader q = Robolectric.buildActivity(queue_downloader.class).setup().get();
        RecyclerView list = q.findViewById(R.id.my_recycler_queue);
        // Up to 100 polls of 20 ms, ending as soon as the list shrinks from three, while the queue
        // screen checks statuses on its own.
        for (int t = 0; t < 100 && MainActivity.downloadid.size() == 3; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(left, MainActivity.downloadid);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
