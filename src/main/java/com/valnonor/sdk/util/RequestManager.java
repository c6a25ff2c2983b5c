package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a form to the platform on the pool and hands the JSON answer, read into the callback's
 * type, back on the main thread.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return instance;
    }

    public <T> void request(final String path, final Map<String, Object> params, final ApiCallback<T> callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // One leading "/" is dropped because BASE_URL1 ends with "/": "/User/login"
                    // and "User/login" reach the same URL.
                    String body = post(UConstants.BASE_URL1 + (path.startsWith("/") ? path.substring(1) : path), params);
                    // The body is read into callback.getType(); a body Gson cannot read as that
                    // type throws and ends in onFailure.
                    final T result = gson.fromJson(body, callback.getType());
                    // Both outcomes are posted to the main looper, so callbacks may touch views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String post(String url, Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Fields go in the map's iteration order; a null value is sent as the text "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, so "a b&c" is sent as "a+b%26c".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        Logger.msg("request " + url + " " + form);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 10 s per read; a timeout throws and reaches onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form must be written before getResponseCode(), which sends the request.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only 200 counts as success; any other status, 2xx included, fails.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // The whole body is collected before decoding, so a multi-byte UTF-8 character split
            // across two reads decodes correctly.
            String body = bytes.toString("UTF-8");
            Logger.msg("response " + body);
            return body;
        } finally {
            connection.disconnect();
        }
    }
}
