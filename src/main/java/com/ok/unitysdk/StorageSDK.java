/*
 * Base class for local file and key-value storage. Unity calls onCustomEventInGLThread with an
 * event index and JSON text. The request travels through sendMessage to handleMessage, which
 * parses the JSON and hands it to onCustomEvent, whose switch calls one of six empty hooks that a
 * concrete SDK overrides. Hooks report back with notifyOtherFinished, which forwards only to Unity
 * through the private native didOtherFinished; this class has no Java listener. Static maps keep
 * extra and native information under the same get, set and diff rules used by PurchaseSDK.
 */
package com.ok.unitysdk;

import android.os.Bundle;
import android.os.Message;

import com.ok.unitycore.core.OKSDK;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 本地存储接口类
 */
public class StorageSDK extends ISDK {
    public static final String Name = "StorageSDK";

    /**
     * Field names used inside the JSON carried by storage requests and results, as listed in the
     * hook descriptions below.
     */
    public static final String ParamFileName = "FileName";
    public static final String ParamFileContent = "FileContent";
    public static final String ParamErrorMsg = "ErrorMsg";
    public static final String ParamSPKey = "SPKey";
    public static final String ParamSPValue = "SPValue";
    /**
     * Ordinals are the indices exchanged with Unity in both directions, so the order of entries is
     * part of the interface: SaveFile is 0 and Other is 6.
     */
    public enum ECustomEvent {
        /**保存文件*/
        SaveFile,
        /**读取文件*/
        ReadFile,
        /**读取所有文件*/
        ReadAllFiles,
        /**保存键值对*/
        SaveKV,
        /**读取键值对*/
        ReadKV,
        /**读取所有键值对*/
        ReadAllKVS,
        /**
         * Other has no hook in onCustomEvent. It reaches the default branch and does nothing
         * unless a subclass overrides onCustomEvent.
         */
        Other,
    }

    /**
     * Setters remove a key before putting it, so an updated key moves to the end of insertion
     * order. Getters return an empty string for absent keys.
     */
    private static HashMap<String, String> mStorageInfo = new LinkedHashMap<String, String>();	// 除原生之外其他信息
    private static HashMap<String, String> mNativeInfo = new LinkedHashMap<String, String>();	// 原生信息
    private static HashMap<String, String> mCacheNativeInfo = new LinkedHashMap<String, String>();	// 该类缓存的原生信息
    /**
     * Filled by dealDiffInfo inside getDiffNativeInfo and returned as the same static instance
     * each time.
     */
    private static HashMap<String, String> mDiffNativeInfo = new LinkedHashMap<String, String>();	// 该类更新的原生信息

    public static String getOtherInfo(String key)
    {
        String info = mStorageInfo.get(key);
        if (info == null) return "";
        return info;
    }

    public static void setOtherInfo(String key, String value)
    {
        // Null keys or values are ignored, so no stored value is ever null.
        if (key == null || value == null) return;
        mStorageInfo.remove(key);
        mStorageInfo.put(key, value);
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
        // Recomputed from the current native map and its cache on every call, before the diff map
        // is returned.
        dealDiffInfo(mNativeInfo, mCacheNativeInfo, mDiffNativeInfo);
        return mDiffNativeInfo;
    }
    /*****************************************************************************************************************/
    /**
     * Storage功能回调(通知给unity)
     * @param eventId 功能ID
     * @param jsonData 参数
     *          onSaveFileEvent：Json:{SDKOrderId（即本次保存文件的唯一标识，建议使用UUID）,FileName,FileContent};
     *          onReadFileEvent：Json:{FileName};
     *          onReadAllFileEvent：Json:{};
     *          onSaveKVEvent：Json:{SPKey,SPValue};
     *          onReadKVEvent：Json:{SPKey};
     *          onReadAllKVEvent：Json:{};
     *          其他回调：根据SDK特性自定义。
     */
    public void notifyOtherFinished(ECustomEvent eventId, Object jsonData)
    {
        // unity
        if (SDKCenter.isUnity()) {didOtherFinished(eventId.ordinal(), jsonData.toString());}
    }

