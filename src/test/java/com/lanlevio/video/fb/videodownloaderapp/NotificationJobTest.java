/*
 * A single Robolectric test checks that MainActivity posts a startup notification only while the
 * notification preference is on. It writes the preferences, launches with a "urlpages" extra on a
 * loopback address, and reads the shadow notification manager. It then clears that manager, turns
 * the preference off and launches again, expecting nothing to be posted.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @Test
    public void browserPostsStartNotificationWhenPrefIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences pref = app.getSharedPreferences(app.getString(R.string.pref_appname), 0);
        // commit writes synchronously, so the values are in place before the activity reads them
        // at launch; the isFistTime key is spelled as the app stores it.
        pref.edit().putBoolean("isFistTime", false).putBoolean(app.getString(R.string.pref_notification), true).commit();
        // The page points at loopback port 1, so no outside host is contacted.
        Intent i = new Intent(app, MainActivity.class).putExtra("urlpages", "http://127.0.0.1:1/page");
        Robolectric.buildActivity(MainActivity.class, i).setup();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Click here to start download video!", shadowOf(n).getContentText().toString());
        // Tapping the notification must reopen MainActivity.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // turned off, the next start posts nothing
        nm.cancelAll();
        pref.edit().putBoolean(app.getString(R.string.pref_notification), false).commit();
        Robolectric.buildActivity(MainActivity.class, i).setup();
        assertEquals(0, shadowOf(nm).size());
    }
}
