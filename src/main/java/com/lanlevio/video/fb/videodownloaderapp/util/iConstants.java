/*
 * Names the SharedPreferences file that iUtils keeps bookmarks in.
 */
package com.lanlevio.video.fb.videodownloaderapp.util;

public interface iConstants {
    String PREF_APPNAME = "videdownloader";
}
