/*
 * Forwards purchase and custom requests to the purchase SDK returned by SDKCenter.purchase(), with
 * the constructor installing the inner listener into the static PurchaseSDK.mPurchaseListener.
 * startPurchase stores one pending callback and sends the request as a JSON string;
 * didPurchaseFinished clears that field and invokes the stored callback. Custom events keep one
 * callback per enum key, removed when delivered. Without an SDK, results are built locally and
 * delivered synchronously.
 */
package com.ok.androidbridge;

import com.ok.unitycore.core.Utils;
import com.ok.unitysdk.PurchaseSDK;
import com.ok.unitysdk.SDKCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseBridge {

    protected static PurchaseBridge sInstance;
    public static PurchaseBridge getInstance()
    {
        if(sInstance == null )
        {
            sInstance = new PurchaseBridge();
        }
        return sInstance;
    }
    private ResultListener  mPurchaseFinished;

    private Map<PurchaseSDK.ECustomEvent ,  ResultListener > mCustomListenerMap;
    private PurchaseSDK.PurchaseSDKListener mSDKListener = new PurchaseSDK.PurchaseSDKListener(){

        @Override
        public void didPurchaseFinished(Object obj) {
            // Cleared before invoking so the callback can start another purchase without losing
            // its listener.
            ResultListener callback = mPurchaseFinished;
            mPurchaseFinished = null;
            callback.didFinished(obj);
        }
        @Override
        public void didOtherFinished(PurchaseSDK.ECustomEvent customEvent, Object obj) {
            if(mCustomListenerMap != null && mCustomListenerMap.containsKey(customEvent))
            {
                ResultListener callBack = mCustomListenerMap.get(customEvent);
                mCustomListenerMap.remove(customEvent);
                callBack.didFinished(obj);
            }
        }
    };

    public  PurchaseBridge()
    {
        PurchaseSDK.mPurchaseListener = mSDKListener;
    }

    public void prepare()
    {

    }

    public void startPurchase(String productId, String user, String uname, PurchaseSDK.ESkuType eSkuType, ResultListener callback)
    {
        // A null callback keeps any earlier pending purchase callback.
        if(callback != null)
        {
            mPurchaseFinished = callback;
        }
        PurchaseSDK s = SDKCenter.purchase();
        if(s != null)
        {
            JSONObject jsonObj = new JSONObject();
            Utils.setJsonValue(jsonObj, "ProductId", productId );
            Utils.setJsonValue(jsonObj, "UserId", user);
            Utils.setJsonValue(jsonObj, "UserName", uname);
            // The SKU type is sent as its enum ordinal, so the receiver relies on the enum's
            // declaration order.
            Utils.setJsonValue(jsonObj, "SkuType", eSkuType.ordinal());

            // The request goes to the SDK serialized as a JSON string rather than as the object.
            s.startPurchaseInGLThread(jsonObj.toString());
        }
        else
        {
            JSONObject jsonObj = new JSONObject();
            Utils.setJsonValue(jsonObj, "ProductId", productId );
            // With no SDK, the purchase completes at once, echoing ProductId along with a fixed
            // SDKOrderId.
            Utils.setJsonValue(jsonObj, "SDKOrderId", "00000000000000");
            mSDKListener.didPurchaseFinished(jsonObj);
        }

    }

    public void onCustomEvent(PurchaseSDK.ECustomEvent customEvent, Object obj, ResultListener callBack)
    {
        if(mCustomListenerMap == null) mCustomListenerMap = new HashMap<PurchaseSDK.ECustomEvent, ResultListener>();

        // Removing first lets a null callBack cancel a pending callback for this event.
        mCustomListenerMap.remove(customEvent);

        if(callBack != null)
        {
            mCustomListenerMap.put(customEvent, callBack);
        }

        PurchaseSDK s = SDKCenter.purchase();
        if(s != null)
        {
            s.onCustomEventInGLThread2(customEvent.ordinal(), obj);
        }
        else
        {
            JSONObject jsonObj = new JSONObject();
            mSDKListener.didOtherFinished(customEvent, jsonObj);
        }
    }
}
