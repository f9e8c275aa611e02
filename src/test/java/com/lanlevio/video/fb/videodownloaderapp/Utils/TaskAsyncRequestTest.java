/*
 * One test of TaskAsyncRequest against a local server that echoes the request method, the
 * Authorization header and the body. Each answer arrives as a Message on the given handler, with
 * what set to the number passed to the constructor and obj holding the response text. waitFor
 * alternates idling the main looper and sleeping, up to about ten seconds (200 × 50 ms), until n
 * messages have arrived, then asserts the count.
 */
package com.lanlevio.video.fb.videodownloaderapp.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskAsyncRequestTest {

    @Test
    public void runAsyncPostsBodyWithItsNumber() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // Copies the body until read returns 0 or -1.
            for (int n; (n = in.read(b)) > 0; ) sent.write(b, 0, n);
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Authorization")
                    + " " + sent).getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        final ArrayList<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            // An empty body with token "tok" gives a GET carrying that Authorization header; the
            // reply ends in "\n", so the reader appends a newline after each line.
            new TaskAsyncRequest(h, 7).runAsync(url, "", "tok");
            waitFor(got, 1);
            assertEquals(7, got.get(0).what);
            assertEquals("GET tok \n", got.get(0).obj);

            // A non-empty body switches to POST, and an empty token sends no Authorization header,
            // so the server echoes null.
            new TaskAsyncRequest(h, 8).runAsync(url, "a=1", "");
            waitFor(got, 2);
            assertEquals(8, got.get(1).what);
            assertEquals("POST null a=1\n", got.get(1).obj);
        } finally {
            server.stop(0);
        }
        // a failed request answers ""
        new TaskAsyncRequest(h, 9).runAsync("http://127.0.0.1:1/none", "", "");
        waitFor(got, 3);
        assertEquals("", got.get(2).obj);
    }

    static void waitFor(ArrayList<Message> got, int n) throws InterruptedException {
        for (int i = 0; i < 200 && got.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(n, got.size());
    }
}
