/*
 * Forwards ad requests from game code to the ad SDK returned by SDKCenter.adSDK() and routes the
 * SDK's events back to per-ad-type listeners. The constructor installs the inner listener into the
 * static GameADSDK.mADListener, so the most recently constructed bridge receives all ad events.
 * Each request first writes its parameters through the static GameADSDK.setOtherInfo and only then
 * calls a GL-thread method, so those writes must stay ahead of the call. Reward and interstitial
 * listeners are cleared on CallFinish, while banner and native listeners are kept; custom-event
 * callbacks are kept one per enum key and dropped once delivered. When no SDK is available, load
 * checks report true and play and custom requests complete at once through the same listener path.
 */
package com.ok.androidbridge;

import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.SDKCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ADBridge  {

    /**
     * didADEvent gets every event for its ad type; didFinished is called only by the reward and
     * interstitial paths, after a CallFinish event.
     */
    public interface ADEventListener {
        void didADEvent(GameADSDK.ADEvent event, String name);
        void didFinished(String name);
    }

    private ADEventListener  mRewardADListener;
    private ADEventListener  mInterstitialADListener;
    private ADEventListener  mNativeADListener;
    private ADEventListener  mBannerADListener;
    private Map<GameADSDK.ECustomEvent ,  ResultListener > mCustomListenerMap;


    protected static ADBridge sInstance;
    /**
     * Creates the shared bridge on the first call; constructing it also registers its listener
     * with GameADSDK.
     */
    public static ADBridge getInstance()
    {
        if(sInstance == null )
        {
            sInstance = new ADBridge();
        }
        return sInstance;
    }

    /**
     * Receives events from the SDK, and from this class itself when no SDK exists, and dispatches
     * them to whichever listener is stored for that ad type.
     */
    private GameADSDK.ADSDKListener mSDKListener = new GameADSDK.ADSDKListener(){
        public void didGameRewardADEvent(GameADSDK.ADEvent event, String name) {
            if(mRewardADListener != null)
            {
                // The listener is held locally because the field is cleared before didFinished
                // runs, so a new reward request started from inside didFinished keeps its own
                // listener.
                ADEventListener l = mRewardADListener;
                l.didADEvent(event , name);
                if(event == GameADSDK.ADEvent.CallFinish)
                {
                    mRewardADListener = null;
                    l.didFinished(name);
                }
            }
        }
        public void didGameInterstitialADEvent(GameADSDK.ADEvent event, String name) {
            if(mInterstitialADListener != null)
            {
                ADEventListener l = mInterstitialADListener;
                l.didADEvent(event , name);
                if(event == GameADSDK.ADEvent.CallFinish)
                {
                    mInterstitialADListener = null;
                    l.didFinished(name);
                }
            }
        }
        // Banner events do not clear the listener, so it keeps receiving events across shows.
        public void didGameBannerADEvent(GameADSDK.ADEvent event, String name){
            if(mBannerADListener != null)
            {
                mBannerADListener.didADEvent(event , name);
            }
        }
        public void didGameNativeADEvent(GameADSDK.ADEvent event, String name){
            if(mNativeADListener != null)
            {
                mNativeADListener.didADEvent(event , name);
            }
        }
        public void didOtherFinished(GameADSDK.ECustomEvent customEvent, Object obj) {
            if(mCustomListenerMap != null && mCustomListenerMap.containsKey(customEvent) )
            {
                ResultListener callback = mCustomListenerMap.get(customEvent);
                // Removing the entry before invoking lets the callback register a fresh callback
                // for the same event without it being removed afterwards.
                mCustomListenerMap.remove(customEvent);
                callback.didFinished(obj);
            }
        }
    };

    public ADBridge()
    {
        // A static field, so a second ADBridge instance would take over event delivery from the
        // first.
        GameADSDK.mADListener = mSDKListener;
    }

    public void prepare()
    {
    }

    public void preloadRewardAd(String name)
    {
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {
            // Preloading reuses the play call, with ParamVideoInit set to "true" to mark it as a
            // preload; these values must be set before the call.
            GameADSDK.setOtherInfo("ParamVideoName", name);
            GameADSDK.setOtherInfo("ParamVideoInit", "true");
            s.playRewardAdInGLThread();
        }
    }

    /**
     * With no SDK this reports true, so callers go on to play, which then finishes immediately.
     */
    public boolean isRewardAdLoaded(String name)
    {
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {
            return s.isRewardAdLoaded(name);
        }
        else
        {
            return true;
        }
    }

    /**
     * needInit is sent as the ParamVideoOrientation value "true" or "false", while ParamVideoInit
     * is always "false" for an actual play.
     */
    public void playRewardAd( String name,  boolean needInit, String userID , ADEventListener callback)
    {
        // A null callback leaves any earlier reward listener in place.
        if(callback != null)
        {
            mRewardADListener = callback;
        }
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {

            GameADSDK.setOtherInfo("ParamVideoName", name);
            GameADSDK.setOtherInfo("ParamVideoOrientation", (needInit ? "true" : "false"));
            GameADSDK.setOtherInfo("ParamUserID", userID);
            GameADSDK.setOtherInfo("ParamVideoInit", "false");
            s.playRewardAdInGLThread();
        }
        else
        {
            // With no SDK, a CallFinish with a null name is delivered right away: the listener
            // gets didADEvent, then didFinished, then is cleared.
            mSDKListener.didGameRewardADEvent(GameADSDK.ADEvent.CallFinish, null);
        }
    }

    public void preloadInstitialAd(String name)
    {
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {
            GameADSDK.setOtherInfo("ParamVideoName", name);
            GameADSDK.setOtherInfo("ParamVideoInit", "true");
            s.playInterstitialAdInGLThread();
        }
    }

    public boolean isInterstitialAdLoaded(String name)
    {
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {

            return s.isInterstitialAdLoaded(name);
        }
        else
        {
            return true;
        }
    }
    public void playInstitialAd(String name, ADEventListener callback )
    {
        // Same rule as for reward ads: a null callback keeps the previous listener.
        if(callback != null)
        {
            mInterstitialADListener = callback;
        }

        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {
            GameADSDK.setOtherInfo("ParamVideoName", name);
            GameADSDK.setOtherInfo("ParamVideoInit", "false");
            s.playInterstitialAdInGLThread();
        }
        else
        {
            mSDKListener.didGameInterstitialADEvent(GameADSDK.ADEvent.CallFinish, null);
        }
    }

    public boolean isBannerAdLoaded(String name)
    {
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {

            return s.isBannerAdLoaded(name);
        }
        else
        {
            return true;
        }
    }

    /**
     * No listener is stored here; banner events go only to the banner listener field.
     */
    public void playBannerAd(String  name )
    {
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {
            GameADSDK.setOtherInfo("ParamVideoName", name);
            GameADSDK.setOtherInfo("ParamVideoInit", "false");
            s.playBannerAdInGLThread();
        }
    }

    public void removeBannerAd(String  name, boolean isDestroy )
    {
        GameADSDK s = SDKCenter.adSDK();
        if(s != null) {
            GameADSDK.setOtherInfo("ParamVideoName", name);
            // isDestroy is passed as the string "true" or "false" under ParamBannerDestroy.
            GameADSDK.setOtherInfo("ParamBannerDestroy",  (isDestroy ? "true" : "false"));
            s.removeBannerAdInGLThread();
        }
    }

    public void onCustomEvent(GameADSDK.ECustomEvent customEvent, Object obj, ResultListener callBack)
    {
        if(mCustomListenerMap == null) mCustomListenerMap = new HashMap<GameADSDK.ECustomEvent, ResultListener>();

        // Removing first means a call with a null callBack cancels any pending callback for this
        // event.
        mCustomListenerMap.remove(customEvent);

        if(callBack != null)
        {
            mCustomListenerMap.put(customEvent, callBack);
        }

        GameADSDK s = SDKCenter.adSDK();
        if(s != null)
        {
            // The enum is passed by ordinal, so the receiving side depends on the enum's
            // declaration order.
            s.onCustomEventInGLThread2(customEvent.ordinal(), obj);
        }
        else
        {
            // With no SDK, the callback receives an empty JSONObject synchronously.
            JSONObject jsonObj = new JSONObject();
            mSDKListener.didOtherFinished(customEvent, jsonObj);
        }
    }


}
