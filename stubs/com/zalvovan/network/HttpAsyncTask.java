/*
 * Stand-in for the platform SDK's HTTP task (part of the maker's platform SDK, not this project):
 * one request made off the UI thread, its answer handed to the listener on the UI thread.
 */
package com.zalvovan.network;

import android.os.Handler;
import android.os.Looper;

import com.zalvovan.Result;
import com.zalvovan.core.ConfigurationImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpAsyncTask {
    public interface HttpAsyncTaskListener {
        void onReceive(Result result, String contentString);
    }

    private final String url;
    private final String body;
    private final HttpAsyncTaskListener listener;

    /** A GET of the URL, or a POST of the form-encoded body when there is one. */
    public HttpAsyncTask(String url, String body, HttpAsyncTaskListener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result;
                String content = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int timeout = ConfigurationImpl.getInstance().getHttpTimeOutSec() * 1000;
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        try (InputStream stream = in) {
                            stream.transferTo(bytes);
                        }
                    }
                    content = bytes.toString(StandardCharsets.UTF_8.name());
                    result = code == 200 ? Result.success() : new Result(Result.SERVER_ERROR, code, "HTTP " + code);
                } catch (IOException e) {
                    result = new Result(Result.NETWORK_ERROR, e.toString());
                }
                final Result answer = result;
                final String answerContent = content;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceive(answer, answerContent);
                    }
                });
            }
        }).start();
    }
}
