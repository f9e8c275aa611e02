package com.lanlevio.video.fb.videodownloaderapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanlevio.video.fb.videodownloaderapp.MyFiles.Downloads_frag;

/**
 * "My videos": hosts Downloads_frag, which sets its own Toolbar.
 */
public class recyclerview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new Downloads_frag()).commit();
        }
    }

    // Downloads_frag asks for storage through the activity, so the answer arrives here: hand it on.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
