/*
 * Stand-in for the GalleFen ad SDK's result callback: the ad SDK is not rebuilt here.
 */
package com.gallefen.jni;

public interface CompletionHandler<T> {
    void setProgressData(T data);

    void complete(T result);

    void complete();
}
