package com.ok.unitycore.core;

import android.content.Context;
import android.util.Log;

/**
 * Holds the game's context and writes the SDK log, each line led by the calling class and method.
 */
public class OKSDK {
    private static final String TAG = "[OKSDK]";
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void log(String format, Object... args) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.d(TAG, className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName()
                + ": " + String.format(format, args));
    }
}
