/*
 * Tests the app's status-saving screens under Robolectric by driving the real activities (the
 * permission screen, the status grid and the two viewers) and reading their started intents and
 * toasts through Robolectric shadows. Before every test, writeStatuses seeds a status folder in
 * external storage with an older image and a newer video. The tap helper idles the main looper so
 * the grid is laid out, clicks one cell and returns the intent that cell started. Tests that
 * delete a status count on the next @Before writing it again.
 */
package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlevio.video.fb.videodownloaderapp.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverJobsTest {
    /**
     * Set by writeStatuses; the tests reach the status folder and both seeded files only through
     * these.
     */
    File statuses, image, video;

    @Before
    public void writeStatuses() throws Exception {
        // The grid is expected to list this folder under the external storage root; mkdirs also
        // creates the missing parent folders.
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        image = new File(statuses, "older.jpg");
        video = new File(statuses, "newer.mp4");
        FileUtils.writeStringToFile(image, "image bytes", "UTF-8");
        FileUtils.writeStringToFile(video, "video bytes", "UTF-8");
        // The video gets the later time (1.5e12 ms against 1.0e12 ms), so a newest-first grid puts
        // newer.mp4 at position 0 and older.jpg at position 1, which every tap position below
        // relies on.
        image.setLastModified(1_000_000_000_000L);
        video.setLastModified(1_500_000_000_000L);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: lays out the grid
    }

    static Intent tap(Activity activity, RecyclerView grid, int position) {
        // Without a layout pass, findViewHolderForAdapterPosition returns null and the click below
        // throws a NullPointerException.
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap yields the newest
        // launch, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void permissionsOpensTheStatusGridOnceGranted() {
        // With storage not granted, setup makes the activity ask for WRITE_EXTERNAL_STORAGE, which
        // Robolectric records instead of showing a dialog.
        Permissions refused = Robolectric.buildActivity(Permissions.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denial must end in an explanatory toast and a finishing activity, not the grid.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));
        assertTrue(refused.isFinishing());

        Permissions granted = Robolectric.buildActivity(Permissions.class).setup().get();
        shadowOf(granted).getNextStartedActivity(); // the system's permission dialog
        // The first activity's request code is reused, so this passes only if Permissions asks
        // with the same code every time.
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WaActivity_downloader.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // a later visit, storage already allowed: straight to the grid
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Now that the permission is already held, setup alone must start the grid, with no
        // request and no result callback.
        Permissions again = Robolectric.buildActivity(Permissions.class).setup().get();
        assertEquals(WaActivity_downloader.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridListsNewestFirstAndTapsOpenTheViewerForTheFileType() {
        // setup runs create, start and resume, so the grid reads the seeded folder before the
        // assertions.
        WaActivity_downloader activity = Robolectric.buildActivity(WaActivity_downloader.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Two cells, one per seeded file.
        assertEquals(2, grid.getAdapter().getItemCount());

        Intent first = tap(activity, grid, 0);
        assertEquals(Story_Video_Play.class.getName(), first.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), first.getStringExtra("imagePath"));
        assertEquals("newer.mp4", first.getStringExtra("name"));
        assertEquals("file://" + video.getAbsolutePath(), first.getStringExtra("uri"));

        // The grid activity stays open; the .jpg at position 1 must start the image viewer
        // instead.
        Intent second = tap(activity, grid, 1);
        assertEquals(Story_Download.class.getName(), second.getComponent().getClassName());
        assertEquals("older.jpg", second.getStringExtra("name"));
    }

    @Test
    public void speedDialSaveCopiesTheStatusIntoStatusSaver() throws Exception {
        WaActivity_downloader grid = Robolectric.buildActivity(WaActivity_downloader.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler_view);
        // Position 0 is the video and position 1 the image, as fixed by the seeded modification
        // times.
        for (int position = 0; position < 2; position++) {
            Intent intent = tap(grid, recycler, position);
            Class<? extends Activity> viewer = position == 0 ? Story_Video_Play.class : Story_Download.class;
            // The viewer is started with the exact intent the grid sent, so it sees the same
            // extras as in real use.
            Activity activity = Robolectric.buildActivity(viewer, intent).setup().get();
            ViewGroup dial = activity.findViewById(R.id.download_story_btn);
            // In the FabSpeedDial stub, child 1 is the floating button and child 0 the column of
            // item buttons; this click opens the menu and fills that column.
            dial.getChildAt(1).performClick();
            ViewGroup items = (ViewGroup) dial.getChildAt(0);
            assertEquals("Save", ((android.widget.Button) items.getChildAt(0)).getText().toString());
            items.getChildAt(0).performClick();

            String name = intent.getStringExtra("name");
            // The copy is expected in a "Status Saver" folder at the storage root, under the
            // status's own name.
            File saved = new File(Environment.getExternalStorageDirectory(), "Status Saver/" + name);
            assertEquals(FileUtils.readFileToString(new File(statuses, name), "UTF-8"), FileUtils.readFileToString(saved, "UTF-8"));
            // The toast must name the copy's full path.
            assertEquals("Saved to: " + saved.getParent() + "/" + name, ShadowToast.getTextOfLatestToast());

            // the status is gone by now: nothing is saved, and no "Saved to"
            assertTrue(new File(statuses, name).delete());
            // Choosing Save closed the menu, so it is opened again first.
            dial.getChildAt(1).performClick();
            // items is still the same column, but child 0 is a new Save button built by the
            // reopen.
            items.getChildAt(0).performClick();
            assertEquals("Sorry we can't save this file.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareItemsHandTheFileOnThroughTheProvider() throws Exception {
        // FileProvider keeps the roots it read first, in an earlier test's storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Each viewer is built straight from an intent with the three extras the grid sends, so no
        // grid is needed here.
        for (File file : new File[]{video, image}) {
            Class<? extends Activity> viewer = file == video ? Story_Video_Play.class : Story_Download.class;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer).putExtra("imagePath", file.getAbsolutePath())
                    .putExtra("name", file.getName()).putExtra("uri", Uri.fromFile(file).toString());
            Activity activity = Robolectric.buildActivity(viewer, intent).setup().get();
            ViewGroup dial = activity.findViewById(R.id.download_story_btn);
            for (int item = 1; item <= 2; item++) { // WhatsApp, Share
                dial.getChildAt(1).performClick();
                ((ViewGroup) dial.getChildAt(0)).getChildAt(item).performClick();
                Intent sent = shadowOf(activity).getNextStartedActivity();
                // A chooser wraps the real send in EXTRA_INTENT; unwrapping lets the same checks
                // cover both items.
                if (Intent.ACTION_CHOOSER.equals(sent.getAction())) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
                Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
                // Without the read grant, the receiving app could not open the content URI.
                assertNotEquals(0, sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Reading the URI back through the content resolver proves that it resolves to the
                // same file.
                assertEquals(FileUtils.readFileToString(file, "UTF-8"), IOUtils.toString(activity.getContentResolver().openInputStream(stream), "UTF-8"));
                // The MIME type must follow the file's kind: video/ for the mp4 and image/ for the
                // jpg.
                assertTrue(sent.getType().startsWith(file == video ? "video/" : "image/"));
            }
        }
    }

    @Test
    public void videosMenuItemShowsOnlyTheVideoStatuses() throws Exception {
        // The controller is kept so the test can drive the lifecycle down to destroy later.
        ActivityController<WaActivity_downloader> controller = Robolectric.buildActivity(WaActivity_downloader.class).setup();
        WaActivity_downloader activity = controller.get();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Videos", toolbar.getMenu().findItem(R.id.ic_videos).getTitle().toString());
        // Fires the toolbar item as if it were chosen; the idle after it lets the fragment swap
        // finish.
        toolbar.getMenu().performIdentifierAction(R.id.ic_videos, 0);
        idle();

        // The videos list lives in fragment 0's own view, not in the activity's first
        // recycler_view.
        RecyclerView videos = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // Only newer.mp4 is left once the jpg is filtered out.
        assertEquals(1, videos.getAdapter().getItemCount());
        Intent intent = tap(activity, videos, 0);
        assertEquals(Story_Video_Play.class.getName(), intent.getComponent().getClassName());
        assertEquals("newer.mp4", intent.getStringExtra("name"));

        // a refresh, then the screen is left before the spinner's 2 s are up
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipeRecyclerView);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The activity is destroyed while the refresh's delayed work is still pending.
        controller.pause().stop().destroy();
        // Three seconds covers the two-second spinner delay, so the pending callback runs now and
        // would throw here if it failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The delayed callback must still show its toast after the screen is gone.
        assertEquals("Refreshed!", ShadowToast.getTextOfLatestToast());
    }
}
