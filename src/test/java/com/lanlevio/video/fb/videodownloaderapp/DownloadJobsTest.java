/*
 * Checks the download dialog that MainActivity opens as the "fragment_downloader" fragment:
 * copying and pasting the address, choosing a folder, naming the file, streaming, and the
 * DownloadManager requests that result. Each test opens the browser, acts on the dialog's views
 * and idles the looper. It then reads the request back from Robolectric's ShadowDownloadManager,
 * using the last id in MainActivity.downloadid.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * A loopback address; the shadow download manager only records requests.
     */
    static final String URL = "http://127.0.0.1/v/clip.mp4";
    Application app = RuntimeEnvironment.getApplication();
    DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Before
    public void setUp() {
        // downloadid is static, so it is emptied here so that lastRequest reads only this test's
        // ids.
        MainActivity.downloadid.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity browser() {
        Intent i = new Intent(app, MainActivity.class).putExtra("urlpages", "http://127.0.0.1/page.html");
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    static mp4downloader_downloader shown(MainActivity a) {
        idle();
        return (mp4downloader_downloader) a.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
    }

    ShadowDownloadManager.ShadowRequest lastRequest() {
        // Takes the newest id. With an empty list the index is -1 and get throws.
        return shadowOf(shadowOf(dm).getRequest(MainActivity.downloadid.get(MainActivity.downloadid.size() - 1)));
    }

    @Test
    public void downloadEnqueuesIntoSavedFolderAndCopies() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = browser();
        a.mDialogDownloader(URL, "", 1L, "", "");
        mp4downloader_downloader d = shown(a);
        d.copy.performClick();
        assertEquals(URL, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Expected naming: "my.clip" becomes "my_clip.mp4", with the dot replaced and the
        // extension added. The file goes under VideoDownloader on external storage, and the
        // request title is the file name.
        d.editsaveas.setText("my.clip");
        d.download.performClick();
        idle();
        ShadowDownloadManager.ShadowRequest r = lastRequest();
        assertEquals(URL, r.getUri().toString());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "VideoDownloader/my_clip.mp4")), r.getDestination());
        assertEquals("my_clip.mp4", r.getTitle().toString());
        // The dialog is expected to close once the download is queued.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_downloader"));
    }

    @Test
    public void addDownloadMenuItemEmptyUrlPasteAndPickedFolder() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = browser();
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_download, 0);
        mp4downloader_downloader d = shown(a);
        // An empty address must show the toast and enqueue nothing.
        d.download.performClick();
        assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(dm).getRequestCount());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText(URL);
        d.past.performClick();
        assertEquals(URL, d.editwebadress.getText().toString());

        // The folder button starts DirectoryChooserActivity, and its result is delivered by hand
        // with the chosen path. The button is then expected to show that path, and the next
        // download to save into it.
        d.dir.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        File picked = new File(app.getFilesDir(), "picked");
        picked.mkdirs();
        shadowOf(a).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, picked.getPath()));
        idle();
        assertEquals(picked.getPath(), d.dir.getText().toString());
        d.editsaveas.setText("b");
        d.download.performClick();
        idle();
        assertEquals(Uri.fromFile(new File(picked, "b.mp4")), lastRequest().getDestination());
    }

    @Test
    public void webViewDownloadSavesToPublicDownloads() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = browser();
        WebView w = a.findViewById(R.id.webView);
        // A download started by the WebView with type audio/mpeg is expected to hide the folder
        // button. It should save "song" as song.mp3 in the public Downloads folder.
        shadowOf(w).getDownloadListener().onDownloadStart("http://127.0.0.1/f/get?id=3", "ua", "", "audio/mpeg", 4000);
        mp4downloader_downloader d = shown(a);
        assertEquals(View.GONE, d.dir.getVisibility());
        d.editsaveas.setText("song");
        d.download.performClick();
        idle();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(Uri.fromFile(new File(downloads, "song.mp3")), lastRequest().getDestination());
    }

    @Test
    public void firstGrantRunsThePendingDownload() {
        // No permission is granted in this test, so the first download click must enqueue nothing
        // and ask for the permission instead.
        MainActivity a = browser();
        a.mDialogDownloader(URL, "", 1L, "", "");
        shown(a).download.performClick();
        idle();
        assertEquals(0, shadowOf(dm).getRequestCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answers that request with its own request code. The pending download is then expected to
        // run once.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void streamPlaysTheUrlInVideoPlayer() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = browser();
        a.mDialogDownloader(URL, "", 1L, "", "");
        // Stream starts videoPlayer. Building that activity with the same intent checks that its
        // VideoView received the URL.
        shown(a).stream.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), play.getComponent().getClassName());
        videoPlayer p = Robolectric.buildActivity(videoPlayer.class, play).setup().get();
        VideoView v = p.findViewById(R.id.videoView);
        assertEquals(URL, shadowOf(v).getVideoPath());
    }
}
