/*
 * An activity that plays an animated GIF in a GifImageView and puts the file's name, without the
 * .gif ending, in the action bar title. The image comes from a file path in the "gif" extra, from
 * an image URI in a VIEW intent, or from both. onCreate works out the title from each source
 * first, then loads the image. The extra is loaded last, so its image is the one left on screen.
 * Most failures are caught; some show a "please try again" toast and others leave the view empty.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class gifanimate_downloader extends AppCompatActivity {
    GifImageView gifView;
    String title = "playing ...";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.gifanimatedxml);
        } catch (Exception e) {}


        // Takes the last path segment and cuts it at ".gif". For example, "/sdcard/Movies/cat.gif"
        // becomes "cat.gif" and then "cat". A missing extra makes getStringExtra return null, and
        // the exception is caught here with a toast.
        try {if (getIntent().hasExtra("gif")) title = getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/") + 1).split("\\.gif")[0];}catch (Exception e){
            Toast.makeText(gifanimate_downloader.this,"please try again! .",Toast.LENGTH_LONG).show();
        }

        try {Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // Only VIEW intents with an image/ MIME type are shown. Their URI path replaces any
            // title taken from the extra.
            if (Intent.ACTION_VIEW.equals(action) && type != null && type.startsWith("image/")) {
                  try { title = intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/") + 1).split("\\.gif")[0]; }catch (Exception e) {}
                gifView = (GifImageView) findViewById(R.id.gif);
                gifView.setImageURI(intent.getData());
            }
        }catch (Exception e) {}

        // Runs after both title sources, so the title is "playing ..." only when neither gave a
        // name.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try {


            if (getIntent().hasExtra("gif")) {

                Uri uri = null;

                // From API 24 (N) on, the path is wrapped in a content URI. This needs a
                // FileProvider registered under the package name plus ".provider", or
                // getUriForFile throws and the toast below appears.
                if (  Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getApplicationContext().getPackageName() + ".provider",
                            new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));

                }else {

                    // Older releases take a plain file URI to the same path.
                    uri = Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }

                gifView = (GifImageView)findViewById(R.id.gif);
                gifView.setImageURI(uri);

            }
        } catch(Exception e) {
            Toast.makeText(gifanimate_downloader.this,"please try again! .",Toast.LENGTH_LONG).show();
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow closes the activity and returns true to mark the item handled. Other
            // items go to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


}
