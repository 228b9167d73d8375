/*
 * Routes login, logout and custom requests to the account SDK returned by SDKCenter.account(),
 * holding one pending callback per operation that the inner listener clears and then invokes. The
 * constructor installs that listener into the static AccountSDK.mAccountListener. prepare sends a
 * GetSDKConfig custom event and copies the returned flags into the public has fields. With no SDK,
 * every call completes synchronously with a locally built result.
 */
package com.ok.androidbridge;

import com.ok.unitycore.core.Utils;
import com.ok.unitysdk.AccountSDK;
import com.ok.unitysdk.SDKCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountBridge  {

    protected static AccountBridge sInstance;
    /**
     * Lazily creates the shared bridge; construction also registers its listener with AccountSDK.
     */
    public static AccountBridge getInstance()
    {
        if(sInstance == null )
        {
            sInstance = new AccountBridge();
        }
        return sInstance;
    }

    private ResultListener  mLoginListener;
    private ResultListener  mLogoutListener;
    private Map<AccountSDK.ECustomEvent ,  ResultListener > mCustomListenerMap;

    /**
     * These feature flags stay false until the GetSDKConfig result arrives; optBoolean also yields
     * false for any missing key.
     */
    public boolean hasUserCenter = false;
    public boolean hasBBS = false;
    public boolean hasAPPCenter = false;
    public boolean hasExitWindow = false;
    public boolean hasServiceCenter = false;
    public boolean hasDealView = false;
    public boolean hasComment = false;


    private AccountSDK.AccountSDKListener mSDKListener = new AccountSDK.AccountSDKListener(){

        @Override
        public void didLoginFinished(Object obj) {
            // The field is read and cleared before invoking, so the callback can start a new login
            // and keep its listener.
            ResultListener callback = mLoginListener;
            mLoginListener = null;
            if (callback != null) callback.didFinished(obj);
        }


        @Override
        public void didLogoutFinished(Object obj) {
            ResultListener callback = mLogoutListener;
            mLogoutListener = null;
            if (callback != null) callback.didFinished(obj);
        }

        @Override
        public void didOtherFinished(AccountSDK.ECustomEvent customEvent, Object obj) {
            if(mCustomListenerMap != null && mCustomListenerMap.containsKey(customEvent))
            {
                // Removed before invoking so the callback can re-register for the same event.
                ResultListener callBack = mCustomListenerMap.get(customEvent);
                mCustomListenerMap.remove(customEvent);
                callBack.didFinished(obj);
            }
        }
    };

    public AccountBridge()
    {
        AccountSDK.mAccountListener = mSDKListener;
    }

    public void prepare()
    {
        // The config request carries no payload, only the callback that fills the flags.
        onCustomEvent(AccountSDK.ECustomEvent.GetSDKConfig, null, new ResultListener(){
            @Override
            public void didFinished(Object jsonObj) {
                // The cast expects a JSONObject; without an SDK this is the empty object from
                // onCustomEvent, so every flag ends up false.
                JSONObject result = (JSONObject) jsonObj;
                hasUserCenter = result.optBoolean("ParamHasUserCenter");
                hasBBS = result.optBoolean("ParamHasBBS");
                hasAPPCenter = result.optBoolean("ParamHasAPPCenter");
                hasExitWindow = result.optBoolean("ParamHasExitWindow");
                hasServiceCenter = result.optBoolean("ParamHasServiceCenter");
                hasDealView = result.optBoolean("ParamHasDealView");
                hasComment = result.optBoolean("ParamHasComment");
            }
        });
    }


    public void onCustomEvent(AccountSDK.ECustomEvent customEvent, Object obj, ResultListener callBack)
    {
        if(mCustomListenerMap == null) mCustomListenerMap = new HashMap<AccountSDK.ECustomEvent, ResultListener>();

        // A null callBack therefore clears any pending callback for this event.
        mCustomListenerMap.remove(customEvent);

        if(callBack != null)
        {
            mCustomListenerMap.put(customEvent, callBack);
        }

        AccountSDK s = SDKCenter.account();
        if(s != null)
        {
            // Events are identified to the SDK by enum ordinal.
            s.onCustomEventInGLThread2(customEvent.ordinal(), obj);
        }
        else
        {
            JSONObject jsonObj = new JSONObject();
            mSDKListener.didOtherFinished(customEvent, jsonObj);
        }
    }



    public void login( ResultListener callback)
    {
        if(callback != null)
        {
            mLoginListener = callback;
        }
        AccountSDK s = SDKCenter.account();
        if(s != null)
        {
            s.loginInGLThread();
        }
        else
        {
            JSONObject jsonObj = new JSONObject();
            // With no SDK, login completes immediately with fixed ParamAuthToken and ParamOpenId
            // values.
            Utils.setJsonValue(jsonObj, "ParamAuthToken", "aaaaaaaaaaaaa" );
            Utils.setJsonValue(jsonObj, "ParamOpenId", "00000000000000");
            mSDKListener.didLoginFinished(jsonObj);
        }
    }


    public void logout( ResultListener callback)
    {
        if(callback != null)
        {
            mLogoutListener = callback;
        }
        AccountSDK s = SDKCenter.account();
        if(s != null) {

            s.logoutInGLThread();
        }
        else if(mLogoutListener != null)
        {
            // Reached only without an SDK and only when a logout listener is pending, whether
            // newly set or kept from an earlier call.
            mSDKListener.didLogoutFinished(null);
        }
    }
}
