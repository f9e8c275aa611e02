/*
 * Drives MainActivity through Robolectric to check its browser behaviour: typed and shared
 * addresses, the bar buttons, bookmarks, video detection and the rate-us dialog. The static
 * helpers start the activity with a "urlpages" extra and reach the WebView's shadow to read loaded
 * URLs and clients. They also compare icons by their centre pixel and read which URL the
 * "fragment_downloader" fragment was opened with.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanlevio.video.fb.videodownloaderapp.util.iUtils;
import com.lanlevio.video.fb.videodownloaderapp.web.code;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    static MainActivity start(Intent i) {
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    static MainActivity start(String url) {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("urlpages", url));
    }

    static ShadowWebView web(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    /**
     * Compares two icons by one pixel only. The cast requires a BitmapDrawable and fails for any
     * other drawable type.
     */
    static int centre(Drawable d) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Idles first so that a pending fragment transaction has been committed. Returns null when no
     * mp4downloader_downloader is shown.
     */
    static String downloadUrl(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        return f instanceof mp4downloader_downloader ? f.getArguments().getString("webadress") : null;
    }

    /**
     * A minimal main-frame GET request with a user gesture, which is all that
     * shouldOverrideUrlLoading reads here.
     */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void browserLoadsTypedUrlOrSearchSharedUrlAndBarButtons() {
        MainActivity a = start("example.com");
        assertEquals("http://example.com", web(a).getLastLoadedUrl());
        EditText box = a.findViewById(R.id.myEditText);
        box.setText("cute cats");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=cute+cats", web(a).getLastLoadedUrl());
        box.setText("example.org/a");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.org/a", web(a).getLastLoadedUrl());
        // After these pushes the newest entry is current, so the first browsernext click is
        // expected not to call goForward. The back click and the second next click then give one
        // call each.
        web(a).pushEntryToHistory("http://example.com");
        web(a).pushEntryToHistory("http://example.org/a");
        a.findViewById(R.id.browsernext).performClick();
        a.findViewById(R.id.browserback).performClick();
        a.findViewById(R.id.browsernext).performClick();
        assertEquals(1, web(a).getGoBackInvocations());
        assertEquals(1, web(a).getGoForwardInvocations());
        a.findViewById(R.id.my_files).performClick();
        assertEquals(recyclerview.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.barexit).performClick();
        assertTrue(a.isFinishing());

        // An empty address is expected to show the invalid-URL toast.
        start("");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your URL is invalid"));

        // The share goes through sharedFile_downloader, and the intent it starts is fed to
        // MainActivity. MainActivity is expected to load the shared text and reset the static url
        // to "".
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "example.net/v");
        sharedFile_downloader s = Robolectric.buildActivity(sharedFile_downloader.class, share).setup().get();
        MainActivity b = start(shadowOf(s).getNextStartedActivity());
        assertEquals("http://example.net/v", web(b).getLastLoadedUrl());
        assertEquals("", sharedFile_downloader.url);
    }

    @Test
    public void bookmarkButtonAndMenuItemToggleTheShownUrl() {
        MainActivity a = start("example.com");
        WebView w = a.findViewById(R.id.webView);
        // Sets the page that the bookmark controls act on.
        web(a).getWebViewClient().onPageStarted(w, "http://example.com/", null);
        ImageButton button = a.findViewById(R.id.browserhome);
        button.performClick();
        assertTrue(iUtils.isBookmarked(a, "http://example.com/"));
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        // Colour of the marked icon. The menu item then removes the bookmark and its icon must
        // differ; a second button click bookmarks the page again and restores this colour.
        int marked = centre(button.getDrawable());
        Toolbar bar = a.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.book_mark, 0);
        assertFalse(iUtils.isBookmarked(a, "http://example.com/"));
        assertNotEquals(marked, centre(bar.getMenu().findItem(R.id.book_mark).getIcon()));
        button.performClick();
        assertEquals(marked, centre(button.getDrawable()));
    }

    @Test
    public void spottedVideoGreensTheButtonAndDirectVideosOpenTheDialog() throws Exception {
        MainActivity a = start("example.com");
        WebView w = a.findViewById(R.id.webView);
        WebViewClient client = web(a).getWebViewClient();
        client.onPageFinished(w, "http://example.com/");
        // Finishing an ordinary page is expected to load the URL returned by code.url() into the
        // WebView.
        assertEquals(code.url(), web(a).getLastLoadedUrl());
        de.hdodenhof.circleimageview.CircleImageView btn = a.findViewById(R.id.down_change_btn);
        int black = centre(btn.getDrawable());
        ((MainActivity) web(a).getJavascriptInterface("set")).onVSI("http://cdn.example.com/clip.mp4", "Clip", "http://example.com/");
        // onVSI may change the button off the main thread, so this polls up to 100 times at 20 ms
        // each, about 2 s in all. Each pass idles the looper and stops once the colour changes.
        for (int t = 0; t < 100 && centre(btn.getDrawable()) == black; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected ARGB colour of the button once a video is spotted. Clicking the button then
        // opens the downloader with the spotted URL.
        assertEquals(0xFF2E7D32, centre(btn.getDrawable()));
        btn.performClick();
        assertEquals("http://cdn.example.com/clip.mp4", downloadUrl(a));

        // An .mp4 link is expected to be intercepted and to add exactly one fragment, the
        // downloader. A finished page whose URL ends in .mp4 opens the downloader too.
        int before = a.getSupportFragmentManager().getFragments().size();
        assertTrue(client.shouldOverrideUrlLoading(w, request("http://example.com/other.mp4")));
        assertEquals("http://example.com/other.mp4", downloadUrl(a));
        assertEquals(before + 1, a.getSupportFragmentManager().getFragments().size());
        client.onPageFinished(w, "http://example.com/page.mp4");
        assertEquals("http://example.com/page.mp4", downloadUrl(a));

        // A YouTube link is expected to be intercepted and replaced by loaded HTML that contains
        // the notice.
        assertTrue(client.shouldOverrideUrlLoading(w, request("https://www.youtube.com/watch?v=1")));
        assertTrue(web(a).getLastLoadData().data.contains("Support Download From Youtube"));
    }

    @Test
    public void rateUsOnEveryFifthCount() {
        // The counter lives in the "MainActivity" preferences, and each start is expected to raise
        // it by one.
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
        p.edit().putInt("counter", 5).commit();
        start("example.com");
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.later_rateus).performClick();
        assertFalse(d.isShowing());
        // Trace: a start at 5 shows the dialog and the counter becomes 6. The next start, at 6,
        // shows none, so there is one dialog in total.
        assertEquals(6, p.getInt("counter", 0));
        start("example.com");
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        p.edit().putInt("counter", 10).commit();
        MainActivity a = start("example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        // Rating is expected to store "rated" in the "rate" preferences and to open the store
        // page.
        assertTrue(a.getSharedPreferences("rate", 0).getBoolean("rated", false));
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        p.edit().putInt("counter", 15).commit();
        start("example.com");
        // After rating, a start at 15 shows no dialog. The count stays at 2, the dialogs shown at
        // 5 and at 10.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
