/*
 * Base class for payment integrations. A concrete SDK overrides startPurchase and onCustomEvent,
 * then reports results through the notify methods. These forward to Unity through native callbacks
 * when SDKCenter.isUnity() is true, and to the static Java listener when one is set. Requests
 * arriving from Unity or Java are wrapped in Messages and passed to sendMessage; handleMessage
 * parses their JSON parameter and calls the matching override. Static LinkedHashMaps hold extra
 * purchase information and native information, and the native map is compared against a cache
 * through dealDiffInfo.
 */
package com.ok.unitysdk;

import android.os.Bundle;
import android.os.Message;

import com.ok.unitycore.core.OKSDK;
import com.ok.unitycore.core.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 市场相关功能接口.
 * 用于调用第三方的支付SDK等.
 */
public class PurchaseSDK extends ISDK {
    public static final String Name = "PurchaseSDK";

    public static final String ParamSDKOrderId = "SDKOrderId";
    public static final String ParamUserId = "UserId";
    public static final String ParamUserName = "UserName";

    public static final String ParamSkuType = "SkuType";
    public static final String ParamProductId = "ProductId";
    public static final String ParamProductPrice = "ProductPrice";
    /**
     * The only key this class writes itself, as the single field of an error result.
     */
    public static final String ParamErrorMsg = "ErrorMsg";

    public enum ESkuType {
        /** 消耗品. **/
        Consumable,
        /** 非消耗品. **/
        NonConsumable,
        /** 订阅. **/
        Subscription
    }
    /**
     * Ordinals of this enum are the integers exchanged with Unity. didOtherFinished sends
     * eventId.ordinal(), and handleMessage turns an incoming index back with values()[index], so
     * reordering or inserting entries changes the meaning of existing numbers.
     */
    public enum ECustomEvent {
        /** 请求价格. */
        RequestPrice,
        /** 补单. */
        DealMissing,
        /** 恢复. */
        RestoredPurchased,
        /** 其他. */
        Other,
    }

    /**
     * Purchase事件回调接口(java)
     */
    public interface PurchaseSDKListener {
        void didPurchaseFinished(Object data);
        void didOtherFinished(ECustomEvent event, Object data);
    }

    /**
     * Static, so one listener is shared by all instances. While it is null, only the Unity path is
     * notified.
     */
    public static PurchaseSDKListener mPurchaseListener = null;

    /**
     * Insertion-ordered maps. The setters remove a key before putting it, so a changed entry moves
     * to the end of the order; a plain put on an existing key would keep its old position.
     */
    private static HashMap<String, String> mPurchaseInfo = new LinkedHashMap<String, String>();	// 除原生之外其他信息
    private static HashMap<String, String> mNativeInfo = new LinkedHashMap<String, String>();	// 原生信息
    private static HashMap<String, String> mCacheNativeInfo = new LinkedHashMap<String, String>();	// 该类缓存的原生信息
    /**
     * Filled by dealDiffInfo inside getDiffNativeInfo and returned directly, so callers receive
     * the same map instance on every call.
     */
    private static HashMap<String, String> mDiffNativeInfo = new LinkedHashMap<String, String>();	// 该类更新的原生信息

    /**
     * 支付完成回调.
     * 具体的子sdk在收到支付完成的回调后调用此方法.
     * @param data 支付完成后的相关数据.
     */
    public void notifyPurchaseFinished(Object data)
    {
        // unity
        if (SDKCenter.isUnity()) didPurchaseFinished(data.toString());
        // java
        if (mPurchaseListener != null) mPurchaseListener.didPurchaseFinished(data);
    }

    /**
     * 支付出错.
     * @param str 错误信息
     */
    public void notifyPurchaseFinishedWithError(String str)
    {
        // unity
        if (SDKCenter.isUnity()) didPurchaseFinished(String.format("{\"%s\":%s}", ParamErrorMsg, JSONObject.quote(str)));
        // java
        if (mPurchaseListener != null) {
            // Unity receives the error as text built with JSONObject.quote, which adds the
            // surrounding quotes and escapes characters such as quotes and backslashes, keeping
            // the text valid JSON. The Java listener instead gets this JSONObject, holding the
            // same single ErrorMsg field.
            JSONObject json = new JSONObject();
            Utils.setJsonValue(json, ParamErrorMsg, str);
            mPurchaseListener.didPurchaseFinished(json);
        }
    }

    /**
     * 其他自定义事件相关功能接口被回调
     * @param eventId 回调的自定义功能接口id.
     * @param data 回调的数据.
     */
    public void notifyOtherFinished(ECustomEvent eventId, Object data)
    {
        // unity
        if (SDKCenter.isUnity()) {didOtherFinished(eventId.ordinal(), data.toString());}
        // java
        if (mPurchaseListener != null) {mPurchaseListener.didOtherFinished(eventId, data);}
    }

    /*****************************************************************************************************************/
    public static String getOtherInfo(String key)
    {
        String info = mPurchaseInfo.get(key);
        // Missing keys read as an empty string, so a caller cannot tell an unset key from one set
        // to "".
        if (info == null) return "";
        return info;
    }

