/*
 * Browser screen of a video downloader. The toolbar text box turns input into a page address or a
 * Google search, and a WebView loads it. Video links are caught from navigations, finished pages
 * and the JavaScript bridge registered as "set", and all of them go through sourceVideo.
 * sourceVideo either opens the download dialog at once or fetches the page HTML on a background
 * task; that task looks for quoted .mp4 URLs, retries with a desktop user agent, and falls back to
 * reading an HLS playlist. Files the WebView itself offers for download go straight to the
 * download dialog. Results that arrive while the screen is stopped are parked in the static
 * mDialog and mDialogAdvance flags and shown from onResume. The static state flag links the arrow
 * button to onVSI, and SharedPreferences hold the first-run setup, the notification choice and the
 * rating prompt counter.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;
import com.lanlevio.video.fb.videodownloaderapp.Utils.webtools_downloader;
import com.lanlevio.video.fb.videodownloaderapp.util.iUtils;
import com.lanlevio.video.fb.videodownloaderapp.web.code;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * One activity holds all of the browser, lookup and dialog state. The two AsyncTask inner classes
 * write straight into its fields (HTML, VIDEO, m3u8list, nextTry), so only one lookup should run
 * at a time for those fields to stay consistent.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Non-cancelable "Loading ..." dialog shown while sourceVideo fetches a page. Every path that
     * ends a lookup (video list, playlist dialog or failure toast) dismisses it if it is still
     * showing.
     */
    ProgressDialog prgDialog;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Last text taken from the search box. It is rewritten in place into the final address or
     * search URL before loading.
     */
    private String url;
    EditText search;
    RelativeLayout mWebloading;
    FirebaseAnalytics mFirebaseAnalytics;
    Animation animShake;
    private WebView webo;
    LinearLayout bar;
    ImageButton back, next, exit, myfile_btn;
    ImageButton bookmark_bot;
    CircleImageView mChangeDownloadBtn;
    Drawable d;
    private ProgressBar sprogress;
    Button cleartext;
    private SharedPreferences prefs;
    private int totalCount;
    private SharedPreferences.Editor editor;
    /**
     * Direct video URL last sent to the download dialog by sourceVideo.
     */
    String saved = "";
    /**
     * Original page URL of the last page fetched by sourceVideo. A repeat of the same page is
     * skipped until a different one arrives.
     */
    String stored = "";
    /**
     * Detected videos, newest first. Entries are inserted at index 0 because sourceVideo only
     * reads info.get(0).
     */
    ArrayList<downloadinfo_info> info = new ArrayList<>();
    /**
     * .mp4 links pulled from the last fetched page. They are handed to the searcher dialog under
     * the key "try" when the list is non-empty.
     */
    ArrayList<String> VIDEO = new ArrayList<>();
    /**
     * 0 before the first page fetch of a lookup and 1 while the desktop user agent retry runs. It
     * is reset to 0 once a fetch finds videos or the retry finishes.
     */
    int nextTry = 0;
    /**
     * Playlist URL kept as the fallback for when the page fetch finds no .mp4. It is empty when
     * the current lookup has none, and it is also the base for resolving relative playlist
     * entries.
     */
    String m3u8 = "";
    /**
     * Stream URLs from the fetched playlist. mDialogAdvance filters the list before showing it.
     */
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * Raw response body of the last finished fetch, from either task.
     */
    String HTML;
    /**
     * True between onStart and onStop. It decides whether a finished lookup shows its dialog now
     * or sets a pending flag instead.
     */
    static boolean active = false;
    /**
     * Set when .mp4 results arrive while the screen is stopped. onResume clears it and opens the
     * searcher.
     */
    static boolean mDialog = false;
    /**
     * Set when playlist results arrive while the screen is stopped. onResume clears it and calls
     * mDialogAdvance.
     */
    static boolean mDialogAdvance = false;
    /**
     * URL given to runAsync before any Vimeo rewrite. The desktop user agent retry fetches this
     * address again.
     */
    private String website;
    private Menu menu;
    /**
     * File that onActivityResult moves after the directory chooser returns. It is read only in
     * that handler, and an empty value ends the move with a toast.
     */
    public static String filepath = "";
    public static ArrayList<Long> downloadid = new ArrayList<>();
    //advertis ....
    static InterstitialAd mInterstitialAd;
    static int adsInterDisplay = 5;
    /**
     * 1 means no video has been reported by the bridge since the last load, so an arrow tap shows
     * the help dialog. 0 means onVSI has reported one, so a tap on the green arrow downloads it.
     * onCreate and loadWebView set 1; onVSI sets 0.
     */
    static int state = 0;
    /**
     * Raised by sourceVideo and the playlist task only while it is not already 5. With its
     * starting value of 5, those increments are skipped.
     */
    static int counter = 5;

    /**
     * Wires the toolbar, ads, buttons and preferences, then loads any shared URL and any
     * "urlpages" extra. Those loads come last because loadWebView needs webo, mChangeDownloadBtn
     * and search, which are only looked up further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each setup step sits in its own try, so one failing call does not stop the rest of the
        // setup.
        try {
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
        }
        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            prgDialog = new ProgressDialog(this);
            prgDialog.setCancelable(false);
        } catch (Exception e) {
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
        }
        //Firebase intilizing
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mWebloading = (RelativeLayout) findViewById(R.id.web_loading);
        //Ads initilization :)
        try {
            // Ad creation and the first load request are guarded, but setAdListener below runs
            // outside that try and needs the object to have been created.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Inter_ID_App));
            requestNewInterstitial();
        } catch (Exception e) {

        }
        // Closing the interstitial always opens HomeApp_downloader and ends this screen, so
        // showing the ad from onBackPressed also serves as the exit route.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try {
                    Intent mainActivity = new Intent(MainActivity.this, HomeApp_downloader.class);
                    startActivity(mainActivity);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        //custom toolbar
        bar = (LinearLayout) findViewById(R.id.bar);
        // Custom bottom bar: back, bookmark, forward, exit and the saved-files list.
        back = (ImageButton) findViewById(R.id.browserback);
        bookmark_bot = (ImageButton) findViewById(R.id.browserhome);
        next = (ImageButton) findViewById(R.id.browsernext);
        exit = (ImageButton) findViewById(R.id.barexit);
        myfile_btn = (ImageButton) findViewById(R.id.my_files);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Steps back through browser history first. When there is nothing to go back to,
                // the screen closes.
                if (webo.canGoBack()) {
                    webo.goBack();
                } else {
                    finish();
                }
            }

        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Forward does nothing when there is no forward history.
                if (webo.canGoForward()) {
                    webo.goForward();
                }
            }

        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bookmark_bot.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The current box text is the bookmark key, and empty text is ignored. After
                // bookmarkUrl, the icon follows isBookmarked: the filled icon plus a toast when it
                // is saved, the outline icon otherwise.
                String myaddress = search.getText().toString();
                if (!myaddress.isEmpty()) {
                    iUtils.bookmarkUrl(MainActivity.this, myaddress);
                    if (iUtils.isBookmarked(MainActivity.this, myaddress)) {

                        bookmark_bot.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
                        iUtils.ShowToast(MainActivity.this, "Bookmarked");

                    } else {

                        bookmark_bot.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                    }
                }
            }
        });
        myfile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of downloaded files.
                Intent i = new Intent(MainActivity.this, recyclerview.class);
                startActivity(i);
            }
        });
        mChangeDownloadBtn = (CircleImageView) findViewById(R.id.down_change_btn);
        // Starts in state 1 with the black arrow, meaning no bridge video has been seen yet.
        state = 1;
        mChangeDownloadBtn.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow));
        mChangeDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in state 1 does this show the custom_arrow_layout help dialog, whose submit
                // button closes it. onVSI later replaces this listener with one that can download.
                if (state == 1) {
                    try {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        // get the layout inflater
                        LayoutInflater inflater = getLayoutInflater();
                        View v1 = inflater.inflate(R.layout.custom_arrow_layout, null);
                        dialog.setView(v1);
                        final AlertDialog alertDialog = dialog.create();
                        Button submit = (Button) v1.findViewById(R.id.submit);

                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });


                        alertDialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // The search box lives inside the toolbar view, so it is looked up there.
        search = (EditText) toolbar.findViewById(R.id.myEditText);
        //animation
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        //rateus code is here
        prefs = getPreferences(Context.MODE_PRIVATE);
        editor = prefs.edit();
        //Get total counts
        totalCount = prefs.getInt("counter", 0);
        String prefName = "rate";
        try {
            if (!getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean("rated", false)) {
                // Prompts on start only when the "rate" file has no rated=true and the stored
                // count is a positive multiple of 5. For example, counts 5, 10 and 15 prompt,
                // while 0 and 7 do not.
                if (totalCount % 5 == 0 && totalCount > 0) {
                    rate_us();
                }
            }
        } catch (Exception e) {

        }
        //create app directory and default notification settings.
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // The key is read and written with this exact spelling, so it must stay the same in both
        // places or first-time setup runs again.
        if (sharedPref.getBoolean(("isFistTime"), true)) {
            String foldername = getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = sharedPref.edit();
            // On API 23 and above, the default download folder is created under the external
            // storage root and its path is saved under pref_dir. On older releases no path is
            // stored here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                try {
                    String savePath = Environment.getExternalStorageDirectory() + File.separator + foldername;
                    File mFilepath = new File(savePath);
                    if (!mFilepath.exists()) {
                        mFilepath.mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), savePath);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            try {
                // After setup, the general notification is off and downloader notifications are
                // on. apply updates the in-memory preferences at once, so the pref_notification
                // read below already sees false on this first run.
                editor.putBoolean(("isFistTime"), false);
                editor.putBoolean(getResources().getString(R.string.pref_notification), false);
                editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);

                editor.apply();
            } catch (Exception e) {

            }
        }
        // This listener runs for every editor action, whatever its actionId. Returning false
        // leaves the editor's own handling in place.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reads the typed text into the url field.
                    url = v.getText().toString();

                    if (!allinone_downloader.getRegexBack(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                        try {
                            if (!url.contains("http")) {
                                url = "http://" + url;
                            }
                            // Hides the soft keyboard from whichever view has focus before
                            // loading, so the page is not covered.
                            View view = MainActivity.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            loadWebView(url);

                        }catch (Exception e){

                        }

                    } else {
                        if (!url.isEmpty()) {
                            try {
                                // URLEncoder turns spaces into + and escapes the other reserved
                                // characters as UTF-8 percent codes.
                                url = "https://www.google.com/search?q=" + URLEncoder.encode(url, "UTF-8");

                                search.setText(url);
                                View view = MainActivity.this.getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                loadWebView(url);
                            }catch (Exception e){

                            }
                        }
                    }

                return false;
            }
        });
        //set Progress bar 0
        sprogress = (ProgressBar) findViewById(R.id.sprogress);
        // Clears the box and stops any page that is still loading.
        cleartext = (Button) findViewById(R.id.cleartext);
        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                try {
                    webo.stopLoading();
                } catch (Exception e) {

                    e.getMessage();
                }
            }
        });
        try {
            // The bar runs from 0 to 100, matching the newProgress values given to
            // onProgressChanged.
            sprogress.setProgress(0);
            sprogress.setMax(100);
        } catch (Exception e) {

        }
        // webo is only set here. Button listeners above use it only when tapped, which is later,
        // and the shared-URL and intent loads below rely on it.
        webo = (WebView) findViewById(R.id.webView);
        //show notification.
        boolean nKey = sharedPref.getBoolean(getResources().getString(R.string.pref_notification), true);
        // Defaults to true when the key is missing. After the first-run block above it reads
        // false, so no notification is posted then.
        if (nKey) {
            try {
                allinone_downloader.notifications(getResources().getString(R.string.app_name), "Click here to start download video!", R.mipmap.ic_launcher, this, MainActivity.class);

            } catch (Exception e) {
                e.getStackTrace();
            }

        }
        //Get Url from share
        try {
            // sharedFile_downloader.url is a static handoff from the share screen. It is cleared
            // after loading, so onResume, which checks the same field right after, does not load
            // it a second time.
            String urlPage = sharedFile_downloader.url;
            if (!urlPage.isEmpty()) {
                loadWebView(webtools_downloader.builderURL(sharedFile_downloader.url));
                sharedFile_downloader.url = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        //Get Url from intent
        try {
            // getStringExtra returns null when the extra is missing. The isEmpty call then throws
            // and the outer catch ends quietly, so the invalid-URL toast appears only for an extra
            // that is present but empty.
            String urlpages = getIntent().getStringExtra("urlpages");

            if (!urlpages.isEmpty()) {
                // Uses the same address-or-search rule as the search box, with the same examples.
                if (!allinone_downloader.getRegexBack(urlpages, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    if (!urlpages.contains("http")) {
                        urlpages = "http://" + urlpages;
                    }
                    View view = MainActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    loadWebView(urlpages);
                } else {
                    if (!urlpages.isEmpty()) {
                        String searchUrl = "https://www.google.com/search?q=" + URLEncoder.encode(urlpages, "UTF-8");
                        search.setText(searchUrl);
                        View view = MainActivity.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        loadWebView(searchUrl);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Back steps through page history first. At the first page it leaves, through the interstitial
     * when one is loaded.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webo.canGoBack()) {
                webo.goBack();

            } else {
                try {
                    // A loaded ad is shown, and its close handler opens HomeApp_downloader.
                    // Otherwise a new ad load is requested and the home screen is opened directly.
                    // In both cases super.onBackPressed also runs before returning.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        try {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        } catch (Exception e) {

                        }
                        Intent mainActivity = new Intent(MainActivity.this, HomeApp_downloader.class);
                        startActivity(mainActivity);
                        finish();
                    }

                } catch (Exception e) {

                }
                super.onBackPressed();
                return;
            }

        } catch (Exception e) {

            e.getStackTrace();
        }


        // Reached only after an in-page back step. It replaces the search box listener with one
        // that reacts only to Enter or the Done action, and each later back step installs a fresh
        // copy.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // react to the enter key or the "done" action
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    url = search.getText().toString();

                    if (!allinone_downloader.getRegexBack(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                        try {
                            if (!url.contains("http")) {
                                url = "http://" + url;
                            }
                            View view = MainActivity.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            loadWebView(url);

                        }catch (Exception e){

                        }

                    } else {
                        if (!url.isEmpty()) {
                            try {
                                url = "https://www.google.com/search?q=" + URLEncoder.encode(url, "UTF-8");

                                search.setText(url);
                                View view = MainActivity.this.getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                loadWebView(url);
                            }catch (Exception e){

                            }
                        }
                    }

                }
                return false;
            }
        });
    }

    /**
     * Keeps the menu and wires three items. Bookmark works like the bar button. add_download opens
     * an empty downloader dialog. find_videos opens the searcher with the current VIDEO list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmanu, menu);
        this.menu = menu;
        menu.findItem(R.id.book_mark).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String myaddress = search.getText().toString();
                if (!myaddress.isEmpty()) {
                    iUtils.bookmarkUrl(MainActivity.this, myaddress);
                    if (iUtils.isBookmarked(MainActivity.this, myaddress)) {

                        menuItem.setIcon(R.drawable.ic_bookmark_black_24dp);
                        iUtils.ShowToast(MainActivity.this, "Bookmarked");

                    } else {

                        menuItem.setIcon(R.drawable.ic_bookmark_border_black_24dp);
                    }
                }
                return true;
            }
        });
        menu.findItem(R.id.add_download).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Passing an empty URL with fromWeb "addnewdownload" opens the dialog only when no
                // "fragment_downloader" is showing; see mDialogDownloader.
                mDialogDownloader("", "addnewdownload", 0L, "", "");
                return true;
            }
        });
        menu.findItem(R.id.find_videos).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mp4Seacher();
                return true;
            }
        });

        // Returning true makes the menu appear.
        return true;
    }

    /**
     * Reconfigures the WebView on every call (settings, bridge, download listener and both
     * clients), then loads the given URL. It also resets the arrow button to its help-dialog
     * state.
     */
    public void loadWebView(final String url) {
        // The button is hidden and then shown again with the black arrow. The state check is
        // always true because state is set to 1 just before it.
        mChangeDownloadBtn.setVisibility(View.GONE);
        webo.setVisibility(View.VISIBLE);
        state = 1;
        if (state == 1) {
            mChangeDownloadBtn.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow));
            mChangeDownloadBtn.setVisibility(View.VISIBLE);

        }
        //check the user agent
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final String CHROME_DESKTOP_USER_AGENT = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";

            webo.getSettings().setUserAgentString(CHROME_DESKTOP_USER_AGENT);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String CHROME_DESKTOP_USER_AGENT = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";

            webo.getSettings().setUserAgentString(CHROME_DESKTOP_USER_AGENT);


        }
        // JavaScript is needed both for the pages themselves and for the "set" bridge calls.
        webo.getSettings().setJavaScriptEnabled(true);
        webo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webo.getSettings().setUseWideViewPort(true);
        webo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webo.getSettings().setAllowFileAccess(true);
        webo.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webo.getSettings().setSupportZoom(true);
        webo.getSettings().setBuiltInZoomControls(true);
        // No cache is used, so each load goes back to the network and fetched pages reflect
        // current content.
        webo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webo.getSettings().setAppCacheEnabled(false);
        webo.getSettings().setSupportMultipleWindows(true);
        Log.e("testingweb", "7");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Log.e("testingweb", "9");
            webo.getSettings().setDisplayZoomControls(false);
        }
        // Exposes this activity to page JavaScript under the name "set". On API 17 and above, only
        // methods annotated with @JavascriptInterface (onVSSI and onVSI) can be called.
        webo.addJavascriptInterface(this, "set");
        webo.getSettings().setDomStorageEnabled(true);
        webo.getSettings().setAppCacheMaxSize(8388608);
        webo.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webo.requestFocus(View.FOCUS_DOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e("testingweb", "10");
            webo.getSettings().setLoadsImagesAutomatically(true);
        }
        // Fires when the page offers a file instead of a page. The extension comes from the MIME
        // type (empty when unknown), and the real content length is passed to the downloader with
        // fromWeb "webview".
        webo.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //we download some file from webview
                try {
                    String extensions = webtools_downloader.getExtensionFromMimeTypes(mimetype) != null ? webtools_downloader.getExtensionFromMimeTypes(mimetype) : "";
                    mDialogDownloader(url, "webview", contentLength, extensions, "");
                } catch (Exception e) {

                }
            }
        });
        webo.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                // Feeds the 0 to 100 load progress into the top bar.
                sprogress.setProgress(newProgress);


            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }
        });
        //views listenrs..

        webo.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, url);
                // A finished page whose own URL is a video, and that is not a YouTube or
                // googlevideo address, is queued at the front of info and sent to sourceVideo.
                if (allinone_downloader.isRealVideo(pageUrl) && !pageUrl.contains("youtube.com") && !pageUrl.contains("googlevideo.com")) {
                    info.add(0, new downloadinfo_info(pageUrl, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    sourceVideo(info);
                }
                // After each page finishes, loads whatever code.url() returns into the same view.
                // Then it hides the progress bar and the loading overlay.
                view.loadUrl(code.url());
                sprogress.setVisibility(View.GONE);
                mWebloading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Mirrors the address being loaded into the box, so redirects and link taps update
                // it.
                search.setText(url);
                sprogress.setVisibility(View.VISIBLE);

            }

            // Newer platforms call this request variant. intent: links are swallowed, since
            // returning true means the WebView will not load them. Video links go to sourceVideo
            // without navigating. YouTube and googlevideo addresses are replaced with a local
            // notice page. Everything else loads normally.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String INTENT_PROTOCOL_START = "intent:";
                if (request.getUrl().toString().startsWith(INTENT_PROTOCOL_START)) {
                    return true;
                } else {
                    if (allinone_downloader.isRealVideo(request.getUrl().toString()) &&!request.getUrl().toString().contains("youtube.com")&&!request.getUrl().toString().contains("googlevideo.com")) {
                        try {
                            // Inserted at index 0 because sourceVideo reads only the first entry.
                            info.add(0, new downloadinfo_info(request.getUrl().toString(), view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                            sourceVideo(info);
                        } catch (Exception e) {

                        }
                        return true;
                    } else if(request.getUrl().toString().contains("youtube.com")||request.getUrl().toString().contains("googlevideo.com")){
                        try {
                            view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                        }catch (Exception e){

                        }
                        return true;
                    }else{
                        return false;
                    }
                }

            }


            // Older platforms call this String variant. It applies the same four rules in the same
            // order.
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String INTENT_PROTOCOL_START = "intent:";
                if (url.startsWith(INTENT_PROTOCOL_START)) {
                    return true;
                } else {
                    if (allinone_downloader.isRealVideo(url) &&!url.contains("youtube.com")&&!url.contains("googlevideo.com")) {

                        try {
                            info.add(0, new downloadinfo_info(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                            sourceVideo(info);
                        } catch (Exception e) {

                        }
                        return true;
                    } else if(url.contains("youtube.com")||url.contains("googlevideo.com")){
                        try {
                            view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                        }catch (Exception e){

                        }
                        return true;
                    }else{

                        return false;
                    }
                }
            }
        });


        // The load starts only after all settings and clients are in place, so the first page
        // already gets them.
        webo.loadUrl(url);
    }


    /**
     * Passes the permission answer to every attached fragment, then handles request code 112
     * itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download dialog asks through this activity: hand the answer on to it.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 112, a toast appears when the permission is denied or when grantResults is
        // empty, as happens with a cancelled request.
        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    // ads Code
    static void requestNewInterstitial() {
        // Static because the ad object is static. A failed request is swallowed, and the ad simply
        // stays unloaded.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Loads any URL shared while the screen was in the background, then shows dialogs that were
     * parked while it was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // This is the same static handoff as in onCreate, cleared after use so it loads only
            // once.
            String urlPage = sharedFile_downloader.url;
            if (!urlPage.isEmpty()) {
                loadWebView(webtools_downloader.builderURL(sharedFile_downloader.url));
                sharedFile_downloader.url = "";
            }
        } catch (Exception e) {
            e.getStackTrace();
        }


        //show dialogs that were postponed while the activity was not active
        if (active) {
            // active is set in onStart, which runs before onResume, so parked results are shown on
            // return. Each flag is cleared before its dialog opens, so it fires once.
            if (mDialog) {
                mDialog = false;
                mp4Seacher();
            }
            if (mDialogAdvance) {
                mDialogAdvance = false;
                mDialogAdvance();
            }

        }
    }

    /**
     * Handles the directory chooser result for request code 34 by moving the file named in
     * filepath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request 34 together with a selected directory triggers the move. A cancelled
        // chooser does nothing.
        if (requestCode == 34) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                if (!filepath.isEmpty()) {

                    File source = new File(filepath);
                    // The selected directory path comes from the chooser's result extra and is
                    // passed as the destination.
                    File dest = new File(intent.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                    try {
                        // After a successful move, the media gallery forgets the old path and
                        // indexes the new one. An IOException skips both gallery updates and shows
                        // a toast.
                        allinone_downloader.moveFile(source, dest, true);
                        Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                        allinone_downloader.removeFromGallery(source, this);
                        allinone_downloader.addTogallery(dest, this);

                    } catch (IOException e) {

                        Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();

                    }


                } else {

                    Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //source online videos.
    void sourceVideo(ArrayList<downloadinfo_info> info) {
        // Handles the newest entry in the given list. An empty URL gives a toast. A URL accepted
        // by isRealVideo opens the download dialog at once. Anything else counts as a page: its
        // original URL is fetched once, under the progress dialog, to search for videos.
        if (!info.get(0).getUrl().isEmpty()) {
            if (allinone_downloader.isRealVideo(info.get(0).getUrl())) {
                try {
                    saved = info.get(0).getUrl();
                    m3u8 = "";
                    // The increment is skipped when counter equals 5.
                    if (counter!=5){
                        counter++;
                    }

                    // Direct videos are passed with size 1L, no extension and the page title. The
                    // empty fromWeb value still opens the dialog because the URL is non-empty.
                    mDialogDownloader(saved, "", 1L, "", info.get(0).getTitle());
                } catch (Exception e) {

                }
            } else {
                // The same original page twice in a row is not fetched again. For example, a
                // second bridge report for the same page does nothing.
                if (!stored.equals(info.get(0).getOriginal_url())) {

                    stored = info.get(0).getOriginal_url();
                    // A .m3u8 address is kept so the page fetch can fall back to it when no .mp4
                    // shows up.
                    if (info.get(0).getUrl().contains(".m3u8")) {
                        m3u8 = info.get(0).getUrl();

                    } else {
                        m3u8 = "";
                    }
                    try {
                        prgDialog.setMessage("Loading ...");
                        prgDialog.show();
                        // The first attempt uses the mobile user agent. onPostExecute retries once
                        // with the desktop one.
                        runAsync(stored, "get", webtools_downloader.getUserAgent("mobile"));
                    } catch (Exception e) {

                    }

                }
            }

        } else {
            Toast.makeText(this, "Excep", Toast.LENGTH_SHORT).show();
        }
    }

    //async task!
    class async extends AsyncTask<String, String, String> {
        /**
         * Fetches a page with params [url, method, user agent] and returns its body, or "" when
         * reading fails. onPostExecute then turns the body into the VIDEO list or moves on to the
         * next step.
         */
        @Override
        protected String doInBackground(String... params) {
            // Relaxes StrictMode for this worker thread, which makes no difference to the network
            // calls below.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder response = new StringBuilder("");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                connection.setRequestMethod(params[1].toUpperCase());
                connection.setRequestProperty("User-Agent", params[2]);

                connection.setUseCaches(false);

                // Automatic following does not cross between http and https. A 301, 302 or 303 of
                // that kind still reaches the manual step below.
                connection.setInstanceFollowRedirects(true);
                // This static setter applies to every HttpURLConnection in the process, not only
                // this one.
                HttpURLConnection.setFollowRedirects(true);

                //Response code
                int status = connection.getResponseCode();
                boolean redirect = false;
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                // Follows one redirect by hand. The new address is opened with a desktop user
                // agent and 5500 ms connect and read timeouts, and any further redirect is not
                // followed here.
                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = connection.getHeaderField("Location");
                    // open the new connnection again
                    URL url1 = new URL(newUrl);
                    connection.disconnect();
                    connection = (HttpURLConnection) url1.openConnection();
                    connection.setRequestMethod(params[1].toUpperCase());
                    connection.setReadTimeout(5500);
                    connection.setConnectTimeout(5500);

                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }
                BufferedReader reader = null;

                try {
                    // Reads the body line by line and puts back the newlines that readLine strips.
                    // A read error disconnects and returns "".
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                        response.append("\n");
                    }
                    reader.close();
                } catch (Exception e) {
                    connection.disconnect();
                    return "";
                }
                connection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When opening the connection fails, the response is still empty, so the caller sees
            // "".
            return response.toString();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Decides the next step from the body: show the found .mp4 links, retry with the
            // desktop agent, try the playlist, or give up with a toast.
            HTML = result;
            VIDEO.clear();
            VIDEO = allinone_downloader.getRegexBackArray(allinone_downloader.xmlCharacterConverter(HTML), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");

            // The first empty result triggers exactly one retry of the unrewritten website with
            // the desktop agent. The retry's result then lands in the branches below.
            if (nextTry == 0 && VIDEO.size() == 0) {
                nextTry = 1;
                runAsync(website, "get", webtools_downloader.getUserAgent("Desktop"));
            } else {
                if (VIDEO.size() > 0) {
                    nextTry = 0;
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                    // When stopped, the searcher is parked in mDialog for onResume.
                    if (active) {
                        mp4Seacher();
                    } else {
                        mDialog = true;
                    }

                } else {
                    nextTry = 0;
                    // Without .mp4 links, the playlist remembered by sourceVideo is fetched next.
                    // The empty third argument is ignored for GET.
                    if (!m3u8.isEmpty()) {
                        new asyncm3u8()

                                .execute(m3u8, "get", "");
                    } else {
                        if (prgDialog != null && prgDialog.isShowing()) {
                            prgDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                    }
                }
            }


        }


    }


    /**
     * Starts the page fetch. The third argument reaches the task as the User-Agent header, despite
     * its name.
     */
    public void runAsync(String url, String postMethod, String rawData) {
        // Stored before the rewrite, so the desktop retry uses the address as given.
        website = url;
        if (url.contains("vimeo_downloader.com")) {
            try {
                String vimeo = allinone_downloader.getRegexBack(url, "(((?!/).)+)$");

                if (vimeo.contains("?")) {
                    vimeo = vimeo.split("\\?")[0];
                }
                url = "https://player.vimeo.com/video/" + vimeo + "?title=0&byline=0&portrait=0";

            } catch (Exception e) {

            }


        }

        try {
            // execute must run on the main thread so onPostExecute can update the screen. A
            // failure to start is swallowed.
            new async().execute(url, postMethod, rawData);
        } catch (Exception e) {

        }
    }

    /**
     * Called from page JavaScript on the WebView's bridge thread, not the UI thread. It waits a
     * short random time, keeps the text from the first "http" up to a double quote, and hands one
     * entry to sourceVideo on the UI thread. It uses its own local list, not the info field.
     */
    @JavascriptInterface
    public void onVSSI(final String url, final String Ctitle, final String originalurl) {
        Thread t = new Thread() {
            public void run() {
                try {
                    Random rand = new Random();
                    // nextDouble is in [0, 1), so the delay runs from 100 to 599 ms. For example,
                    // 0.5 gives 100 + 250 = 350 ms.
                    long timeout = 100 + (long) (500 * rand.nextDouble());
                    Thread.sleep(timeout);
                    ArrayList<downloadinfo_info> info = new ArrayList<>();
                    info.add(new downloadinfo_info(allinone_downloader.getRegexBack(url, "(http[^\"]+)"), Ctitle, originalurl));
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            sourceVideo(info);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Bridge callback that does not download at once. It sets state 0, then after the same 100 to
     * 599 ms delay turns the arrow green, shakes it, and gives it a listener that sends this video
     * on tap.
     */
    @JavascriptInterface
    public void onVSI(final String url, final String Ctitle, final String originalurl) {


        // Set at once on the bridge thread, before the button changes. A loadWebView call in
        // between sets it back to 1.
        state = 0;
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    final Random rand = new Random();
                    long timeout = 100 + (long) (500 * rand.nextDouble());
                    Thread.sleep(timeout);
                    // Created once per call and captured by the listener. Each tap appends another
                    // entry, but sourceVideo reads index 0, so every tap resends the first tap's
                    // entry.
                    final ArrayList<downloadinfo_info> info = new ArrayList<>();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This listener stays until the next onVSI replaces it. loadWebView
                            // only resets state to 1, which sends taps to the help dialog branch
                            // instead.
                            mChangeDownloadBtn.setImageDrawable(getResources().getDrawable(R.drawable.green_arrow));
                            mChangeDownloadBtn.startAnimation(animShake);
                            mChangeDownloadBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (state == 0) {
                                        try {
                                            info.add(new downloadinfo_info(allinone_downloader.getRegexBack(url, "(http[^\"]+)"), Ctitle, originalurl));
                                            sourceVideo(info);
                                        } catch (Exception e) {

                                        }
                                        // The rating check runs before the increment. A stored
                                        // count of 5 shows the prompt and is then saved as 6.
                                        try {
                                            prefs = getPreferences(Context.MODE_PRIVATE);
                                            editor = prefs.edit();

                                            //Get total counts
                                            totalCount = prefs.getInt("counter", 0);
                                            String prefName = "rate";
                                            if (!getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean("rated", false)) {
                                                if (totalCount % 5 == 0 && totalCount > 0) {
                                                    rate_us();
                                                }
                                            }
                                            totalCount = prefs.getInt("counter", 0);
                                            totalCount++;

                                            editor.putInt("counter", totalCount);
                                            editor.commit();
                                        } catch (Exception e) {
                                        }
                                    } else {

                                        // In state 1 the green-arrow listener shows the same help
                                        // dialog as the initial one.
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                                        // get the layout inflater
                                        LayoutInflater inflater = getLayoutInflater();
                                        View v1 = inflater.inflate(R.layout.custom_arrow_layout, null);
                                        dialog.setView(v1);
                                        final AlertDialog alertDialog = dialog.create();
                                        Button submit = (Button) v1.findViewById(R.id.submit);

                                        submit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        try {
                                            alertDialog.show();
                                        } catch (Exception e) {

                                        }

                                    }
                                }
                            });

                        }
                    });


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        t.start();
    }

    /**
     * Opens the downloader dialog under the tag "fragment_downloader" and passes the address,
     * source, size, extension and title as arguments, with an empty id.
     */
    void mDialogDownloader(String url, String fromWeb, Long size, String extsion, String title) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        // && binds tighter than ||. Any non-empty URL opens a dialog, even while one is already
        // shown, and "addnewdownload" with an empty URL opens one only when none is present. An
        // empty URL from any other source opens nothing.
        if (!url.isEmpty() || fromWeb.equals("addnewdownload") && prev == null) {
            FragmentManager fm = getSupportFragmentManager();
            mp4downloader_downloader mp4downloaderEdit = new mp4downloader_downloader();
            Bundle args = new Bundle();
            args.putString("webadress", url);
            args.putString("id", "");
            args.putString("fromWeb", fromWeb);
            // Size is the WebView content length for "webview" downloads, 1L from sourceVideo, and
            // 0L for a manual add.
            args.putLong("size", size);
            args.putString("extension", extsion);
            args.putString("title", title);
            mp4downloaderEdit.setArguments(args);
            try {
                // show throws when state has already been saved. The fallback commits an empty
                // transaction allowing state loss, tries once more, and shows a toast if that also
                // fails.
                mp4downloaderEdit.show(fm, "fragment_downloader");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    mp4downloaderEdit.show(fm, "fragment_downloader");
                } catch (Exception ex) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Shows the .mp4 search dialog. It passes the VIDEO list under "try" only when the list is
     * non-empty, and uses the same tag as the downloader dialog.
     */
    void mp4Seacher() {
        FragmentManager fm = getSupportFragmentManager();
        mp4Searcher_download searcher = new mp4Searcher_download();
        if (VIDEO.size() > 0) {
            Bundle args = new Bundle();
            args.putStringArrayList("try", VIDEO);
            searcher.setArguments(args);
        }
        try {
            searcher.show(fm, "fragment_downloader");
        } catch (Exception e) {
            try {
                fm.beginTransaction().commitAllowingStateLoss();
                searcher.show(fm, "fragment_downloader");
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches an HLS playlist with params [url, method, body] and always uses a desktop user
     * agent. onPostExecute resolves the entries and opens the playlist dialog.
     */
    private class asyncm3u8 extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder response = new StringBuilder("");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                connection.setRequestMethod(params[1].toUpperCase());
                // The user agent is fixed here. params[2] is used only as the POST body.
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");


                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                //Response code
                int status = connection.getResponseCode();
                boolean redirect = false;
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                // Uses the same single manual redirect hop as the page fetch, with 5500 ms
                // timeouts.
                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = connection.getHeaderField("Location");
                    // open the new connnection again
                    URL url1 = new URL(newUrl);
                    connection.disconnect();
                    connection = (HttpURLConnection) url1.openConnection();
                    connection.setRequestMethod(params[1].toUpperCase());
                    connection.setReadTimeout(5500);
                    connection.setConnectTimeout(5500);

                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }

                // POST writes params[2] as bytes and reads the reply without newlines. GET keeps a
                // newline after each line. The shown caller always passes "get".
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        connection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }

                        reader.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        connection.disconnect();
                    }

                } else {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                            response.append("\n");
                        }
                        reader.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        connection.disconnect();
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response.toString();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Turns the playlist text into absolute stream URLs and decides what to offer.
            HTML = result;
            m3u8list.clear();
            // getUrlFromM3U8 pulls the entries out of the playlist text, and the result replaces
            // the list.
            m3u8list = webtools_downloader.getUrlFromM3U8(HTML);
            if (m3u8list.size() > 0) {
                for (int p = 0; p < m3u8list.size(); p++) {
                    if (!m3u8list.get(p).startsWith("http")) {
                        try {
                            m3u8list.set(p, new URL(new URL(m3u8), m3u8list.get(p)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the first entry is itself a .m3u8, the list is treated as variant streams
                // and offered as is. Otherwise the entries are segments, so the list is replaced
                // by the single playlist URL.
                if (m3u8list.get(0).contains(".m3u8")) {

                    /// m3u8 vide start
                    if (active) {
                        if (counter!=5){
                            counter++;
                        }

                        mDialogAdvance();
                    } else {
                        // When stopped, the dialog is parked in mDialogAdvance for onResume.
                        mDialogAdvance = true;
                    }
                    // m3u8 vide end
                } else {
                    m3u8list.clear();
                    m3u8list.add(m3u8);
                    /// m3u8 vide start
                    if (active) {
                        if (counter!=5){
                            counter++;
                        }
                        mDialogAdvance();
                    } else {
                        mDialogAdvance = true;
                    }
                    // m3u8 vide end
                }

            } else {
                // An empty playlist ends the lookup, closing the progress dialog and showing the
                // failure toast.
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }


        }


    }


    /**
     * Ends the playlist lookup. It keeps only usable stream URLs and shows them in
     * newDownloadDialog under the tag "fragment_info", with empty image and video lists.
     */
    void mDialogAdvance() {
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
        // Removes every null and every empty entry, not just the first of each.
        m3u8list.removeAll(Arrays.asList(null, ""));
        ArrayList<String> m3u8newList = new ArrayList<>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http")) {
                m3u8newList.add(m3u8list.get(i));
            }
        }


        m3u8list = m3u8newList;
        if (m3u8list.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog linksDialog = new newDownloadDialog();
            Bundle args = new Bundle();
            // The dialog gets empty image and video lists, so only the stream list has content.
            args.putStringArrayList("imagelist", new ArrayList<String>());
            args.putStringArrayList("videolist", new ArrayList<String>());
            args.putStringArrayList("m3u8list", m3u8list);
            args.putString("desc", "");
            linksDialog.setArguments(args);
            try {
                linksDialog.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    linksDialog.show(fm, "fragment_info");
                } catch (Exception ex) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }

            }
        } else {
            // Nothing usable remains, so a toast is shown. The progress dialog was already closed
            // at the top.
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onStop() {
        super.onStop();
        // From here on, finished lookups set pending flags instead of opening dialogs.
        active = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before onResume runs, so onResume can show the pending dialogs.
        active = true;
    }


    //Rate app code.
    //Create Dailog box
    public void rate_us() {
        // Rating prompt. "Later" raises the stored counter by one, pushing the next prompt five
        // steps further. "Rate now" marks the app as rated and opens its store page.
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        // get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.custom_rateus, null);
        dialog.setView(v);
        TextView later = (TextView) v.findViewById(R.id.later_rateus);
        TextView rateNow = (TextView) v.findViewById(R.id.rate_now);

        final AlertDialog alertDialog = dialog.create();
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored value before adding one, so the count stays correct even if
                // it was changed since onCreate. For example, 5 becomes 6.
                totalCount = prefs.getInt("counter", 0);
                totalCount++;

                editor.putInt("counter", totalCount);
                editor.commit();
                alertDialog.cancel();

            }
        });
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pref = "rate";
                // rated=true in the "rate" file stops both prompt checks, the one in onCreate and
                // the one on arrow taps.
                SharedPreferences.Editor editor = getSharedPreferences(pref, Context.MODE_PRIVATE).edit();
                editor.putBoolean("rated", true);
                editor.apply();
                try {
                    // The market: link needs a store app. If none can handle it, the web store
                    // page for the same package id opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException notFoundException) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        try {
            alertDialog.show();
        } catch (Exception e) {

        }
    }


    public void loadUrl(String stringExtra) {
        try {
            if (!stringExtra.isEmpty()) {
                if (!allinone_downloader.getRegexBack(stringExtra, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {
                    if (!stringExtra.contains("http")) {
                        stringExtra = "http://" + stringExtra;
                    }
                    View view = MainActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    loadWebView(stringExtra);
                } else {
                    if (!stringExtra.isEmpty()) {
                        String searchUrl = "https://www.google.com/search?q=" + URLEncoder.encode(stringExtra, "UTF-8");
                        search.setText(searchUrl);
                        View view = MainActivity.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        loadWebView(searchUrl);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }
}
