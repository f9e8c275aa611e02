/*
 * Runs one HTTP request off the main thread through an AsyncTask and posts the result string to
 * the caller's Handler. The message is tagged with the code given at construction, so one Handler
 * can tell several requests apart.
 */
package com.lanlevio.video.fb.videodownloaderapp.Utils;

import android.os.AsyncTask;
import android.os.Handler;

//Run task in thread

public class TaskAsyncRequest {
    Handler mHandler;
    int wich;

    public TaskAsyncRequest(Handler handler, int wich) {
        this.mHandler = handler;
        this.wich = wich;
    }

    public void runAsync(String url, String data, String token) {
        new async().execute(url, data, token);

    }
    //function run async.
    class async extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread; the Message has what set to wich and obj set
            // to the result string.
            mHandler.obtainMessage(wich, result).sendToTarget();
        }
        @Override
        protected String doInBackground(String... args)
         {
            return httpurlconnection.httpRequest(args[0], args[1], args[2]);
        }
    }
}
