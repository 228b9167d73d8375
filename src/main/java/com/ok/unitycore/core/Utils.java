/*
 * JSON put that logs instead of throwing, and dp to pixel conversion.
 */
package com.ok.unitycore.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static void setJsonValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            OKSDK.log("error:%s", e.toString());
        }
    }

    public static int dp2px(Context context, int dp) {
        // Adds 0.5 before truncating so the result rounds: 10 dp at density 2.625 gives 26.75, so
        // 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
