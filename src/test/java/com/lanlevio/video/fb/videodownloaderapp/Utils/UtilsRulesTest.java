/*
 * Robolectric tests of static helpers in webtools_downloader and allinone_downloader: building
 * urls from typed text, regex extraction of links from page text, extension and file-name parsing,
 * m3u8 variant lines, size text and moving files. Each assertion fixes one concrete input and
 * output, so changing a helper means checking it against these cases.
 */
package com.lanlevio.video.fb.videodownloaderapp.Utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void urlBuildingAndRejection() {
        assertEquals("http://example.com/a", webtools_downloader.builderURL("example.com/a"));
        assertEquals("https://example.com", webtools_downloader.builderURL("https://example.com"));
        assertEquals("", webtools_downloader.builderURL(""));
        assertEquals("", webtools_downloader.builderURL("two words"));
        // MainActivity's check that typed text looks like a url, not plain search words
        String looksLikeUrl = "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)";
        // getRegexBack returns the match or "" when there is none; the pattern needs a dot
        // followed by 1 to 7 letters, so "cats" gives "".
        assertFalse(allinone_downloader.getRegexBack("example.com", looksLikeUrl).isEmpty());
        assertEquals("", allinone_downloader.getRegexBack("cats", looksLikeUrl));
    }

    @Test
    public void regexHelpersFindEscapedMp4LinksInPage() {
        String page = "<a href=\"https:\\/\\/cdn.example.com\\/v\\/one.mp4?a=1&amp;b=2\">x</a>"
                + "{\"src\":\"http:\\/\\/cdn.example.com\\/two.mp4\"} <img src=\"http://h/p.jpg\">";
        // The converter runs first, turning "&amp;" into "&" and "\/" into "/", and then the
        // quoted http...mp4 strings are collected in page order, skipping the jpg.
        ArrayList<String> found = allinone_downloader.getRegexBackArray(
                allinone_downloader.xmlCharacterConverter(page), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");
        assertEquals(Arrays.asList("https://cdn.example.com/v/one.mp4?a=1&b=2", "http://cdn.example.com/two.mp4"), found);
        assertEquals("http://h/v.mp4", allinone_downloader.getRegexBack("[\"http://h/v.mp4\"]", "(http[^\"]+)"));
        // An .mp4 in the path counts even with a query, while .mp4 appearing only inside the query
        // does not.
        assertTrue(allinone_downloader.isRealVideo("https://h/v/clip.mp4?token=1"));
        assertFalse(allinone_downloader.isRealVideo("https://h/watch?v=clip.mp4"));
    }

    @Test
    public void extensionsAndFileNames() {
        // The extension is lower-cased and the query and fragment are ignored even when they hold
        // dots, as in "x=1.2"; no extension or no path gives "".
        assertEquals(".mp4", webtools_downloader.getExtensionFromUrl("https://h.com/v/Clip.MP4?x=1.2#t"));
        assertEquals("", webtools_downloader.getExtensionFromUrl("https://h.com/watch"));
        assertEquals("", webtools_downloader.getExtensionFromUrl("https://h.com"));
        assertEquals("Clip", webtools_downloader.getFileNameFromUrl("https://h.com/v/Clip.MP4?x=1"));
        assertEquals("", webtools_downloader.getFileNameFromUrl("https://h.com/"));
        assertEquals(".mp4", webtools_downloader.getExtensionFromMimeTypes("video/mp4"));
        // An unknown mime type gives null, not "".
        assertNull(webtools_downloader.getExtensionFromMimeTypes("application/x-unknown-thing"));
        assertTrue(allinone_downloader.isVideo("/s/a.webm") && allinone_downloader.isAudio("/s/a.MP3")
                && allinone_downloader.isImage("/s/a.gif") && allinone_downloader.isPDF("/s/a.pdf"));
        // "/s/mp4" has no dot, so it does not count as an image.
        assertFalse(allinone_downloader.isVideo("/s/a.txt") || allinone_downloader.isImage("/s/mp4"));
    }

    @Test
    public void m3u8PlaylistGivesItsUriLines() {
        String playlist = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\r\n\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000\nhttps://cdn.h.com/hi.m3u8\n";
        // Tag and blank lines are dropped, "\r" is trimmed, and relative lines are kept
        // unresolved.
        ArrayList<String> lines = webtools_downloader.getUrlFromM3U8(playlist);
        assertEquals(Arrays.asList("low/index.m3u8", "https://cdn.h.com/hi.m3u8"), lines);
    }

    @Test
    public void sizeText() {
        // 1536 × 1024 = 1572864 bytes, shown as "1.5 MB"; 512 stays in bytes.
        assertEquals("1.5 MB", allinone_downloader.getFileSize(1536L * 1024));
        assertEquals("512 B", allinone_downloader.getFileSize(512L));
        // The first argument is a percent of the total: 50 % of 2048 is 1024, giving "1 KB / 2
        // KB".
        assertEquals("1 KB / 2 KB", allinone_downloader.getBytesDownloaded(50, 2048));
        // large totals must not overflow int arithmetic
        assertEquals("953.7 MB / 1.9 GB", allinone_downloader.getBytesDownloaded(50, 2000000000));
    }

    @Test
    public void moveFileIntoNewFolder() throws IOException {
        File root = Files.createTempDirectory("mv").toFile();
        File src = new File(root, "clip.mp4");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        File dir = new File(root, "new/folder");
        // true lets the missing "new/folder" parents be created.
        allinone_downloader.moveFile(src, dir, true);
        assertFalse(src.exists());
        assertEquals(3, new File(dir, "clip.mp4").length());
        // a name already in the folder fails with IOException, which the callers catch and toast
        Files.write(src.toPath(), new byte[]{9});
        try {
            // clip.mp4 already exists in dir, so the second move throws and the source stays in
            // place.
            allinone_downloader.moveFile(src, dir, true);
            fail();
        } catch (IOException expected) {
            assertTrue(src.exists());
        }
    }
}
