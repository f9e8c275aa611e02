/*
 * Checks that a GIF in the VideoDownloader folder can be opened both from the file list and from
 * another app, and that both paths end in gifanimate_downloader. show() builds the viewer and
 * advances the main looper by 100 ms so the image load can finish. It then requires a drawable in
 * the gif view.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GifViewerTest {
    // a 1x1 GIF89a
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, 0,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    static AppCompatActivity show(Intent intent) {
        AppCompatActivity a = Robolectric.buildActivity(gifanimate_downloader.class, intent).setup().get();
        // Advances looper time rather than only running pending tasks, so posts delayed within 100
        // ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(((ImageView) a.findViewById(R.id.gif)).getDrawable());
        return a;
    }

    @Test
    public void gifRowOpensViewerThatShowsIt() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        dir.mkdirs();
        File gif = new File(dir, "cat.gif");
        FileOutputStream out = new FileOutputStream(gif);
        out.write(GIF);
        out.close();
        // The permission is granted before the file list starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        recyclerview files = Robolectric.buildActivity(recyclerview.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) files.findViewById(R.id.my_recycler_view)).getChildAt(0).performClick();
        // The row is expected to open the viewer with the file's absolute path in the "gif" extra.
        // The viewer's title should be the file name without ".gif".
        Intent opened = shadowOf(files).getNextStartedActivity();
        assertEquals(gifanimate_downloader.class.getName(), opened.getComponent().getClassName());
        assertEquals(gif.getAbsolutePath(), opened.getStringExtra("gif"));
        assertEquals("cat", show(opened).getSupportActionBar().getTitle());

        // opened from another app to view an image
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gif), "image/gif");
        // A file Uri with type image/gif is expected to give the same title.
        assertEquals("cat", show(view).getSupportActionBar().getTitle());
    }
}
