/*
 * Static helpers for regex extraction from fetched text, file type tests, size text, moving files,
 * media store updates, clipboard and share intents, opening a video player, and posting
 * notifications. Every type test goes through extension. Each one judges a path by the lower-cased
 * letters after the last dot of its last segment. The only state kept is the notification channel
 * id.
 */
package com.lanlevio.video.fb.videodownloaderapp.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Common helpers: regex, file types, sizes, files, gallery, clipboard, share, notifications.

public class allinone_downloader {

    /**
     * The same id is used to create the channel and to build every notification. On Android O and
     * later, a notification posted to a channel that was never created is not shown.
     */
    static final String CHANNEL_ID = "downloader_channel";

    // First match's group 1, or "" when nothing matches.
    public static String getRegexBack(String text, String regex) {
        // A bad regex, a regex without group 1, or a null text throws inside this try. Each of
        // these is caught and returns "", the same result as no match.
        try {
            Matcher m = Pattern.compile(regex).matcher(text);
            if (m.find()) {
                // When group 1 did not take part in the match, for example an optional group, the
                // result is "" instead of null.
                return m.group(1) != null ? m.group(1) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Group 1 of every match.
    public static ArrayList<String> getRegexBackArray(String text, String regex) {
        ArrayList<String> list = new ArrayList<>();
        try {
            Matcher m = Pattern.compile(regex).matcher(text);
            while (m.find()) {
                // Unlike getRegexBack, a group that did not take part adds null to the list. If a
                // failure happens part-way through, the matches already added are still returned.
                list.add(m.group(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // Undoes the escapes a page's HTML or JSON puts in urls, e.g. "&amp;" and "\/".
    public static String xmlCharacterConverter(String text) {
        if (text == null) {
            return "";
        }
        // The order matters because "&amp;" is undone last. That way "&amp;lt;" becomes "&lt;" and
        // not "<". Undoing it first would decode the text twice.
        return text.replace("\\/", "/")
                .replace("\\u0026", "&")
                .replace("\\u003d", "=").replace("\\u003D", "=")
                .replace("&quot;", "\"")
                .replace("&#039;", "'").replace("&#39;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
    }

    static String extension(String path) {
        // Only the part after the last '/' is examined, so a dot in a folder name is ignored:
        // "/a.b/clip" gives "". The result is lower-cased, so "CLIP.MP4" gives "mp4".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    // A url whose path ends in a video extension.
    public static boolean isRealVideo(String url) {
        String path = url;
        try {
            path = Uri.parse(url).getPath();
        } catch (Exception e) {
        }
        return path != null && isVideo(path);
    }

    public static boolean isVideo(String path) {
        // matches needs the whole extension to fit one alternative, so "mp4x" is rejected.
        return extension(path).matches("mp4|3gp|mkv|webm|avi|mov|flv|m4v|wmv|mpg|mpeg|ts");
    }

    public static boolean isAudio(String path) {
        return extension(path).matches("mp3|m4a|aac|wav|ogg|flac|amr|opus|wma");
    }

    public static boolean isImage(String path) {
        return extension(path).matches("jpg|jpeg|png|gif|bmp|webp");
    }

    public static boolean isPDF(String path) {
        return extension(path).equals("pdf");
    }

    public static String getRandomName() {
        // Combines the current milliseconds with a random number from 1000 to 9999. Two names made
        // in the same millisecond clash only when their random parts are equal.
        return "video_" + System.currentTimeMillis() + "_" + (1000 + new Random().nextInt(9000));
    }

    // Human text for a size in bytes, e.g. "1.5 MB".
    public static String getFileSize(long size) {
        // Zero and negative sizes return "0 B" here, which also keeps log10 away from zero and
        // negative numbers.
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // group is how many times 1024 fits in size, capped at TB. For 1536 bytes,
        // log10(1536)/log10(1024) ≈ 1.06 gives group 1, and 1536/1024 = 1.5 is shown as "1.5 KB".
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    // Text of the bytes done out of the total, e.g. "15 MB / 30 MB" for 50 percent of 30 MB.
    public static String getBytesDownloaded(int percent, int total) {
        // total is cast to long before the multiply so total * percent cannot overflow int. For
        // example, 31457280 bytes at 50 percent gives 15728640.
        long done = (long) total * percent / 100;
        return getFileSize(done) + " / " + getFileSize(total);
    }

    // Moves the file into the folder (made when missing); throws IOException on failure.
    public static void moveFile(File file, File dir, boolean createDestDir) throws IOException {
        // Delegates to Commons IO. When createDestDir is false and dir does not exist, it throws
        // instead of creating the folder.
        FileUtils.moveFileToDirectory(file, dir, createDestDir);
    }

    public static void addTogallery(File file, Context context) {
        try {
            // Asks the media scanner to index the path so gallery apps list the file. The scan
            // runs asynchronously, and no callback is given.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeFromGallery(File file, Context context) {
        try {
            // Deletes only the media store row whose DATA column equals the absolute path; the
            // file on disk is left in place.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void CopyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
    }

    public static String pasteText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads item 0 only after checking that a clip with at least one item exists. coerceToText
        // also turns a uri or intent item into text.
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
            return text != null ? text.toString() : "";
        }
        return "";
    }

    public static void textShare(String text, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapped in a chooser so the user picks the target app every time.
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    // Opens the url or saved file in a video player app.
    public static void mPlayerStream(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(url);
            // A path that exists on disk is shared as a content uri from the app's FileProvider,
            // with a read grant. Anything else is handed over as a url.
            if (file.exists()) {
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.parse(url), "video/*");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No app found to play this video", Toast.LENGTH_SHORT).show();
        }
    }

    // Posts a notification that opens the given class when tapped.
    public static void notifications(String title, String text, int icon, Context context, Class cls) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every call is allowed: an existing id is kept, and the title
            // is used as the channel's name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, cls);
        // CLEAR_TOP together with SINGLE_TOP reuses an instance of cls that is already on the back
        // stack instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. Adding it from M,
            // where the flag first exists, covers that requirement.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Uses the fixed id 1, so each new notification replaces the previous one.
        manager.notify(1, builder.build());
    }
}
