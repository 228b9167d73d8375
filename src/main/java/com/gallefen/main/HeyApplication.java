/*
 * Application subclass that defers onCreate to GalleFenSDKApplication and sets the inherited
 * hasJumpMainActivity flag the first time isMainActivity is given a MainActivity.
 */
package com.gallefen.main;

import android.app.Activity;
import android.util.Log;

import com.gallefen.jni.GalleFenSDKApplication;

public class HeyApplication extends GalleFenSDKApplication {

    private final static String TAG = "HeyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void isMainActivity(Activity activity) {
        if (hasJumpMainActivity) {
            return;
        }
        if (activity instanceof MainActivity) {
            hasJumpMainActivity = true;
            Log.d(TAG, "HeyApplication-isMainActivity");
        }
    }


}
