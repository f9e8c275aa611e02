package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.video.fb.videodownloaderapp.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverJobsTest {
    File statuses, image, video;

    @Before
    public void writeStatuses() throws Exception {
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        image = new File(statuses, "older.jpg");
        video = new File(statuses, "newer.mp4");
        FileUtils.writeStringToFile(image, "image bytes", "UTF-8");
        FileUtils.writeStringToFile(video, "video bytes", "UTF-8");
        image.setLastModified(1_000_000_000_000L);
        video.setLastModified(1_500_000_000_000L);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: lays out the grid
    }

    static Intent tap(Activity activity, RecyclerView grid, int position) {
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void permissionsOpensTheStatusGridOnceGranted() {
        Permissions refused = Robolectric.buildActivity(Permissions.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));
        assertTrue(refused.isFinishing());

        Permissions granted = Robolectric.buildActivity(Permissions.class).setup().get();
        shadowOf(granted).getNextStartedActivity(); // the system's permission dialog
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WaActivity_downloader.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // a later visit, storage already allowed: straight to the grid
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Permissions again = Robolectric.buildActivity(Permissions.class).setup().get();
        assertEquals(WaActivity_downloader.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridListsNewestFirstAndTapsOpenTheViewerForTheFileType() {
        WaActivity_downloader activity = Robolectric.buildActivity(WaActivity_downloader.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());

        Intent first = tap(activity, grid, 0);
        assertEquals(Story_Video_Play.class.getName(), first.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), first.getStringExtra("imagePath"));
        assertEquals("newer.mp4", first.getStringExtra("name"));
        assertEquals("file://" + video.getAbsolutePath(), first.getStringExtra("uri"));

        Intent second = tap(activity, grid, 1);
        assertEquals(Story_Download.class.getName(), second.getComponent().getClassName());
        assertEquals("older.jpg", second.getStringExtra("name"));
    }

    @Test
    public void speedDialSaveCopiesTheStatusIntoStatusSaver() throws Exception {
        WaActivity_downloader grid = Robolectric.buildActivity(WaActivity_downloader.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler_view);
        for (int position = 0; position < 2; position++) {
            Intent intent = tap(grid, recycler, position);
            Class<? extends Activity> viewer = position == 0 ? Story_Video_Play.class : Story_Download.class;
            Activity activity = Robolectric.buildActivity(viewer, intent).setup().get();
            ViewGroup dial = activity.findViewById(R.id.download_story_btn);
            dial.getChildAt(1).performClick();
            ViewGroup items = (ViewGroup) dial.getChildAt(0);
            assertEquals("Save", ((android.widget.Button) items.getChildAt(0)).getText().toString());
            items.getChildAt(0).performClick();

            String name = intent.getStringExtra("name");
            File saved = new File(Environment.getExternalStorageDirectory(), "Status Saver/" + name);
            assertEquals(FileUtils.readFileToString(new File(statuses, name), "UTF-8"), FileUtils.readFileToString(saved, "UTF-8"));
            assertEquals("Saved to: " + saved.getParent() + "/" + name, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void videosMenuItemShowsOnlyTheVideoStatuses() {
        WaActivity_downloader activity = Robolectric.buildActivity(WaActivity_downloader.class).setup().get();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Videos", toolbar.getMenu().findItem(R.id.ic_videos).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.ic_videos, 0);
        idle();

        RecyclerView videos = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        assertEquals(1, videos.getAdapter().getItemCount());
        Intent intent = tap(activity, videos, 0);
        assertEquals(Story_Video_Play.class.getName(), intent.getComponent().getClassName());
        assertEquals("newer.mp4", intent.getStringExtra("name"));
    }
}
