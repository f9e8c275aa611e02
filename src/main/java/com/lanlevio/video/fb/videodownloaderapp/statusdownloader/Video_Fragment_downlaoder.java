/*
 * Lists the ".mp4" files of a fixed hidden status folder on external storage in a two-column grid,
 * newest first. onCreateView inflates the layout, wires pull-to-refresh in initComponents, then
 * fills the grid through setUpRecyclerView. setUpRecyclerView builds a new StoryAdapterVideo from
 * getData on every call. A refresh rebuilds the list at once and clears the spinner after a fixed
 * two-second delay.
 */
package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlevio.video.fb.videodownloaderapp.R;
import com.lanlevio.video.fb.videodownloaderapp.util.apiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Video_Fragment_downlaoder extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private StoryAdapterVideo recyclerViewAdapter;
    /**
     * Holds the latest directory listing and is overwritten on every getData call.
     */
    private File[] files;
    private SwipeRefreshLayout recyclerLayout;
    private LinearLayout mAdView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.video_fragment, container, false);

        // Must run first: it looks up recyclerView, which setUpRecyclerView uses.
        initComponents();

        setUpRecyclerView();


        try {
            mAdView = view.findViewById(R.id.adView);
            apiClient.showPersonalizedAds(mAdView, getActivity());
        } catch (Exception e) {
        }
        return view;
    }

    private void initComponents() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRecyclerView);
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    recyclerLayout.setRefreshing(true);
                    setUpRecyclerView();
                    // The rebuild above runs synchronously on this thread, so the spinner then
                    // stays for a fixed 2000 ms however long the rebuild took.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerLayout.setRefreshing(false);
                            // The view's own context: getActivity() is null once the screen is left.
                            Toast.makeText(view.getContext(), "Refreshed!", Toast.LENGTH_SHORT).show();
                        }
                    }, 2000);
                } catch (Exception e) {
                }
            }
        });
    }

    private void setUpRecyclerView() {
        try {
            recyclerView.setHasFixedSize(true);
            // Each call replaces the adapter with a new one built from a fresh listing instead of
            // updating the old one.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerViewAdapter = new StoryAdapterVideo(getActivity(), getData());
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

    private ArrayList<StoryModelVideo> getData() {
        ArrayList<StoryModelVideo> listVideoModels = new ArrayList<>();
        StoryModelVideo model = null;
        // Fixed hidden status folder under the external storage root. Only its direct children are
        // listed.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";


        File directory = new File(path);


        // listFiles returns null when the folder is missing or unreadable. Sorting null then
        // throws inside the try, and an empty list is returned.
        files = directory.listFiles();


        try {
            // Newest files first
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // The check uses contains, so "a.mp4.tmp" also passes. Labels use the sorted
                // index, so skipped files leave gaps: items at positions 0 and 2 become "Story
                // Saver: 1" and "Story Saver: 3".
                if (file.getName().contains(".mp4")) {


                    model = new StoryModelVideo();
                    model.setName("Story Saver: " + (i + 1));
                    model.setUri(Uri.fromFile(file));

                    model.setPath(files[i].getAbsolutePath());
                    model.setFilename(file.getName());


                    listVideoModels.add(model);


                }


            }
        } catch (Exception e) {
            // Any failure ends the scan early but keeps the models already added.
            e.printStackTrace();
        }


        return listVideoModels;
    }
}