    /**
     * Private, so storage results reach Unity only through notifyOtherFinished in this class.
     */
    private static native void didOtherFinished(int eventIndex, String data);
    /**
     * 自定义功能回调事件(根据子SDK自行定义)
     * @param data 参数
     * @see ECustomEvent#SaveFile onSaveFileEvent;
     * @see ECustomEvent#ReadFile onReadFileEvent;
     * @see ECustomEvent#ReadAllFiles onReadAllFileEvent;
     * @see ECustomEvent#SaveKV onSaveKVEvent;
     * @see ECustomEvent#ReadKV onReadKVEvent;
     * @see ECustomEvent#ReadAllKVS onReadAllKVEvent;
     * @see com.ok.unitysdk.StorageSDK.ECustomEvent#Other 自定义回调在此;
     */
    public void onCustomEvent(ECustomEvent eventIndex, Object data) {
        // Each storage event goes to its own hook, and every base hook is empty. Other and any
        // unlisted value fall to default and are ignored.
        switch (eventIndex) {
            case SaveFile:
                onSaveFileEvent(data);
                break;
            case ReadFile:
                onReadFileEvent(data);
                break;
            case ReadAllFiles:
                onReadAllFileEvent(data);
                break;
            case SaveKV:
                onSaveKVEvent(data);
                break;
            case ReadKV:
                onReadKVEvent(data);
                break;
            case ReadAllKVS:
                onReadAllKVEvent(data);
                break;
            default:
                break;
        }
    }
    /**
     * 保存文件
     * @param data Json:{SDKOrderId（即本次保存文件的唯一标识，建议使用UUID）,FileName,FileContent};
     *          1.子类实现该函数,处理保存文件;
     *          2.保存SDKOrderId存入Map供下次回传结果使用请求
     *          3.调用notifyOtherFinished(ECustomEvent.SaveFile,data)返回结果.
     */
    public void onSaveFileEvent(Object data) {}
    /**
     * 读取文件
     * @param data Json:{FileName};
     *          1.子类实现该函数,处理读取文件;
     *          2.读取的本地信息存到data中{FileName,FileContent};
     *          3.调用notifyOtherFinished(ECustomEvent.ReadFile,data)返回结果.
     */
    public void onReadFileEvent(Object data) {}
    /**
     * 读取所有文件
     * @param data Json:{};
     *          1.子类实现该函数,处理读取所有文件;
     *          2.读取的本地信息存到data中{{FileName,FileContent},{FileName,FileContent}...};
     *          3.调用notifyOtherFinished(ECustomEvent.ReadAllFiles,data)返回结果.
     */
    public void onReadAllFileEvent(Object data) {}
    /**
     * 保存键值对
     * @param data Json:{SDKOrderId（即本次保存键值对的唯一标识，建议使用UUID）,SPKey,SPValue};
     *          1.子类实现该函数,处理保存键值对;
     *          2.保存SDKOrderId存入Map供下次回传结果使用请求
     *          3.调用notifyOtherFinished(ECustomEvent.SaveKV,data)返回结果.
     */
    public void onSaveKVEvent(Object data) {}
    /**
     * 读取键值对
     * @param data Json:{SPKey};
     *          1.子类实现该函数,处理读取键值对;
     *          2.读取的本地信息存到data中{SPKey,SPValue};
     *          3.调用notifyOtherFinished(ECustomEvent.ReadKV,data)返回结果.
     */
    public void onReadKVEvent(Object data) {}
    /**
     * 读取所有键值对
     * @param data Json:{};
     *          1.子类实现该函数,处理读取所有键值对;
     *          2.读取的本地信息存到data中{{SPKey,SPValue},{SPKey,SPValue}...};
     *          3.调用notifyOtherFinished(ECustomEvent.ReadAllKVS,data)返回结果.
     */
    public void onReadAllKVEvent(Object data) {}

    /*****************************************************************************************************************/

    /**
     * 以下逻辑不需要进行子sdk的实现
     **/
    /** 自定义事件回调消息. **/
    private static final int TrackEventCustom = 0;
    /**
     * unity 自定义事件回调
     * @param eventIndex 功能枚举id.
     * @param data 参数json
    **/
    public void onCustomEventInGLThread(int eventIndex, String data) {
        OKSDK.log("start");
        Message msg = Message.obtain();
        // TrackEventCustom is 0 here, and it is the only message code this class handles.
        msg.what = TrackEventCustom;
        Bundle bundle = new Bundle();
        bundle.putInt("event_val", eventIndex);
        // The data string is stored exactly as given, without the null check that PurchaseSDK
        // applies.
        bundle.putString("event_param", data);
        msg.setData(bundle);
        sendMessage(msg);

    }
    @Override
    public void handleMessage(Message msg) {
        // The superclass sees every message before this class checks for its own code.
        super.handleMessage(msg);
        if (TrackEventCustom == msg.what) {
            Bundle b = msg.getData();
            // The stored index must be an ordinal from 0 to 6; any other value makes
            // values()[index] throw ArrayIndexOutOfBoundsException inside the handler.
            ECustomEvent eventId = ECustomEvent.values()[b.getInt("event_val")];
            Object od = null;
            try {
                // For {"FileName":"a.txt"} this yields a JSONObject the hook can read. A
                // JSONException is only logged and leaves od null.
                od = new JSONTokener(b.getString("event_param")).nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The hook receives the parsed value, or null after a parse failure.
            onCustomEvent(eventId, od);
        }
    }
}
