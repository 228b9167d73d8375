/*
 * Stand-in for the GalleFen ad SDK's application class: the ad SDK is not rebuilt here. It hands
 * every activity that is created to isMainActivity.
 */
package com.gallefen.jni;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class GalleFenSDKApplication extends Application {
    protected boolean hasJumpMainActivity;

    public abstract void isMainActivity(Activity activity);

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                isMainActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
