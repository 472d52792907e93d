package com.is.mesarpanch.utilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests to the server and hands back the response body as text.
 */
public class JSONParser {

    /**
     * GET on the url as the caller built it. Returns the body, or null when the request fails.
     */
    public String doGetRequest(String url) {
        try {
            HttpURLConnection connection = open(url);
            return readBody(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POST of the params as an application/x-www-form-urlencoded body in UTF-8. Returns the body,
     * or null when the request fails.
     */
    public String doPostRequest(String url, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");

            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream os = connection.getOutputStream();
            os.write(bytes);
            os.close();
            return readBody(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Several callers append values such as the role "Up Sarpanch" without encoding them, so a
    // space is sent as %20. ImageLoader opens its images here too.
    static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private String readBody(HttpURLConnection connection) throws Exception {
        InputStream is = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Utils.CopyStream(is, bytes);
        is.close();
        connection.disconnect();
        return bytes.toString("UTF-8");
    }
}
