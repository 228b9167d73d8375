package com.ok.unitycore.core.http;

/**
 * One HTTP request for HttpDataTask: the address, the method and the body with its content type.
 */
public class HttpRequest {
    final String mUrl;
    String mHttpMethod = "GET";
    String mContentType;
    private byte[] mHttpBody;

    public HttpRequest(String url) {
        mUrl = url;
    }

    public void setHttpMethod(String httpMethod) {
        mHttpMethod = httpMethod;
    }

    public void setJsonHttpBody(byte[] body) {
        mHttpBody = body;
        mContentType = "application/json; charset=utf-8";
    }

    public byte[] getHttpBody() {
        return mHttpBody;
    }
}
