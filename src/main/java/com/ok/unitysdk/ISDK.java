package com.ok.unitysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Base of every SDK registered with SDKCenter. Lifecycle hooks are empty for subclasses to
 * override. Messages sent through sendMessage are handled on the main looper by handleMessage.
 */
public class ISDK {
    private Activity mGameActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ISDK.this.handleMessage(msg);
        }
    };

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mGameActivity = activity;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void handleMessage(Message msg) {
    }

    /**
     * Drops this SDK's messages that are not handled yet.
     */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills diff with the entries of info that are new or changed against cache, and brings cache
     * up to date with them.
     */
    protected static void dealDiffInfo(HashMap<String, String> info, HashMap<String, String> cache, HashMap<String, String> diff) {
        diff.clear();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            if (!Objects.equals(cache.get(entry.getKey()), entry.getValue())) {
                diff.put(entry.getKey(), entry.getValue());
                cache.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
