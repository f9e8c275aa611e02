/*
 * Sends one blocking HTTP request and returns the whole response body as text. The steps run in a
 * fixed order: timeouts and header first, then the method, then the body, and only after that is
 * the response read, because a connection cannot be changed once it is connected. Since it blocks,
 * it has to run off the main thread, where Android throws NetworkOnMainThreadException.
 */
package com.lanlevio.video.fb.videodownloaderapp.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpurlconnection {

    /**
     * GET when data is empty, else POST of data. A non-empty token is sent as the
     * Authorization header. Returns the body, or "" on any failure.
     */
    public static String httpRequest(String url, String data, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 seconds to connect and 15 seconds between reads. A timeout lands in the
            // catch and returns "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", token);
            }
            if (data != null && !data.isEmpty()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.close();
            } else {
                connection.setRequestMethod("GET");
            }
            // getInputStream throws for 4xx and 5xx status codes, so an error response returns ""
            // rather than its body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so '\n' is added back after each line; a body
                // without a final newline gains one.
                response.append(line).append('\n');
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
