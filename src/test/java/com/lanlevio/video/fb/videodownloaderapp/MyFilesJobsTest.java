/*
 * Robolectric tests of the recyclerview activity's file list: loading after the storage permission
 * is granted, search filtering, rename, moving a file through a directory chooser, and switching
 * to a picked folder. Before each test, files writes four empty files with fixed modification
 * times into VideoDownloader and grants write permission. start builds the activity and idle
 * advances the main looper clock by 600 ms so delayed work runs. titles reads only the row views
 * currently attached to the list, and rowMenu opens one row's popup menu and fires a single item.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFilesJobsTest {
    /**
     * Granted in setup and denied in the first test so the activity takes its permission request
     * path.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    File dir;

    @Before
    public void files() throws Exception {
        dir = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        dir.mkdirs();
        // names and times are parallel; with times in epoch milliseconds, the expected
        // newest-first order is newest.mp3 (3000000), middle.gif (2000000), old.mp4 (1000000).
        String[] names = {"old.mp4", "newest.mp3", "middle.gif", "notes.txt"};
        long[] times = {1000000, 3000000, 2000000, 4000000};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            // Opening and closing the stream creates an empty file; setLastModified must follow,
            // because writing stamps the current time.
            new FileOutputStream(f).close();
            f.setLastModified(times[i]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    static void idle() {
        // idleFor moves the scheduler clock forward 600 ms and runs what falls due in that window,
        // so tasks posted with a delay up to that amount also run, unlike a plain idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static Activity start(Intent intent) {
        Activity a = Robolectric.buildActivity(recyclerview.class, intent).setup().get();
        idle();
        return a;
    }

    static List<String> titles(Activity a) {
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        List<String> t = new ArrayList<>();
        // getChildCount counts only laid-out children, so rows that are not laid out are not read.
        for (int i = 0; i < list.getChildCount(); i++)
            t.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return t;
    }

    static void rowMenu(Activity a, int row, int item) {
        ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getChildAt(row).findViewById(R.id.row_menu).performClick();
        // The popup is taken as the most recently created one, so each call must open its own menu
        // before firing an item.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void firstGrantLoadsFilesNewestFirst() {
        // Denied first, the activity requests the permission instead of loading, so the list
        // starts empty.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        Activity a = start(null);
        assertEquals(new ArrayList<String>(), titles(a));
        assertEquals(WRITE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // The grant is updated before the callback so the activity sees the permission; it is
        // expected to finish and start itself again.
        a.onRequestPermissionsResult(123, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(recyclerview.class.getName(), again.getComponent().getClassName());
        // notes.txt has the latest time (4000000) yet is absent, so non-media files are left out,
        // and the rest sort newest first.
        assertEquals(Arrays.asList("newest.mp3", "middle.gif", "old.mp4"), titles(start(again)));
    }

    @Test
    public void searchFiltersByTitle() {
        Activity a = start(null);
        // The search text field is taken as the first child of the search_view frame, so this
        // depends on that layout.
        EditText field = (EditText) ((FrameLayout) a.findViewById(R.id.search_view)).getChildAt(0);
        // Upper-case "MID" still matches middle.gif, so matching ignores case.
        field.setText("MID");
        idle();
        assertEquals(Arrays.asList("middle.gif"), titles(a));
        field.setText("");
        idle();
        assertEquals(3, titles(a).size());
    }

    @Test
    public void renameKeepsExtensionAndRefusesEmptyName() {
        Activity a = start(null);
        // Row 2 is old.mp4, the oldest file; the dialog is found by its "rename" tag.
        rowMenu(a, 2, R.id.rename);
        DialogFragment d = (DialogFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("rename");
        EditText name = d.getView().findViewById(R.id.rename_text);
        // The field is prefilled with the name minus its extension, and a new name keeps .mp4.
        assertEquals("old", name.getText().toString());
        // A single space counts as empty: a toast is shown and the file is not renamed.
        name.setText(" ");
        d.getView().findViewById(R.id.rename_ok).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "old.mp4").exists());
        name.setText("clip");
        d.getView().findViewById(R.id.rename_ok).performClick();
        idle();
        assertFalse(new File(dir, "old.mp4").exists());
        assertTrue(new File(dir, "clip.mp4").exists());
        assertEquals(Arrays.asList("newest.mp3", "middle.gif", "clip.mp4"), titles(a));
    }

    @Test
    public void moveGoesThroughChooserIntoFragment() {
        Activity a = start(null);
        // Row 0 is newest.mp3.
        rowMenu(a, 0, R.id.move);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertNotNull(chooser.getParcelableExtra(DirectoryChooserActivity.EXTRA_CONFIG));
        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        other.mkdirs();
        // receiveResult delivers the chooser's result as if the user had picked the Other folder.
        shadowOf(a).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, other.getPath()));
        idle();
        assertTrue(new File(other, "newest.mp3").exists());
        assertFalse(new File(dir, "newest.mp3").exists());
        // After the move, the file leaves the list and a success toast is shown.
        assertEquals(Arrays.asList("middle.gif", "old.mp4"), titles(a));
        assertEquals("Moved Successful.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderMenuItemSavesAndListsThePickedFolder() throws Exception {
        Activity a = start(null);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.choose_folder, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        File other = new File(Environment.getExternalStorageDirectory(), "Picked");
        other.mkdirs();
        new FileOutputStream(new File(other, "picked.mp4")).close();
        shadowOf(a).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, other.getPath()));
        idle();
        // The picked path is stored under pref_dir in the pref_appname preferences, and the list
        // switches to that folder, showing only picked.mp4.
        assertEquals(other.getPath(), a.getSharedPreferences(a.getString(R.string.pref_appname), 0).getString(a.getString(R.string.pref_dir), ""));
        assertEquals(Arrays.asList("picked.mp4"), titles(a));
    }
}
