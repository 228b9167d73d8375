/*
 * Result callback the bridges invoke once with an SDK result.
 */
package com.ok.androidbridge;

public interface ResultListener {
    void didFinished(Object obj);
}
