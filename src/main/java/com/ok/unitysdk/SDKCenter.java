/*
 * Keeps one registry of SDK objects for the game activity and fans each lifecycle call out to all
 * of them in registration order. init must come first: it clears the registry, makes a main-looper
 * handler and sets OKSDK's context. addSDK then files each SDK both in the broadcast list and, by
 * its kind, in the account, ad, purchase or analysis slot that the static getters return.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ok.unitycore.core.OKSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the game's SDKs. The game activity forwards each lifecycle event here, and every
 * registered SDK receives it. The bridges find the account, ad, purchase and analysis SDKs here.
 */
public class SDKCenter {
    private static SDKCenter sInstance;
    private static Bundle sSavedInstanceState;
    /**
     * Null until isUnity first runs, then caches the answer of the class lookup.
     */
    private static Boolean sIsUnity;

    private Activity mActivity;
    private Handler mHandler;
    private final List<ISDK> mSDKs = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order, which analysisSDK relies on; re-adding a class name
     * replaces its value but keeps its first position.
     */
    private final Map<String, ISDK> mAnalysis = new LinkedHashMap<>();
    private AccountSDK mAccount;
    private GameADSDK mAdSDK;
    private PurchaseSDK mPurchase;

    public static SDKCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCenter();
        }
        return sInstance;
    }

    /**
     * Starts a fresh registry for this activity, which also becomes OKSDK's context.
     */
    public void init(Bundle savedInstanceState, Activity activity) {
        sSavedInstanceState = savedInstanceState;
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
        // Clearing here drops anything added before init, so SDKs must be registered after it.
        mSDKs.clear();
        mAnalysis.clear();
        mAccount = null;
        mAdSDK = null;
        mPurchase = null;
        OKSDK.setContext(activity);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public static Bundle getsSavedInstanceState() {
        return sSavedInstanceState;
    }

    public static void addSDK(ISDK sdk) {
        SDKCenter center = getInstance();
        // The kind checks run in order, and a later SDK of a kind replaces the earlier one in its
        // slot, though both stay in the broadcast list.
        center.mSDKs.add(sdk);
        if (sdk instanceof AccountSDK) {
            center.mAccount = (AccountSDK) sdk;
        } else if (sdk instanceof GameADSDK) {
            center.mAdSDK = (GameADSDK) sdk;
        } else if (sdk instanceof PurchaseSDK) {
            center.mPurchase = (PurchaseSDK) sdk;
        } else if (sdk instanceof GameAnalysisSDK) {
            center.mAnalysis.put(sdk.getClass().getName(), sdk);
        }
    }

    public static AccountSDK account() {
        return getInstance().mAccount;
    }

    public static GameADSDK adSDK() {
        return getInstance().mAdSDK;
    }

    public static PurchaseSDK purchase() {
        return getInstance().mPurchase;
    }

    public static Map<String, ISDK> allAnalysis() {
        // Returns the live map, not a copy.
        return getInstance().mAnalysis;
    }

    /**
     * The first analysis SDK registered; every analysis event is posted through it.
     */
    public static GameAnalysisSDK analysisSDK() {
        // With no analysis SDK registered, next() throws NoSuchElementException.
        return (GameAnalysisSDK) allAnalysis().values().iterator().next();
    }

    /**
     * True only inside Unity's player, where the native callbacks are bound.
     */
    public static boolean isUnity() {
        if (sIsUnity == null) {
            try {
                // Only checks whether the class can be loaded; the answer stays fixed for the
                // process after the first call.
                Class.forName("com.unity3d.player.UnityPlayer");
                sIsUnity = true;
            } catch (ClassNotFoundException e) {
                sIsUnity = false;
            }
        }
        return sIsUnity;
    }

    public static void exitGame() {
        // Needs init first to set mActivity; finish is requested, then the process is killed at
        // once.
        getInstance().mActivity.finish();
        Process.killProcess(Process.myPid());
    }

    private static List<ISDK> sdks() {
        return getInstance().mSDKs;
    }

    /**
     * Call after the addSDK calls; each SDK stores the activity here through ISDK.onCreate.
     */
    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onCreate(savedInstanceState, activity);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ISDK sdk : sdks()) {
            sdk.onNewIntent(intent);
        }
    }

    public static void onStart(Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onStart(activity);
        }
    }

    public static void onRestart(Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onRestart(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onDestroy(activity);
            // clear runs after each SDK's own onDestroy, dropping messages still queued on its
            // handler so none is handled after destruction.
            sdk.clear();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig, Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onConfigurationChanged(newConfig, activity);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onWindowFocusChanged(hasFocus, activity);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        for (ISDK sdk : sdks()) {
            sdk.onActivityResult(requestCode, resultCode, data, activity);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        for (ISDK sdk : sdks()) {
            // Each SDK sees every result, whatever its request code; filtering by code is left to
            // the SDK.
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
        }
    }
}
