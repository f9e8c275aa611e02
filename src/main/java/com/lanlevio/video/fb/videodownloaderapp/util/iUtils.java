/*
 * Stores bookmarked URLs as boolean keys in the SharedPreferences file named by PREF_APPNAME, and
 * wraps a short toast.
 */
package com.lanlevio.video.fb.videodownloaderapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class iUtils implements iConstants {

    public static void bookmarkUrl(Context context, String url) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // This toggles the bookmark: a URL stored as true is removed and any other gets true, so
        // two calls restore the starting state.
        if (pref.getBoolean(url, false)) {
            editor.remove(url).commit();
        } else {
            editor.putBoolean(url, true);
        }
        editor.commit();

    }

    public static boolean isBookmarked(Context context, String url) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APPNAME, Context.MODE_PRIVATE);
        // Keys that were never stored read as false.
        return pref.getBoolean(url, false);

    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
