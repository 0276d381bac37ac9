// Stand-in for the SDK host's HTTP client (not in this repository): a form-encoded POST on a background
// thread, answered on the main looper. The system property "gamesdk.server" (say http://127.0.0.1:18086)
// replaces the scheme and host of every URL, so that a run reaches the stub server on this machine.
package com.melvenor.game.common;

import android.os.Handler;
import android.os.Looper;

import com.melvenor.game.sdk.task.SdkAsyncHttpStandardResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwitterRestClient {
    public static final String SERVER_PROPERTY = "gamesdk.server";

    public static void post(final String url, final HashMap<String, String> params,
                            final SdkAsyncHttpStandardResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Map<String, String> headers = new HashMap<>();
            int status = 0;
            byte[] body = null;
            Throwable error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form(params).getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                body = in == null ? new byte[0] : in.readAllBytes();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) headers.put(header.getKey(), header.getValue().get(0));
                }
                if (status / 100 != 2) error = new IOException("HTTP " + status + " from " + url);
            } catch (IOException e) {
                status = 0;
                error = e;
            }
            final int statusCode = status;
            final byte[] responseBody = body;
            final Throwable failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    handler.onSuccess(statusCode, headers, responseBody);
                } else {
                    handler.onFailure(statusCode, headers, responseBody, failure);
                }
            });
        }).start();
    }

    private static String target(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? url : server + new URL(url).getFile();
    }

    private static String form(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        return form.toString();
    }
}
