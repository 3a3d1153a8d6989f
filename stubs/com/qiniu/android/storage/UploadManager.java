/*
 * Stand-in for the Qiniu cloud storage SDK (outside code: its default upload goes to Qiniu's own
 * servers, which can't be reached here). Written from the app's callers.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a file under a key with an upload token: POST {host}/qiniu/upload?key=..&token=.. with
 * the file as the body. The host is the setting qiniu.upHost, else the app's server (kid.server).
 */
public final class UploadManager {
    /**
     * Unlike the Qiniu SDK, which sends the file as a multipart form to Qiniu's upload hosts (in
     * blocks when it is large), this stub writes the raw file in 64 KB chunks, asks the
     * cancellation signal before each chunk, and posts progress and the result to the main thread.
     */
    private static final int CHUNK = 64 * 1024;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject body = null;
                try {
                    String host = System.getProperty("qiniu.upHost", System.getProperty("kid.server"));
                    URL url = new URL(host + "/qiniu/upload?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8"));
                    File file = new File(filePath);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setFixedLengthStreamingMode(file.length());
                    boolean cancelled = false;
                    try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                        byte[] buffer = new byte[CHUNK];
                        long sent = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                                cancelled = true;
                                break;
                            }
                            out.write(buffer, 0, n);
                            sent += n;
                            progress(options, key, file.length() == 0 ? 1 : (double) sent / file.length());
                        }
                    }
                    if (cancelled) {
                        connection.disconnect();
                        info = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
                    } else {
                        int code = connection.getResponseCode();
                        InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                        ByteArrayOutputStream text = new ByteArrayOutputStream();
                        if (stream != null) {
                            byte[] buffer = new byte[CHUNK];
                            for (int n; (n = stream.read(buffer)) > 0; ) text.write(buffer, 0, n);
                            stream.close();
                        }
                        body = new JSONObject(text.toString("UTF-8"));
                        info = new ResponseInfo(code, body.has("key") ? null : body.optString("error", "upload refused"));
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject response = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, response);
                    }
                });
            }
        }).start();
    }

    private void progress(UploadOptions options, final String key, final double percent) {
        if (options == null || options.progressHandler == null) return;
        final UpProgressHandler handler = options.progressHandler;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.progress(key, percent);
            }
        });
    }
}
