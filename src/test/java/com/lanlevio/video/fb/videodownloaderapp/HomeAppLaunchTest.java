/*
 * Starts HomeApp_downloader in Robolectric and checks which fragment fills home_container for each
 * network state. With the default network, the Home fragment shows the search box, the "For you"
 * and "Bookmarks" tabs and the fb view. With no active network, NoInternet_frag shows instead, and
 * its try button restarts the launcher.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.lanlevio.video.fb.videodownloaderapp.HomeFrag.Home;
import com.lanlevio.video.fb.videodownloaderapp.NoInternet.NoInternet_frag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeAppLaunchTest {

    @Test
    public void launcherShowsHomeWithSearchBoxAndTwoTabs() {
        HomeApp_downloader activity = Robolectric.buildActivity(HomeApp_downloader.class).setup().get();
        // Runs the fragment transactions the activity posted, so the container is filled before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof Home);
        EditText search = activity.findViewById(R.id.myEditText);
        assertTrue(search.isShown());
        TabLayout tabs = activity.findViewById(R.id.tabs1);
        assertEquals(2, tabs.getTabCount());
        assertEquals("For you", tabs.getTabAt(0).getText().toString());
        assertEquals("Bookmarks", tabs.getTabAt(1).getText().toString());
        assertNotNull(activity.findViewById(R.id.fb));
    }

    @Test
    public void withoutNetworkTryButtonStartsTheLauncherAgain() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        HomeApp_downloader activity = Robolectric.buildActivity(HomeApp_downloader.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof NoInternet_frag);
        // Expected to start a fresh HomeApp_downloader and to finish this one.
        activity.findViewById(R.id.try_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeApp_downloader.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
