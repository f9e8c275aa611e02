package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.video.fb.videodownloaderapp.Utils.Permission;

/**
 * Asks for storage access, then opens the status grid (WaActivity_downloader) and closes itself.
 * A refusal shows Permission's notice and closes this screen.
 */
public class Permissions extends AppCompatActivity {

    private static final int CODE_REQUEST_PERMISSION_STORAGE = 301;
    Permission mPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Permissions.this, WaActivity_downloader.class));
                finish();
            }
        };
        // Runs mRunnable at once when storage access is already granted. Otherwise the answer
        // arrives in onRequestPermissionsResult.
        mPermission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, mRunnable, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.check(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermission.grantedPermission(this);
            } else {
                mPermission.notgrantedPermission(this);
                finish();
            }
        }
    }
}
