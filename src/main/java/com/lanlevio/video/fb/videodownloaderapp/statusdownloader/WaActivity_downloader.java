/*
 * Shows the files found in WhatsApp's hidden .Statuses folder on external storage as a two-column
 * grid. getData lists the folder, sorts it newest first and turns each visible regular file into a
 * StoryModel. setUpRecyclerView hands that list to a new StoryAdapter_downloader. onCreate
 * inflates the layout, wires the views and builds the grid once, and each swipe-to-refresh
 * rebuilds it from a fresh scan. The menu can open WhatsApp or swap in a videos-only fragment.
 */
package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlevio.video.fb.videodownloaderapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class WaActivity_downloader extends AppCompatActivity {

    Toolbar mToolbar;

    private SwipeRefreshLayout recyclerLayout;
    private RecyclerView recyclerView;
    private StoryAdapter_downloader recyclerViewAdapter;

    /**
     * Listing from the latest scan; getData overwrites it each time, and it is null when the
     * folder cannot be listed.
     */
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_wa);
        } catch (Exception e) {}

        // Must run after setContentView, since it looks views up in the inflated layout, and
        // before setUpRecyclerView, which needs the recyclerView field it sets.
        initComponents();

        mToolbar = findViewById(R.id.toolbar);
        try {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {}

        setUpRecyclerView();
    }

    private void initComponents() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerLayout = findViewById(R.id.swipeRecyclerView);
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    recyclerLayout.setRefreshing(true);
                    // The scan and rebuild run synchronously here, so the list is already fresh
                    // when the fixed two-second delay below stops the spinner.
                    setUpRecyclerView();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerLayout.setRefreshing(false);
                            Toast.makeText(WaActivity_downloader.this, "Refreshed!", Toast.LENGTH_SHORT).show();
                        }
                    }, 2000);

                } catch (Exception e) {}
            }
        });
    }

    private void setUpRecyclerView() {
        try {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // Each call builds a new adapter over a fresh directory scan rather than updating the
            // old one.
            recyclerViewAdapter = new StoryAdapter_downloader(this, getData());
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {}
    }

    private ArrayList<StoryModel> getData() {

        ArrayList<StoryModel> modelList = new ArrayList<>();

        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";

        File targetDirectory = new File(targetPath);
        // listFiles gives null if the folder is missing or unreadable; Arrays.sort then throws,
        // the catch below logs it and an empty list is returned.
        files = targetDirectory.listFiles();

        try {
            // newest first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Larger lastModified sorts first, so files stamped 200 and 100 come out in
                    // the order 200, 100.
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Subfolders and hidden entries, such as the .nomedia marker, are not listed.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!file.isFile() || file.isHidden()) continue;

                StoryModel model = new StoryModel();

                // Numbering uses the index in the sorted array, skipped entries included, so if
                // files[0] is a hidden marker the first tile reads Story Saver: 2.
                model.setName("Story Saver: " + (i+1));
                model.setUri(Uri.fromFile(file));
                model.setPath(files[i].getAbsolutePath());
                model.setFilename(file.getName());

                modelList.add(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wa, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_whatapp) {
            Intent launchIntent = null;
            try {
                // This is null when WhatsApp is not installed; any exception from starting it is
                // caught and only logged.
                launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");

                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.ic_videos) {
            // Shows the videos-only grid in place of the full one.
            recyclerLayout.setVisibility(View.GONE);
            // The transaction is not added to the back stack, so Back leaves the activity instead
            // of restoring the hidden grid.
            getSupportFragmentManager().beginTransaction().replace(R.id.wa_container, new Video_Fragment_downlaoder()).commit();
        } else if (item.getItemId() == android.R.id.home) {
            // Home is the up arrow enabled in onCreate, and here it behaves like Back.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
