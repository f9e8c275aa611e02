/*
 * A dialog that takes a page URL, downloads its HTML on a background task and lists every quoted
 * http link containing ".mp4" in a RecyclerView. The search button and the keyboard action both
 * call runAsync. The task posts the body to mHandler, which runs the regex. With no matches, it
 * retries once with a desktop user agent, then shows the list or a "not found" toast. The static
 * flags active and mDialog defer showing results until onResume when they arrive while the
 * fragment is stopped. A "try" string list in the arguments is shown at once, with no download.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;
import com.lanlevio.video.fb.videodownloaderapp.Utils.webtools_downloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class mp4Searcher_download extends DialogFragment  {
    TextView network ;
    RecyclerView recycler_Searcher ;
    LinearLayout grouprecycler;
    LinearLayout groupurltarget;
    TextView header;
    Button past;
    Button cancel;
    Button search;
    EditText editurltagret;
    ProgressDialog prgDialog;
    /**
     * Set when results arrive while the fragment is not started, and cleared by onResume once it
     * shows them. It is static, so every instance shares it.
     */
    static boolean mDialog = false;
    /**
     * True from onStart until onStop. It is static like mDialog.
     */
    static boolean active;
     String HTML;
    String URL_TARGET;
    String website;
    /**
     * Replaced by each new regex result, or by the "try" argument list.
     */
    ArrayList<String> VIDEO = new ArrayList<>();
    /**
     * 0 means the mobile user agent attempt; 1 means the desktop retry is already under way.
     */
    int nextTry = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mp4searcher_dialog, container, false);
        editurltagret = (EditText)view.findViewById(R.id.editurltagret);
        past = (Button)view.findViewById(R.id.btnpast);
        cancel = (Button)view.findViewById(R.id.btncancel);
        search = (Button)view.findViewById(R.id.btnsearch);
        groupurltarget = (LinearLayout)view.findViewById(R.id.groupurltarget);
        grouprecycler = (LinearLayout)view.findViewById(R.id.grouprecyler);
        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setCancelable(false);
        header = (TextView) view.findViewById(R.id.header);
        network = (TextView) view.findViewById(R.id.network);
        recycler_Searcher = (RecyclerView) view.findViewById(R.id.my_recycler_Searcher);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.unitads);




                // Uses the same path as the search button. Returning false lets the default editor
                // action also run.
                editurltagret.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        URL_TARGET = webtools_downloader.builderURL(v.getText().toString());
                        // An empty result from builderURL is treated as invalid input.
                        if (!URL_TARGET.isEmpty()) {
                            try {
                                prgDialog.setMessage("Loading");
                                prgDialog.show();
                                runAsync(URL_TARGET, "get", webtools_downloader.getUserAgent("mobile"));
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
                        }

                        return false;
                    }
                });


        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editurltagret.setText(allinone_downloader.pasteText(getActivity()));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                URL_TARGET = webtools_downloader.builderURL(editurltagret.getText().toString());
                if (!URL_TARGET.isEmpty()) {
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                        runAsync(URL_TARGET, "get", webtools_downloader.getUserAgent("mobile"));
                    } catch (Exception e) {}
                } else {
                    Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
                }

            }
        });



        // A list passed under "try" skips the download and goes straight to the result view.
        if (getArguments() != null && getArguments().containsKey("try")) {
            VIDEO = getArguments().getStringArrayList("try");
            updateUI();
        }

        return view;
    }

    /**
     * Created with no Looper argument, so it runs messages on the thread that builds the fragment.
     * What 0 carries the downloaded body, which is empty on failure.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                HTML = (String) msg.obj;
                VIDEO.clear();
                VIDEO = allinone_downloader.getRegexBackArray(allinone_downloader.xmlCharacterConverter(HTML), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");
               // The retry uses website, the URL as the user typed it, so runAsync applies its
               // rewrite again.
               if (nextTry == 0 && VIDEO.size() == 0){
                   // retry once with a desktop user agent
                   nextTry = 1;
                   runAsync(website,"get",webtools_downloader.getUserAgent("Desktop"));

               }else if (VIDEO.size() > 0) {
                    nextTry = 0;
                    if (prgDialog != null && prgDialog.isShowing()) {prgDialog.dismiss();}
                    // If the fragment is stopped, the list is shown later by onResume.
                    if (active){updateUI();}else {mDialog = true;}
               }
               else {
                   // Clears the retry marker after the desktop attempt also finds nothing, so the
                   // next search gets its own retry.
                   nextTry = 0;
                   if (prgDialog != null && prgDialog.isShowing()) {prgDialog.dismiss();}
                       Toast.makeText(getActivity(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                }

            }
        }
    };


    class async extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

        }
        @Override
        protected String doInBackground(String... params) {
            // Lifts StrictMode limits for this worker thread only.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder all = new StringBuilder("");
            try {
                // params holds the URL, the HTTP method and the user agent, in that order. For
                // example, "get" is uppercased to "GET".
                URL obj = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod(params[1].toUpperCase());
                // The read and connect timeouts are each 15 seconds. A slow server ends in an
                // exception and an empty body.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestProperty("User-Agent",params[2]);
                con.setUseCaches(false);
                try {
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line = "";
                    while ((line = buffer.readLine()) != null) {
                        all.append(line+"\n");
                    }
                    buffer.close();
                }catch (Exception e){all.setLength(0);}
                finally {
                    con.disconnect();
                }
            }catch (IOException e){e.printStackTrace();}
            // Reached on every path, including failed connections, so the handler always receives
            // the body text once, empty when nothing was read or the read failed.
            mHandler.obtainMessage(0,all.toString()).sendToTarget();
            // The return value is unused; results go only through the handler.
            return "";
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog's content is set, which is why it runs
        // here and not in onStart.
        try {dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);}catch (Exception e) {}
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the dialog as wide as the screen, and only as tall as its content, each time
            // it starts.
            try {dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);}catch (Exception e) {}
        }
        active = true;
    }
    /**
     * Stores the unchanged URL in website before any rewrite. When the URL contains the host text
     * tested below, the last path segment, minus any query, is used as an id in a player URL. For
     * example, ".../12345?x=1" gives "12345".
     */
    public void runAsync(String url, String method, String userAgent) {
        website = url;
        if (url.contains("vimeo_downloader.com")) {String video_id = allinone_downloader.getRegexBack(url,"(((?!/).)+)$");if (video_id.contains("?")) video_id = video_id.split("\\?")[0]; url = "https://player.vimeo.com/video/" + video_id +"?title=0&byline=0&portrait=0";}
        new async().execute(url,method,userAgent);
    }

    void updateUI()
    {
        // Labels the connection "Wifi" or "Mobile Data", or shows a toast when neither is
        // connecting. Any exception, such as a detached activity, is ignored and the list is still
        // shown.
        try { ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);NetworkInfo mobileNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);if (wifiNetwork.isConnectedOrConnecting()) {network.setText("Wifi");} else if (mobileNetwork.isConnectedOrConnecting()) {network.setText("Mobile Data");} else {Toast.makeText(getActivity(), "No Network ", Toast.LENGTH_LONG).show();}}catch (Exception e) { }
        header.setText("FOUND VIDEO :");
        // Hides the URL input and its buttons and shows the result group instead.
        past.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        groupurltarget.setVisibility(View.GONE);
        grouprecycler.setVisibility(View.VISIBLE);
        recycler_Searcher.setHasFixedSize(true);
        recycler_Searcher.setLayoutManager(new LinearLayoutManager(getActivity()));
        AdapterSearcher adp_recycler_Searcher = new AdapterSearcher(getActivity(),VIDEO);
        recycler_Searcher.setAdapter(adp_recycler_Searcher);
        new AdapterSearcher(getActivity(), VIDEO).notifyDataSetChanged();
    }

   @Override
    public void onResume() {
        super.onResume();
        // Shows results that were deferred while the fragment was stopped, and clears the flag so
        // they are shown only once.
        if (active && mDialog){
            mDialog = false;
            updateUI();
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        // Pausing dismisses the whole dialog, so it does not survive leaving the screen.
        getDialog().dismiss();

    }
    @Override
    public void onStop() {
        super.onStop();
        // After this, results from a running download set mDialog instead of updating the views.
        active = false;
    }
}
