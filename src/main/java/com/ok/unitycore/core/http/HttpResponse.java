package com.ok.unitycore.core.http;

/**
 * The answer's status line, as HttpDataTask received it.
 */
public class HttpResponse {
    public final int statusCode;

    HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
