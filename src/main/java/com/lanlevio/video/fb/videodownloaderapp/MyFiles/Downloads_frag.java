/*
 * Lists the media files in one folder in a RecyclerView, newest first, and lets the user filter
 * them by title, pick a different folder or move a file elsewhere. onCreateView sets up the
 * toolbar, search box and list, then asks Permission to check storage access, and loadMedia runs
 * directly only if access is already held. loadMedia rebuilds mData from the folder that
 * mBaseFolderPath reads from preferences. The folder-pick, move and rename paths all end in
 * loadMedia, and search rebinds the list to a filtered copy of mData.
 */
package com.lanlevio.video.fb.videodownloaderapp.MyFiles;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.video.fb.videodownloaderapp.R;
import com.lanlevio.video.fb.videodownloaderapp.Utils.Permission;
import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;
import com.lanlevio.video.fb.videodownloaderapp.dialog_rename;
import com.lanlevio.video.fb.videodownloaderapp.recylerview_adapter_downloader;
import com.lanlevio.video.fb.videodownloaderapp.recylerview_map_adapter;
import com.lanlevio.video.fb.videodownloaderapp.util.apiClient;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

//fragment to list, search, rename and move downloads.
public class Downloads_frag extends Fragment implements SearchView.OnQueryTextListener,dialog_rename.OnCompleteListener {

    private RecyclerView mRecyclerView;
    public String folderName = "";

    /**
     * The full list of entries from the current folder. loadMedia clears and refills it, and the
     * search filter reads it without changing it.
     */
    public ArrayList<recylerview_map_adapter> mData = new ArrayList<>();

    LinearLayout linearLayout;
    private MaterialSearchView searchView;
    SharedPreferences sharedPref;

    Permission mPermission;
    /**
     * These request codes let onRequestPermissionsResult and onActivityResult tell their own
     * callbacks apart from others routed to this fragment.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    final int REQUEST_DIRECTORY = 8729;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        // This is the same preferences file that mBaseFolderPath and the folder-picker result use,
        // so the chosen folder survives restarts.
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        folderName = getResources().getString(R.string.foldername);

        // Toolbar setup is wrapped so that a host without an AppCompatActivity or an action bar
        // still leaves the rest of the view usable; setHasOptionsMenu is what makes
        // onCreateOptionsMenu run.
        try {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Videos");
            setHasOptionsMenu(true);
        } catch (Exception ignored) {
        }


        searchView = (MaterialSearchView) view.findViewById(R.id.search_view);
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.color_cursor_white);
        // Only text changes matter here: each change is forwarded to this fragment's own
        // onQueryTextChange, while submit returns false and does nothing.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return Downloads_frag.this.onQueryTextChange(query);
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        linearLayout = (LinearLayout) view.findViewById(R.id.unitads);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Any failure in the banner call is swallowed so the list still loads.
        try {
            apiClient.showAppBannerAds(linearLayout,getActivity());
        } catch (Exception ignored) {
        }

        // loadMedia is the action Permission runs once storage write access is held. check runs it
        // at once when no request is needed; otherwise only the permission dialog starts here.
        Runnable mRunnable=new Runnable() {
            @Override
            public void run() {
                loadMedia();
            }
        };
        mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},mRunnable,CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.check(getActivity());

        return view;
    }
    public void loadMedia() {
        // Clearing first keeps repeat loads from duplicating entries, because loadFiles only
        // appends.
        mData.clear();
        loadFiles(mData, mRecyclerView);
    }
    //load media files (video, audio, image, pdf), newest first
    void loadFiles(ArrayList<recylerview_map_adapter> mData, RecyclerView mRecyclerView) {

        // listFiles returns null when the path is not a readable directory; the list then stays as
        // cleared and the previous adapter stays in place.
        File f[] = new File(mBaseFolderPath()).listFiles();
        if (f != null) {

            for (File value : f) {
                try {
                    // Only plain files whose path passes one of the four type checks are kept.
                    // Subfolders and other files are skipped, and an exception on one file skips
                    // just that file.
                    if (!value.isDirectory() && (allinone_downloader.isVideo(value.getAbsolutePath()) || allinone_downloader.isAudio(value.getAbsolutePath()) || allinone_downloader.isImage(value.getAbsolutePath()) || allinone_downloader.isPDF(value.getAbsolutePath()))) {
                        mData.add(new recylerview_map_adapter(value.getAbsolutePath(), value.getName(), value.lastModified()));
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                Collections.sort(mData, new Comparator<recylerview_map_adapter>() {
                    public int compare(recylerview_map_adapter o1, recylerview_map_adapter o2) {
                        // The arguments are swapped to sort in descending order: a file modified
                        // at 2000 ms comes before one modified at 1000 ms.
                        return Long.compare(o2.getLastModifed(), o1.getLastModifed());
                    }
                });
            } catch (Exception ignored) {
            }
            try {
                // A new adapter is built over the same mData list on every load.
                recylerview_adapter_downloader mAdapter = new recylerview_adapter_downloader(getActivity(), mData);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Path of the file to move, read when the move chooser returns, so it must be set before that
     * chooser starts; being static, it is shared by every instance.
     */
    public static String filepath = "";
    public static int ACTIVITY_CODE_REQUEST_PATH = 234;

