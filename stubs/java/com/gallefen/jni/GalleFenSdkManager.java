/*
 * Stand-in for the GalleFen ad SDK's manager: the ad SDK is not rebuilt here. Each call logs itself
 * and its arguments under the tag GalleFenSdkManager. A reward video counts as watched to the end
 * and the exit dialog as confirmed: both answer complete(0) on the main looper. The config getters
 * give back their defaults, and ads count as open only while a test sets isOpen.
 */
package com.gallefen.jni;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.shiny.config.AD_TYPE;

import java.util.Arrays;
import java.util.Map;

public class GalleFenSdkManager {
    private static final String TAG = "GalleFenSdkManager";
    private static GalleFenSdkManager sInstance;
    public static Activity mActivity;
    public static boolean isOpen;

    public static GalleFenSdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new GalleFenSdkManager();
        }
        return sInstance;
    }

    private static void log(String call, Object... args) {
        Log.d(TAG, call + " " + Arrays.toString(args));
    }

    public void init(Activity activity) {
        log("init", activity);
        mActivity = activity;
    }

    public void showInsertAd(String adId, int delay) {
        log("showInsertAd", adId, delay);
    }

    public void showVideoAd(String adId, CompletionHandler<Integer> callback) {
        log("showVideoAd", adId);
        new Handler(Looper.getMainLooper()).post(() -> callback.complete(0));
    }

    public void showBannerAd(String adId, AD_TYPE type) {
        log("showBannerAd", adId, type);
    }

    public void hideBannerAd(String adId) {
        log("hideBannerAd", adId);
    }

    public void showNativeAdView(AD_TYPE type) {
        log("showNativeAdView", type);
    }

    public void showNormalInsertVideoAd(int delay) {
        log("showNormalInsertVideoAd", delay);
    }

    public int getCustomCfgInt(String tag, int def) {
        log("getCustomCfgInt", tag, def);
        return def;
    }

    public String getCustomCfgString(String tag, String def) {
        log("getCustomCfgString", tag, def);
        return def;
    }

    public void onNewBegin(String name) {
        log("onNewBegin", name);
    }

    public void onNewCompleted(String name) {
        log("onNewCompleted", name);
    }

    public void onNewFailed(String name, String description) {
        log("onNewFailed", name, description);
    }

    public void onEvent(String eventName, Map<String, Object> params) {
        log("onEvent", eventName, params);
    }

    public void exitApp(CompletionHandler<Integer> callback) {
        log("exitApp");
        new Handler(Looper.getMainLooper()).post(() -> callback.complete(0));
    }

    public boolean getIsOpen() {
        log("getIsOpen");
        return isOpen;
    }

    public void onClickViewAdBtn() {
        log("onClickViewAdBtn");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onDestroy() {
        log("onDestroy");
    }
}
