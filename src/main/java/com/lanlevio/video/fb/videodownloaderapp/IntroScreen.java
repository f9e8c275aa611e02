package com.lanlevio.video.fb.videodownloaderapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * "How to use" page. Home finishes itself when it opens this screen, so the button starts the
 * home screen again.
 */
public class IntroScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_screen);

        Button start = (Button) findViewById(R.id.intro_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroScreen.this, HomeApp_downloader.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
