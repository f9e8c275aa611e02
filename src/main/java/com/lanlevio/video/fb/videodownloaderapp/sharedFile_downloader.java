package com.lanlevio.video.fb.videodownloaderapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receives text shared from other apps (ACTION_SEND text/plain). The text is kept in url, which
 * MainActivity loads in onCreate or onResume and then clears.
 */
public class sharedFile_downloader extends AppCompatActivity {

    public static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    url = text;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        Intent in = new Intent(sharedFile_downloader.this, MainActivity.class);
        startActivity(in);
        finish();
    }
}
