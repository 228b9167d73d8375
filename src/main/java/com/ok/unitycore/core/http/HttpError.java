package com.ok.unitycore.core.http;

/**
 * A request that did not succeed: the connection failed or the status was not 2xx.
 */
public class HttpError {
    private final String mDescription;

    HttpError(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
