package com.lanlevio.video.fb.videodownloaderapp.Utils;

import android.webkit.MimeTypeMap;

import java.net.URL;
import java.util.ArrayList;

//Helpers for urls, user agents, file names and m3u8 playlists.

public class webtools_downloader {

    /**
     * Returns a usable url, with http:// added when the scheme is missing, or "" when the input
     * is rejected (empty, holding spaces, or with no host).
     */
    public static String builderURL(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.isEmpty() || url.matches(".*\\s.*")) {
            return "";
        }
        if (!url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
            url = "http://" + url;
        }
        try {
            URL u = new URL(url);
            if (u.getHost() == null || u.getHost().isEmpty()) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        return url;
    }

    public static String getUserAgent(String type) {
        if (type.equals("Desktop")) {
            return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        }
        return "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    }

    // Last path segment of the url, without query or fragment ("" when there is none).
    static String lastSegment(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]")[0];
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension of the url's file in dot form, such as ".mp4", or "" when it has none.
     */
    public static String getExtensionFromUrl(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        if (dot > 0 && name.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            return name.substring(dot).toLowerCase();
        }
        return "";
    }

    /**
     * The extension for a mime type in dot form, such as ".mp4", or null when it is unknown.
     */
    public static String getExtensionFromMimeTypes(String mimetype) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
        if (ext == null || ext.isEmpty()) {
            return null;
        }
        return "." + ext;
    }

    /**
     * The url's file name without its extension, or "" when the url has none.
     */
    public static String getFileNameFromUrl(String url) {
        String name = lastSegment(url);
        String ext = getExtensionFromUrl(url);
        if (!ext.isEmpty()) {
            name = name.substring(0, name.length() - ext.length());
        }
        return name;
    }

    /**
     * The URI lines of an m3u8 playlist: every non-empty line that is not a #tag.
     */
    public static ArrayList<String> getUrlFromM3U8(String playlist) {
        ArrayList<String> list = new ArrayList<>();
        if (playlist == null) {
            return list;
        }
        for (String line : playlist.split("\\r?\\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                list.add(line);
            }
        }
        return list;
    }
}
