package com.lanlevio.video.fb.videodownloaderapp;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the "vid" extra, a URL or a file path, in a VideoView with playback controls.
 */
public class videoPlayer extends AppCompatActivity {

	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);

		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		// setVideoPath takes a URL as well as a path.
		videoView.setVideoPath(getIntent().getStringExtra("vid"));
		videoView.requestFocus();
		videoView.start();
	}
}
