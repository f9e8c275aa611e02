/*
 * Shows one status item passed in through intent extras and lets the user save it to a "Status
 * Saver" folder, send it to one fixed package, or share it through a chooser. onCreate reads the
 * "imagePath", "name" and "uri" extras, loads the preview from "uri" with Glide and shows the play
 * icon for ".mp4" items. The speed-dial menu listener then acts on "path". Saving calls
 * checkFolder before the copy and then asks the media scanner to index the result. One
 * interstitial ad is loaded at start, shown after a save or send when it is ready, and reloaded
 * whenever it closes.
 */
package com.lanlevio.video.fb.videodownloaderapp.statusdownloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class Story_Download extends AppCompatActivity {
    ImageView imageView,playIcon;

    FabSpeedDial fabSpeedDial;
    /**
     * Created and loaded once in onCreate. The listener set below reloads it after each close, so
     * the menu actions can show it again.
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
            setContentView(R.layout.activity_story__download);
        } catch (Exception e) {
        }

        imageView = (ImageView) findViewById(R.id.story_image);
        playIcon = (ImageView) findViewById(R.id.playButtonImage);
        fabSpeedDial = (FabSpeedDial) findViewById(R.id.download_story_btn);

        // Starts loading the interstitial early so that it may be ready by the time the user picks
        // a menu action.
        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_Insta));

            AdRequest adRequestinter = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequestinter);
        } catch (Exception e) {}

        // Shows the up arrow. A tap on it arrives in onOptionsItemSelected as android.R.id.home,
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


        // The caller passes the local file path, the display name used in the saved path and
        // toast, and the string loaded into the preview. They are final because the menu listener
        // captures them.
        final String path = getIntent().getStringExtra("imagePath");
        final String name = getIntent().getStringExtra("name");
        final String uri = getIntent().getStringExtra("uri");

        try {
            Glide.with(this).load(uri).into(imageView);
        } catch (Exception e) {
        }

        if (uri.endsWith(".mp4")) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.INVISIBLE);
        }
        // Reloading in onAdClosed replaces each shown ad with a fresh request, so a later menu
        // action can show another.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        fabSpeedDial.setMenuListener(new FabSpeedDial.MenuListener() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                // Returning true lets the speed-dial open its menu unchanged.
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Save branch, in this order: ensure the folder exists, copy the file, index it,
                // show or reload the ad, then confirm.
                if (menuItem.getItemId() == R.id.action_download_image) {
                    try {
                        // Must run before the copy. checkFolder creates only the last directory
                        // level.
                        checkFolder();
                        File file = new File(path);

                        // Same folder string that checkFolder builds, with a trailing slash so
                        // that name can be appended directly, e.g. "<root>/Status Saver/" +
                        // "a.jpg".
                        final String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/";
                        File destinationDir = new File(destinationPath);
                        try {
                            // The copy keeps the source file's name. The scanned path and the
                            // toast text match it only when "name" equals that name. A failed copy
                            // says so and stops here.
                            FileUtils.copyFileToDirectory(file, destinationDir);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Story_Download.this, "Sorry we can't save this file.", Toast.LENGTH_LONG).show();
                            return true;
                        }
                        // Indexing runs asynchronously. The callback only logs the scanned path,
                        // and the save flow does not wait for it.
                        MediaScannerConnection.scanFile(Story_Download.this, new String[]{destinationPath + name}, new String[]{"image/jpeg*/*"},
                                new MediaScannerConnection.MediaScannerConnectionClient() {
                                    @Override
                                    public void onMediaScannerConnected() {

                                    }

                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {
                                        Log.d("path: ", s);

                                    }
                                });
                        // Shows the ad if it is ready, otherwise starts another load so a later
                        // action may show it. Ad errors are swallowed and do not stop the
                        // confirmation toast.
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

                        // Any other exception in this branch, such as new File(null) throwing for
                        // a missing path, is swallowed by the outer catch and shows no message.
                        Toast.makeText(Story_Download.this, "Saved to: " + destinationPath + name, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                } else if (menuItem.getItemId() == R.id.action_setas_image) {
                    // The file goes out as a content URI of the app's FileProvider.
                    Uri uri = FileProvider.getUriForFile(Story_Download.this, getPackageName() + ".provider", new File(path));
                        // The send intent is limited to one fixed package. Read permission on the
                        // content URI is granted to the receiving app.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setPackage("com.whatsapp");
                    // The ad is shown or reloaded before the chooser opens. Only
                    // ActivityNotFoundException is handled here, and it reports that no app can
                    // take the file.
                    try {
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
                        startActivity(Intent.createChooser(sendIntent, "Share Image using"));
                    } catch (ActivityNotFoundException anfe) {

                        Toast.makeText(Story_Download.this, "No application found to open this file.", Toast.LENGTH_LONG).show();
                    }
                } else if (menuItem.getItemId() == R.id.action_share_image) {
                    // This branch sets no fixed package, and any failure to start the chooser is
                    // ignored.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Same provider authority as the send branch: the package name plus
                    // ".provider".
                    Uri fileUri = FileProvider.getUriForFile(Story_Download.this, getPackageName() + ".provider", new File(path));
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share Via"));
                    } catch (Exception e) {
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


    /**
     * Calls mkdir only when the save folder is missing. mkdir creates just the last level and
     * returns false on failure, which is not reported, and any exception is swallowed. The log
     * line prints both when the folder already existed and when it was just made.
     */
    public void checkFolder() {
        try {
            String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/";
            File file = new File(destinationPath);
            boolean isDirectoryCreated = file.exists();
            if (!isDirectoryCreated) {
                isDirectoryCreated = file.mkdir();
            }

            if (isDirectoryCreated) {
                Log.d("Folder", "Already Created");


            }
        } catch (Exception e) {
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
