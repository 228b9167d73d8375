/*
 * Base class for push-notification integrations. startPush and cancelPush are empty hooks that a
 * concrete SDK overrides. The repeat-unit enum and the PushType constants describe the requested
 * schedule, and a static insertion-ordered map keeps extra string settings, returning an empty
 * string for absent keys.
 */
package com.ok.unitysdk;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PushSDK extends ISDK {
    public static final String Name = "PushSDK";

    public enum ERepeatUnit {None,Year,Month,Week,Day}

    public static final int PushTypeTimer = 1;
    public static final int PushTypeServerPush = 2;
    public static final int PushTypeOnTime = 3;
    public static final int PushTypeComeBack = 4;

    private static HashMap<String, String> mPushInfo = new LinkedHashMap<String, String>();	// 额外信息

    public static String getOtherInfo(String key)
    {
        String info = mPushInfo.get(key);
        if (info == null) return "";
        return info;
    }

    public static void setOtherInfo(String key, String value)
    {
        // Null keys or values are ignored. Removing first moves an updated key to the end of the
        // map's insertion order.
        if (key == null || value == null) return;
        mPushInfo.remove(key);
        mPushInfo.put(key, value);
    }

    /*****************************************************************************************************************/
    public void startPush(String title, String content,String tag, String time,int type) {}

    public void cancelPush(String tag) {}

}