    public static void setOtherInfo(String key, String value)
    {
        // Null keys or values are ignored rather than stored, so the getter never sees null from
        // the map except for absent keys.
        if (key == null || value == null) return;
        mPurchaseInfo.remove(key);
        mPurchaseInfo.put(key, value);
    }

    public static String getNativeInfo(String key)
    {
        String info = mNativeInfo.get(key);
        if (info == null) return "";
        return info;
    }

    public static void setNativeInfo(String key, String value)
    {
        if (key == null || value == null) return;
        mNativeInfo.remove(key);
        mNativeInfo.put(key, value);
    }

    public static HashMap<String, String> getDiffNativeInfo()
    {
        // The diff map is refreshed from the current and cached native maps on every call before
        // being returned.
        dealDiffInfo(mNativeInfo, mCacheNativeInfo, mDiffNativeInfo);
        return mDiffNativeInfo;
    }
    /*****************************************************************************************************************/

    @Override
    public void clear()
    {
        super.clear();
    }

    /*****************************************************************************************************************/
    /**
     * 开始支付.
     * @param data 游戏需要的参数.
     */
    public void startPurchase(Object data)
    {
    }

    /**
     * 支付完成回调通知给unity.
     * @param data 支付返回的json数据.
     */
    public static native void didPurchaseFinished(String data);

    /**
     * 其他功能接口通知给unity.
     * @param eventIndex 功能接口id.
     * @param data 返回的json数据.
     */
    public static native void didOtherFinished(int eventIndex, String data);

    /**
     * 自定义功能回调事件(根据子sdk自行定义)
     * @param data 参数.
     */
    public void onCustomEvent(ECustomEvent eventIndex, Object data) {}

    /*****************************************************************************************************************/

    /**
      * 以下逻辑不需要进行子sdk的实现
    **/
    /** 消息事件. **/
    private static final int StartPurchaseMsg = 1;
    /**
     * StartPurchaseMsg is 1 and TrackEventCustom is 2, distinct values so handleMessage can tell
     * the two kinds of request apart.
     */
    private static final int TrackEventCustom = 2;

    /**
      * unity开始支付事件
      * @param data 参数json
    **/
    public void startPurchaseInGLThread(String data) {
        // The Unity entry point reuses the general path, so both Unity and Java requests end in
        // startPurchase through handleMessage.
        startPurchaseInGLThread2(data);
    }

    /**
      * 通用开始支付事件
      * @param data 参数json
    **/
    public void startPurchaseInGLThread2(Object data)
    {
        Message msg = Message.obtain();
        msg.what = StartPurchaseMsg;
        Bundle bundle = new Bundle();
        // A null request is sent with no event_param, and handleMessage then passes null to
        // startPurchase.
        if (data != null) bundle.putString("event_param", data.toString());
        msg.setData(bundle);
        // Handed to the inherited sendMessage. startPurchase is reached only through
        // handleMessage, not from this method.
        sendMessage(msg);
    }

    /**
      * unity 自定义事件回调
      * @param eventIndex 功能枚举id.
      * @param data 参数json
    **/
    public void onCustomEventInGLThread(int eventIndex, String data) {
        onCustomEventInGLThread2(eventIndex, data);
    }

    /**
      * 通用自定义事件回调
      * @param eventIndex 功能枚举id.
      * @param data 参数json
    **/
    public void onCustomEventInGLThread2(int eventIndex, Object data)
    {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventCustom;
        Bundle bundle = new Bundle();
        // The raw index is stored here and converted to ECustomEvent only in handleMessage, where
        // it must be an ordinal from 0 to 3 or values()[index] throws
        // ArrayIndexOutOfBoundsException.
        bundle.putInt("event_val", eventIndex);
        // Non-null data is sent as its toString, so a JSONObject argument travels as JSON text and
        // is parsed back in handleMessage.
        if (data != null) bundle.putString("event_param", data.toString());
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // The superclass sees every message first; after that, only the two codes of this class
        // are acted on.
        super.handleMessage(msg);
        if (StartPurchaseMsg == msg.what) {
            Bundle b = msg.getData();
            Object od = null;
            try {
                if (b.getString("event_param") != null) {
                    // nextValue returns whatever the text encodes: for {"a":1} a JSONObject, for
                    // [1] a JSONArray, and for 42 an Integer.
                    od = new JSONTokener(b.getString("event_param")).nextValue();
                }
            } catch (JSONException e) {
                // A parse error is only logged, and startPurchase still runs, receiving null.
                e.printStackTrace();
            }
            startPurchase(od);
        } else if (TrackEventCustom == msg.what) {
            Bundle b = msg.getData();
            // Converts the stored index back to the enum by ordinal, the reverse of what
            // notifyOtherFinished sends to Unity.
            ECustomEvent eventId = ECustomEvent.values()[b.getInt("event_val")];
            Object od = null;
            try {
                if (b.getString("event_param") != null) {
                    od = new JSONTokener(b.getString("event_param")).nextValue();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The parsed value, or null when absent or unparsable, goes to the override. The base
            // onCustomEvent does nothing.
            onCustomEvent(eventId, od);
        }
    }
}
