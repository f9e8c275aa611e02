/*
 * Robolectric tests for MainActivity's video scanning against a local HttpServer. The server
 * returns a page with one video tag and one mp4 link, an m3u8 master with two variants, a plain
 * page or a 404, depending on path and user agent. Tests either call the page's JavaScript bridge,
 * registered as "set", through onVSSI, or use the find-videos menu to reach the searcher fragment.
 * Results appear in dialog fragments that listOf polls for. Fetching happens off the main thread,
 * so waits alternate short sleeps with idling the main looper, and tapRow reads the url handed to
 * the downloader fragment.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PageScanTest {
    HttpServer server;
    String base;
    MainActivity a;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the real port after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            // "/desk" has its videos only for the desktop user agent; "/missing" answers 404
            boolean desktop = ex.getRequestHeaders().getFirst("User-Agent").contains("Windows");
            // && binds tighter than ||, so "/desk" returns videos only to a desktop agent, while
            // "/videos" always does.
            String body = p.equals("/videos") || p.equals("/desk") && desktop ? "<video src=\"" + base + "/a.mp4\"></video><a href=\"" + base + "/b.mp4?q=1\">b</a>"
                    : p.endsWith(".m3u8") ? "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\n" + base + "/high.m3u8\n"
                    : "<html>no video here</html>";
            byte[] b = body.getBytes();
            // The content length must be sent before writing the body.
            ex.sendResponseHeaders(p.equals("/missing") ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Runs before every test, loading the server's root page, which holds no video.
        a = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("urlpages", base + "/")).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    MainActivity page() {
        // The activity is registered as the "set" JavaScript interface, so bridge methods are
        // called directly on the object the WebView holds.
        return (MainActivity) shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("set");
    }

    /**
     * Fragments listOf has already returned, so a later call waits for a newly shown dialog
     * instead of returning an old one that is still attached.
     */
    final Set<Fragment> seen = new HashSet<>();

    /** Waits for a new shown dialog of the given class with a list, then returns that list. */
    RecyclerView listOf(Class<?> dialog, int list) throws InterruptedException {
        // 400 rounds of 25 ms give about ten seconds before the AssertionError.
        for (int t = 0; t < 400; t++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                RecyclerView rv = f.getView() == null ? null : (RecyclerView) f.getView().findViewById(list);
                if (dialog.isInstance(f) && rv != null && rv.getAdapter() != null && seen.add(f)) {
                    // Measuring and laying out at 480 px wide creates view holders; without this,
                    // findViewHolderForAdapterPosition in tapRow would find none.
                    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
                    rv.layout(0, 0, 480, rv.getMeasuredHeight());
                    return rv;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + dialog.getSimpleName());
    }

    void awaitToast() throws InterruptedException {
        // Stops as soon as any toast has been shown, up to about ten seconds.
        for (int t = 0; t < 400 && ShadowToast.getTextOfLatestToast() == null; t++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    String tapRow(RecyclerView rv, int row) {
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        // The tapped row's url arrives as the "webadress" argument of the fragment tagged
        // "fragment_downloader".
        return ((mp4downloader_downloader) f).getArguments().getString("webadress");
    }

    @Test
    public void spottedPageIsScannedForMp4LinksOrItsM3u8Streams() throws Exception {
        // With a non-m3u8 media url, the page url is fetched and searched for mp4 links.
        page().onVSSI(base + "/blob", "Clip", base + "/videos");
        RecyclerView found = listOf(mp4Searcher_download.class, R.id.my_recycler_Searcher);
        // Two hits: a.mp4 from the video tag and b.mp4?q=1 from the link, whose query is kept, as
        // row 1 shows.
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals(base + "/b.mp4?q=1", tapRow(found, 1));

        page().onVSSI(base + "/blob", "Clip", base + "/none");
        awaitToast();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not able to find your Video"));
        // a failed lookup leaves the next one its own desktop retry
        page().onVSSI(base + "/blob", "Clip", base + "/desk");
        assertEquals(2, listOf(mp4Searcher_download.class, R.id.my_recycler_Searcher).getAdapter().getItemCount());

        // An .m3u8 media url switches to reading the playlist, and newDownloadDialog lists both
        // variants.
        page().onVSSI(base + "/hls/live.m3u8", "Live", base + "/none?live");
        RecyclerView streams = listOf(newDownloadDialog.class, R.id.my_recycler_links);
        assertEquals(2, streams.getAdapter().getItemCount());
        assertEquals(base + "/hls/low.m3u8", tapRow(streams, 0));
    }

    @Test
    public void findVideosMenuItemScansTheTypedUrl() throws Exception {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.find_videos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        mp4Searcher_download s = (mp4Searcher_download) a.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        s.getView().findViewById(R.id.btnsearch).performClick();
        // An empty box is rejected with a toast before any request is made.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your URL is invalid"));
        ((EditText) s.getView().findViewById(R.id.editurltagret)).setText(base + "/videos");
        s.getView().findViewById(R.id.btnsearch).performClick();
        RecyclerView found = listOf(mp4Searcher_download.class, R.id.my_recycler_Searcher);
        assertEquals(2, found.getAdapter().getItemCount());
        // Row 0 is a.mp4, so hits keep their order in the page.
        assertEquals(base + "/a.mp4", tapRow(found, 0));
    }

    @Test
    public void searcherReportsAFailedPageOnceAndRetriesTheNextOne() throws Exception {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.find_videos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        mp4Searcher_download s = (mp4Searcher_download) a.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        EditText box = s.getView().findViewById(R.id.editurltagret);
        box.setText(base + "/missing");
        s.getView().findViewById(R.id.btnsearch).performClick();
        awaitToast();
        // Twelve more rounds of 25 ms give a second report time to appear before counting; exactly
        // one toast is expected.
        for (int t = 0; t < 12; t++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not able to find your Video"));

        // "/desk" returns videos only to a desktop user agent, so two hits mean this search sent
        // that agent.
        box.setText(base + "/desk");
        s.getView().findViewById(R.id.btnsearch).performClick();
        assertEquals(2, listOf(mp4Searcher_download.class, R.id.my_recycler_Searcher).getAdapter().getItemCount());
    }
}