    //move file to another directory, after ACTIVITY_CODE_REQUEST_PATH done.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultCodeData) {
        super.onActivityResult(requestCode, resultCode, resultCodeData);
        Toast.makeText(getActivity(), "toast", Toast.LENGTH_SHORT).show();
        // Two flows return here: ACTIVITY_CODE_REQUEST_PATH carries the destination for a move,
        // and REQUEST_DIRECTORY carries a new base folder to list.
        if (requestCode == ACTIVITY_CODE_REQUEST_PATH) {
            // With no source path or no result data there is nothing to move, so the user is told
            // the move failed.
            if (!filepath.isEmpty() && resultCodeData != null) {

                File sourceLocation = new File(filepath);
                File targetLocation = new File(resultCodeData.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                try {
                    // Gallery entries are updated only after the move succeeds and the list
                    // reloads; an IOException skips both steps and shows the failure message.
                    allinone_downloader.moveFile(sourceLocation, targetLocation, true);
                    loadMedia();
                    Toast.makeText(getActivity(), "Moved Successful.", Toast.LENGTH_SHORT).show();
                    allinone_downloader.removeFromGallery(sourceLocation, getActivity());
                    allinone_downloader.addTogallery(targetLocation, getActivity());

                } catch (IOException e) {
                    Toast.makeText(getActivity(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getActivity(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();

            }
        }
        else if (requestCode == REQUEST_DIRECTORY) {
            // A cancelled chooser returns no data and leaves the stored folder unchanged.
            if (resultCodeData == null) return;
            try {
                SharedPreferences sharedPref =getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Storing the chosen path under pref_dir makes mBaseFolderPath use it from now on
                // instead of the default, and the reload shows its contents.
                editor.putString(getResources().getString(R.string.pref_dir), resultCodeData.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                editor.apply();
                loadMedia();
            } catch (Exception ignored) {
            }
        }
    }

    //search
    @Override
    public boolean onQueryTextChange(String s) {
        // Case-insensitive substring match on the title over the full list. An empty query matches
        // every item. Results go into a separate list, so mData stays complete for the next query.
        ArrayList<recylerview_map_adapter> filtered = new ArrayList<>();
        // Example: with titles "Clip.mp4" and "song.mp3", the query "CLIP" keeps only the first.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getTitle().toLowerCase().contains(s.toLowerCase()))
                filtered.add(mData.get(i));
        }
        try {
            recylerview_adapter_downloader mAdapter = new recylerview_adapter_downloader(getActivity(), filtered);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        return false;
    }
    ImageView back_arrow;
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==CODE_REQUEST_PERMISSION_STORAGE) {
            // On grant, after 500 ms the host activity is finished and restarted with its own
            // intent, so the fragment is rebuilt and Permission.check finds access held and runs
            // loadMedia.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    }
                }, 500);
            }
            //permission denied: tell the user.
            else{
                // On denial or an empty result, the user gets a toast after the same delay and the
                // list is not loaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPermission.notgrantedPermission(getActivity());
                    }
                },500);
            }
        }

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_myfiles, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the choose_folder item is handled here; all other items go to the default handling.
        if (item.getItemId() == R.id.choose_folder) {
            dirPicker();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void dirPicker() {
        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        // The chooser proposes a new folder named after the foldername resource, lets the user
        // edit that name and allows read-only folders; its result arrives in onActivityResult
        // under REQUEST_DIRECTORY.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();
        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }
    @Override
    public void renameFromDialog() {
        // This is called through dialog_rename.OnCompleteListener, and reloading from disk picks
        // up any name change.
        loadMedia();
    }
    String mBaseFolderPath() {
        String path = "";
        // "DEFAULT" marks a missing preference. A stored path is used as is, and mkdir creates
        // only its last folder level if that level is absent.
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path =sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
        }
        else{
            // Example: with no stored path, the result is the external storage root, a separator
            // and the foldername string. It is saved to pref_dir so that later calls take the
            // branch above.
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir),path);
            editor.apply();

        }
        return path;
    }


}
