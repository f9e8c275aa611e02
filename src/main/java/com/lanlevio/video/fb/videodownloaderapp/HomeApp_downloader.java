/*
 * Chooses the first screen from the network state. onCreate asks isOnline once and puts either
 * Home or NoInternet_frag into home_container. The check runs only on first creation, so a
 * restored activity keeps whichever fragment it already had.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanlevio.video.fb.videodownloaderapp.HomeFrag.Home;
import com.lanlevio.video.fb.videodownloaderapp.NoInternet.NoInternet_frag;

/**
 * Launcher: shows the Home fragment, or NoInternet_frag when there is no network.
 */
public class HomeApp_downloader extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            Fragment fragment = isOnline() ? new Home() : new NoInternet_frag();
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
        }
    }

    /**
     * True only when there is an active network that reports itself connected. A missing service
     * or any exception counts as offline instead of crashing the launcher.
     */
    boolean isOnline() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
