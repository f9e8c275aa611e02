/*
 * Hosts Bookmark_fragment in bookmark_container of activity_bookmark.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.video.fb.videodownloaderapp.HomeFrag.Bookmark_fragment;

/**
 * Drawer's Bookmarks screen: shows the same list as the home Bookmarks tab.
 */
public class BookmarkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // Adds the fragment only on first creation. After a restart the fragment manager restores
        // the earlier fragment, and a new one would replace it and lose that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.bookmark_container, new Bookmark_fragment()).commit();
        }
    }
}
