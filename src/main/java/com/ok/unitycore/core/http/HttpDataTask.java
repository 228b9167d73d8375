/*
 * Runs one HTTP exchange per start call on a new background thread and posts the body, status and
 * error back to the callback on the main looper. The thread opens the connection, writes any body,
 * reads the status and then the matching stream.
 */
package com.ok.unitycore.core.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request on its own thread and gives the outcome to the callback on the main looper.
 */
public class HttpDataTask {
    public interface Callback {
        void didCompletion(HttpDataTask task, byte[] data, HttpResponse response, HttpError error);
    }

    private Callback mCallback;
    private HttpRequest mRequest;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public HttpRequest getRequest() {
        return mRequest;
    }

    public void start(HttpRequest request) {
        mRequest = request;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            byte[] data = null;
            HttpResponse response = null;
            HttpError error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.mUrl).openConnection();
                connection.setRequestMethod(request.mHttpMethod);
                byte[] body = request.getHttpBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.mContentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                response = new HttpResponse(connection.getResponseCode());
                // Status 400 and up keeps its body on the error stream; getInputStream would throw
                // there instead.
                InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                data = in == null ? new byte[0] : in.readAllBytes();
                // Any status outside 200 to 299, redirects included, still delivers its body but
                // with an error: 404 gives the data and "HTTP 404 from" the URL.
                if (response.statusCode / 100 != 2) {
                    error = new HttpError("HTTP " + response.statusCode + " from " + request.mUrl);
                }
                connection.disconnect();
            } catch (IOException e) {
                // On any IOException data stays null; response is null too unless the status was
                // read first.
                error = new HttpError(e.toString());
            }
            // Copied to final locals because the posted lambda can only capture effectively final
            // variables.
            byte[] result = data;
            HttpResponse answer = response;
            HttpError failure = error;
            mainHandler.post(() -> {
                // The callback is read when the post runs, not at start, so one set after start
                // but before delivery still gets the outcome.
                if (mCallback != null) {
                    mCallback.didCompletion(this, result, answer, failure);
                }
            });
        }).start();
    }
}
