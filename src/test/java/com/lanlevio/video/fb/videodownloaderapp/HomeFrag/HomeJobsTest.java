/*
 * Robolectric tests that drive the home screen, the bookmark screen, the intro screen and the
 * share receiver through their real views and menus, then check the Intent each one starts.
 * startHome builds the activity and drains the main looper. next drains it again and pops the next
 * started activity from the shadow, so each action should be followed by exactly one next call to
 * consume its intent. assertOpens compares only the target class name, and callers check extras on
 * their own.
 */
package com.lanlevio.video.fb.videodownloaderapp.HomeFrag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.lanlevio.video.fb.videodownloaderapp.*;
import com.lanlevio.video.fb.videodownloaderapp.statusdownloader.Permissions;
import com.lanlevio.video.fb.videodownloaderapp.util.iUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * setup runs create, start and resume; idling afterwards lets work posted during startup
     * finish before the test reads views.
     */
    private HomeApp_downloader startHome() {
        HomeApp_downloader a = Robolectric.buildActivity(HomeApp_downloader.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Idles first in case a handler posts its startActivity; getNextStartedActivity removes the
     * intent it returns, so a second call for the same action gives null.
     */
    private Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * If nothing was started, in is null and this throws NullPointerException instead of failing
     * with an assertion message.
     */
    private void assertOpens(Intent in, Class<?> cls) {
        assertEquals(cls.getName(), in.getComponent().getClassName());
    }

    @Test
    public void searchBoxOpensBrowserOrToastsWhenEmptyAndClears() {
        HomeApp_downloader a = startHome();
        EditText box = a.findViewById(R.id.myEditText);
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();

        // Text without a scheme is expected in the "urlpages" extra exactly as typed.
        box.setText("example.com/video");
        assertTrue(menu.performIdentifierAction(R.id.searchButton, 0));
        Intent in = next(a);
        assertOpens(in, MainActivity.class);
        assertEquals("example.com/video", in.getStringExtra("urlpages"));

        // Once cleared, a search shows a toast and starts nothing, which the null from next
        // confirms.
        a.findViewById(R.id.cleartext).performClick();
        assertEquals("", box.getText().toString());
        menu.performIdentifierAction(R.id.searchButton, 0);
        assertEquals("Please Enter Url", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void forYouTilesOpenFacebookAndStatusSaver() {
        HomeApp_downloader a = startHome();
        a.findViewById(R.id.fb).performClick();
        Intent in = next(a);
        assertOpens(in, MainActivity.class);
        assertEquals("https://facebook.com/", in.getStringExtra("urlpages"));

        a.findViewById(R.id.whatapp).performClick();
        assertOpens(next(a), Permissions.class);
    }

    @Test
    public void bookmarksTabAndActivityListOnlyBookmarksAndOpenThem() {
        Context app = RuntimeEnvironment.getApplication();
        // the app's settings live in another file and must not show up as bookmarks
        app.getSharedPreferences(app.getString(R.string.pref_appname), 0).edit().putBoolean("pref_notification", true).commit();
        // The same url is bookmarked twice and the test expects it missing from both lists, so a
        // repeated call acts as removal; only kept.example should remain.
        iUtils.bookmarkUrl(app, "https://gone.example/");
        iUtils.bookmarkUrl(app, "https://gone.example/");
        iUtils.bookmarkUrl(app, "https://kept.example/v");

        // The same checks run on the home screen's bookmarks tab and on BookmarkActivity, both
        // expected to use R.id.ListView.
        Activity[] hosts = {startHome(), Robolectric.buildActivity(BookmarkActivity.class).setup().get()};
        for (Activity a : hosts) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView lv = a.findViewById(R.id.ListView);
            assertEquals(1, lv.getAdapter().getCount());
            assertEquals("https://kept.example/v", lv.getAdapter().getItem(0));
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            Intent in = next(a);
            assertOpens(in, MainActivity.class);
            assertEquals("https://kept.example/v", in.getStringExtra("urlpages"));
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        HomeApp_downloader a = startHome();
        Menu nav = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // ids and opens are parallel arrays, so index i of one pairs with index i of the other and
        // both must change together.
        int[] ids = {R.id.bookmark_menu, R.id.myvideo, R.id.queue_menu};
        Class<?>[] opens = {BookmarkActivity.class, recyclerview.class, queue_downloader.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(nav.performIdentifierAction(ids[i], 0));
            assertOpens(next(a), opens[i]);
        }
        String pkg = a.getPackageName();
        nav.performIdentifierAction(R.id.rateus, 0);
        // The rate item builds its market uri from the running package name, not a fixed id.
        assertEquals("market://details?id=" + pkg, next(a).getDataString());
        nav.performIdentifierAction(R.id.sharethisapp, 0);
        // Share goes through a chooser, so the real send intent sits inside it under EXTRA_INTENT.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));
        nav.performIdentifierAction(R.id.privacy, 0);
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        // None of the items above finish the home activity; how_to_use does, as checked next.
        assertFalse(a.isFinishing());

        nav.performIdentifierAction(R.id.how_to_use, 0);
        Intent intro = next(a);
        assertOpens(intro, IntroScreen.class);
        assertTrue(a.isFinishing());
        // The intro intent is replayed into a new IntroScreen to check that its start button leads
        // back to home.
        IntroScreen s = Robolectric.buildActivity(IntroScreen.class, intro).setup().get();
        s.findViewById(R.id.intro_start).performClick();
        assertOpens(next(s), HomeApp_downloader.class);

        // A fresh home instance is needed because a is already finishing.
        HomeApp_downloader b = startHome();
        ((NavigationView) b.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.quit, 0);
        assertTrue(b.isFinishing());
    }

    @Test
    public void sharedTextOpensBrowserOnIt() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://shared.example/clip");
        // The share receiver is expected to pass EXTRA_TEXT on to MainActivity and finish itself.
        sharedFile_downloader s = Robolectric.buildActivity(sharedFile_downloader.class, send).setup().get();
        Intent in = next(s);
        assertOpens(in, MainActivity.class);
        assertTrue(s.isFinishing());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://shared.example/clip", shadowOf((android.webkit.WebView) m.findViewById(R.id.webView)).getLastLoadedUrl());
        // The static url field must be empty afterwards, so a later launch does not pick up the
        // shared link again.
        assertEquals("", sharedFile_downloader.url);
    }
}
