/*
 * Shows one status video passed in through intent extras, plays it inline when the preview is
 * tapped, and offers save, send-to-one-package and share actions from a speed-dial menu. onCreate
 * reads the "imagePath", "name" and "uri" extras, loads the preview with Glide and sets up an
 * interstitial that is reloaded after every close. Tapping the preview swaps it for the VideoView,
 * which plays "uri" with a fresh MediaController. The save action runs checkFolder, copies "path"
 * into the "Status Saver" folder and asks the media scanner to index it. The share action picks
 * its MIME type through getMimeType.
 */
package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lanlevio.video.fb.videodownloaderapp.R;
import com.lanlevio.video.fb.videodownloaderapp.util.apiClient;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.internal.NavigationMenu;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class Story_Video_Play extends AppCompatActivity {
    ImageView imageView, playIcon;
    VideoView play_video;
    FabSpeedDial fabSpeedDial;
    MediaController myControler;
    /**
     * Loaded once in onCreate and reloaded by its listener after each close, so the save and send
     * actions can show it again.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Container handed to apiClient.showPersonalizedAds for the banner ad.
     */
    private LinearLayout mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_story__video__play);
        } catch (Exception e) {
        }
        imageView = (ImageView) findViewById(R.id.story_image);
        playIcon = (ImageView) findViewById(R.id.playButtonImage);
        play_video = (VideoView) findViewById(R.id.story_video);
        fabSpeedDial = (FabSpeedDial) findViewById(R.id.download_story_btn);

        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_Insta));

            AdRequest adRequestinter = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequestinter);
        } catch (Exception e) {}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myControler = new MediaController(Story_Video_Play.this);
        }

        // Shows the up arrow. A tap on it reaches onOptionsItemSelected as android.R.id.home,
        // which finishes the activity.
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        } catch (Exception e) {
        }

        try {
            mAdView = findViewById(R.id.adView);
            apiClient.showPersonalizedAds(mAdView, this);
        } catch (Exception e) {
        }

        // The local file path is used for copying and sharing, name for the saved path and toast,
        // and uri for the preview and for playback. They are final because the listeners capture
        // them.
        final String path = getIntent().getStringExtra("imagePath");
        final String name = getIntent().getStringExtra("name");
        final String uri = getIntent().getStringExtra("uri");
        Glide.with(this).load(uri).into(imageView);
        // The icon depends only on the uri string ending in ".mp4". The click handler below plays
        // the uri whatever its ending.
        if (uri.endsWith(".mp4")) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.INVISIBLE);
        }
        // Each close triggers a new load, so an ad can be ready for the next menu action.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
        // Tapping the preview hides it and the icon with GONE, which frees their space, then
        // reveals the VideoView and starts playing the same uri string.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                play_video.setVisibility(View.VISIBLE);

                play_video.setVideoURI(Uri.parse(uri));
                // A new controller is created on each tap and anchored to the VideoView so its
                // controls appear over the player.
                MediaController media_Controller = new MediaController(Story_Video_Play.this);
                media_Controller.setAnchorView(play_video);
                play_video.setMediaController(media_Controller);
                // VideoView accepts start() before the video is prepared and begins playback once
                // it is ready.
                play_video.start();


            }
        });
        fabSpeedDial.setMenuListener(new FabSpeedDial.MenuListener() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Save branch, in this order: ensure the folder exists, copy, index, show or
                // reload the ad, then confirm. Only the copy's IOException is caught here.
                if (menuItem.getItemId() == R.id.action_download_image) {

                    checkFolder();
                    File file = new File(path);

                    // Trailing slash lets name be appended directly, e.g. "<root>/Status Saver/" +
                    // "v.mp4".
                    final String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/";
                    File destinationDir = new File(destinationPath);
                    try {
                        // The copy keeps the source file's name, so the scanned path and the toast
                        // text match it only when "name" equals that name. A failed copy says so
                        // and stops here.
                        FileUtils.copyFileToDirectory(file, destinationDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(Story_Video_Play.this, "Sorry we can't save this file.", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    // No type given: the scanner takes it from the file's extension.
                    MediaScannerConnection.scanFile(Story_Video_Play.this, new String[]{destinationPath + name}, null,
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                @Override
                                public void onMediaScannerConnected() {

                                }

                                @Override
                                public void onScanCompleted(String s, Uri uri) {
                                    // Logs the path the scanner indexed. The returned Uri is not
                                    // used.
                                    Log.d("path: ", s);

                                }
                            });
                    // Shows the ad if it is ready, otherwise requests another. Ad errors are
                    // swallowed so the confirmation toast still appears.
                    try {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            mInterstitialAd.loadAd(adRequest);
                        }
                    } catch (Exception e) {
                    }

                    // The toast shows the folder plus name, not the copied file's own name.
                    Toast.makeText(Story_Video_Play.this, "Saved to: " + destinationPath + name, Toast.LENGTH_LONG).show();
                } else if (menuItem.getItemId() == R.id.action_setas_image) {
                        // Send branch: the video goes as a content URI of the app's FileProvider,
                        // restricted to one fixed package, with read permission granted to the
                        // receiver.
                        Uri uri = FileProvider.getUriForFile(Story_Video_Play.this, getPackageName() + ".provider", new File(path));
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("video/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setPackage("com.whatsapp");
                        try {
                        // The ad is shown or reloaded before the chooser opens. A failing show()
                        // is swallowed so the chooser still starts.
                        if (mInterstitialAd.isLoaded()) {
                            try {
                                mInterstitialAd.show();
                            } catch (Exception e) {
                            }
                        } else {
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            mInterstitialAd.loadAd(adRequest);
                        }
                        // The chooser wraps the package-restricted intent, so it can offer only
                        // activities of that one package.
                        startActivity(Intent.createChooser(sendIntent, "Share Video using"));

                        } catch (ActivityNotFoundException anfe) {
                            // Reached only when no activity can take the intent. Other exceptions
                            // are not caught in this branch.
                            Toast.makeText(Story_Video_Play.this, "No application found to open this file.", Toast.LENGTH_LONG).show();
                        }
                } else if (menuItem.getItemId() == R.id.action_share_image) {
                    // Share branch: the outer catch logs any failure, such as FileProvider
                    // rejecting a path outside its configured roots.
                    try {
                        Uri fileUri = FileProvider.getUriForFile(Story_Video_Play.this, getPackageName() + ".provider", new File(path));

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // A text from resources travels alongside the file stream.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
                        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // The type comes from getMimeType. A FileProvider URI has the content
                        // scheme, so the provider's type for the file is used.
                        sendIntent.setType(getMimeType(fileUri));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // Started directly with no chooser. If no activity matches, a toast
                            // shows a string resource.
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every selection, handled or not, is reported as consumed.
                return true;
            }

            @Override
            public void onMenuClosed() {

            }
        });
    }


    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme() == null) {
            mimeType = "*/*";
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }


    /**
     * Calls mkdir only when the save folder is missing. A false result from mkdir is not reported,
     * so the later copy decides whether saving works. The log line prints both when the folder
     * already existed and when it was just made.
     */
    public void checkFolder() {
        String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/";
        File file = new File(destinationPath);
        boolean isDirectoryCreated = file.exists();
        if (!isDirectoryCreated) {
            isDirectoryCreated = file.mkdir();
        }

        if (isDirectoryCreated) {
            Log.d("Folder", "Already Created");


        }
    }

    /**
     * The switch has a single case, so every item, home included after finish(), falls through to
     * the super call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }


}
