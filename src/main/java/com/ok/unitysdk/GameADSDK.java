/*
 * Manages ad placements and routes ad requests for a game. Placements are read from a JSON asset
 * into per-type maps keyed by placement name, and each *InGLThread call copies the shared static
 * key/value map mADInfo into a Message that handleMessage dispatches to a per-type play or remove
 * method. Those methods reuse or lazily create one ad object per placement ID through factory
 * hooks that return null here and are meant to be overridden. Requests that arrive before
 * onInitComplete are queued in mTodoArray or rejected, and are replayed once init completes. Ad
 * events go to analytics, to the native Unity callbacks and to the static Java listener.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.ok.unitycore.core.OKSDK;
import com.ok.unitycore.core.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GameADSDK extends ISDK {

    public static final String Name = "GameADSDK";

    /**
     * Bundle keys that the play and remove methods read; callers store values under them with
     * setOtherInfo so that each *InGLThread call copies them into the message.
     */
    public static final String ParamBannerDir = "ParamBannerDir";
    public static final String ParamBannerDestroy = "ParamBannerDestroy";
    public static final String ParamVideoName = "ParamVideoName";
    public static final String ParamVideoOrientation = "ParamVideoOrientation";

    public static final String ParamUserID = "ParamUserID";
    public static final String ParamVideoInit = "ParamVideoInit";
    public static final String ParamBannerHeight = "ParamBannerHeight";

    public static final String ParamCustomData = "ParamCustomData";

    /**
     * Message what codes; each *InGLThread method sends one, and handleMessage switches on it to
     * pick the handler.
     */
    private static final int TrackEventRewardAd = 1;
    private static final int TrackEventBanner = 2;
    private static final int TrackEventRemoveBanner = 3;
    private static final int TrackEventInterstitial = 4;
    private static final int TrackEventSplash = 5;
    private static final int TrackEventNativeAd = 6;
    private static final int TrackEventCustom = 7;

    public static final int MAX_WAIT_AD_LOAD_TIME = 3000;

    /**
     * Asset file name read in onCreate; it must be set before onCreate runs, otherwise no
     * placements are loaded from a file.
     */
    public String configFileName;

    /**
     * Set once by onInitComplete; while false, play requests are queued or answered with
     * CallFinish "not ready" instead of being played.
     */
    private boolean mIsInitSDK;
    /**
     * Deferred requests; each Bundle names its target method under the "operate" key and keeps
     * only the parameters copied when it was queued.
     */
    private List<Bundle> mTodoArray = new ArrayList<>();



    /**
     * Static, so every instance shares the same values; LinkedHashMap keeps insertion order even
     * though the field is typed as HashMap.
     */
    private static HashMap<String, String> mADInfo = new LinkedHashMap<>();
    private static HashMap<String, String> mNativeInfo = new LinkedHashMap<>();
    /**
     * These two maps are only handed to dealDiffInfo together with mNativeInfo in
     * getDiffNativeInfo.
     */
    private static HashMap<String, String> mCacheNativeInfo = new LinkedHashMap<>();
    private static HashMap<String, String> mDiffNativeInfo = new LinkedHashMap<>();
    /**
     * Returns "" for an absent key, so callers never receive null.
     */
    public static String getOtherInfo(String key) {
        String value = mADInfo.get(key);
        if (value == null)
            return "";
        return value;
    }
    /**
     * A null key or value is ignored. Removing before put moves an existing key to the end of the
     * insertion order, because put alone keeps the old position: with keys A,B, setting A again
     * gives order B,A.
     */
    public static void setOtherInfo(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mADInfo.remove(key);
        mADInfo.put(key, value);
    }
    public static String getNativeInfo(String key) {
        String value = mNativeInfo.get(key);
        if (value == null)
            return "";
        return value;
    }
    /**
     * Same null rule and reordering as setOtherInfo, applied to the native info map.
     */
    public static void setNativeInfo(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mNativeInfo.remove(key);
        mNativeInfo.put(key, value);
    }
    /**
     * Returns the static map instance itself rather than a copy, so the caller sees later changes
     * made by dealDiffInfo.
     */
    public static HashMap<String,String> getDiffNativeInfo() {
        dealDiffInfo(mNativeInfo, mCacheNativeInfo, mDiffNativeInfo);
        return mDiffNativeInfo;
    }

    @Override
    public void onCreate(Bundle extra, Activity activity) {
        // The base setup runs first; placements are loaded afterwards, and only when a config file
        // name was assigned.
        super.onCreate(extra, activity);
        if (configFileName != null) {
            initConfig(activity, configFileName);
        }
    }

    /**
     * Placement tables keyed by placement name; all five stay null until initPlacements first
     * runs.
     */
    private Map<String, BasePlacementItem> mRewardedVideoPlacements;
    private Map<String, BasePlacementItem> mInterstitialPlacements;
    private Map<String, BannerPlacementItem> mBannerPlacements;
    private Map<String, BannerPlacementItem> mNativePlacements;

    private Map<String, BasePlacementItem> mSplashPlacements;

    /**
     * All five maps are created together, so checking one for null is enough. On later calls,
     * reset true clears them all and reset false keeps the existing entries.
     */
    private void initPlacements(boolean reset) {
        if (mRewardedVideoPlacements == null) {
            mRewardedVideoPlacements = new LinkedHashMap<>();
            mInterstitialPlacements = new LinkedHashMap<>();
            mBannerPlacements = new LinkedHashMap<>();
            mSplashPlacements = new LinkedHashMap<>();
            mNativePlacements = new LinkedHashMap<>();
        } else if (reset) {
            mRewardedVideoPlacements.clear();
            mInterstitialPlacements.clear();
            mBannerPlacements.clear();
            mSplashPlacements.clear();
            mNativePlacements.clear();
        }
    }

    /**
     * A later call with the same key replaces the earlier item, and the key keeps its original
     * position in the map.
     */
    public void addRewardPlacement(String placementKey, String placementId) {
        initPlacements(false);
        BasePlacementItem item = new BasePlacementItem();
        item.name = placementKey;
        item.placementId = placementId;
        mRewardedVideoPlacements.put(item.name, item);
    }

    public void addInterstitialPlacement(String placementKey, String placementId) {
        initPlacements(false);
        BasePlacementItem item = new BasePlacementItem();
        item.name = placementKey;
        item.placementId = placementId;
        mInterstitialPlacements.put(item.name, item);
    }

    /**
     * Width and height are stored so playBannerAd can size the banner and onGetBannerHeight can
     * use the item's ratio.
     */
    public void addBannerPlacement(String placementKey, String placementId, int width, int height) {
        initPlacements(false);
        BannerPlacementItem item = new BannerPlacementItem();
        item.name = placementKey;
        item.placementId = placementId;
        item.width = width;
        item.height = height;
        mBannerPlacements.put(item.name, item);
    }

    /**
     * Native placements use the banner item type because playNativeAd needs width and height;
     * getPlacement callers cast the result back.
     */
    public void addNativePlacement(String placementKey, String placementId, int width, int height) {
        initPlacements(false);
        BannerPlacementItem item = new BannerPlacementItem();
        item.name = placementKey;
        item.placementId = placementId;
        item.width = width;
        item.height = height;
        mNativePlacements.put(item.name, item);
    }

    public void addSplashPlacement(String placementKey, String placementId) {
        initPlacements(false);
        BasePlacementItem item = new BasePlacementItem();
        item.name = placementKey;
        item.placementId = placementId;
        mSplashPlacements.put(item.name, item);
    }

    /**
     * Expects an object whose keys are type names mapped to arrays of objects with "name" and
     * "placementId", plus "width" and "height" for banner and native. Example:
     * {"rewarded":[{"name":"r1","placementId":"abc"}]} adds reward placement r1 -> abc. Keys
     * outside the five cases are skipped.
     */
    private void initConfig(Context context, String configFileName) {
        OKSDK.log("ad config %s", configFileName);
        // Reset drops every placement added earlier, including those added in code before
        // onCreate, so the file becomes the only source.
        initPlacements(true);
        String jsonString = getFromAssets(context, configFileName);
        // Null means the asset could not be read; the maps are then left empty after the reset.
        if (jsonString != null) {
            try {
                JSONObject obj = new JSONObject(jsonString);

                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String typeName = keys.next();
                    // Fetched before the switch, so a non-array value under any key, even an
                    // unknown one, throws and ends parsing.
                    JSONArray types = obj.getJSONArray(typeName);
                    switch (typeName) {
                        case "rewarded":
                            for (int i = 0; i < types.length(); i++) {
                                // A non-object element or a missing field throws here. The catch
                                // below stops the whole loop, and placements added before the
                                // failure stay in the maps.
                                JSONObject jo = (JSONObject) types.get(i);
                                addRewardPlacement(jo.getString("name"), jo.getString("placementId"));
                            }
                            break;
                        case "interstitial":
                            for (int i = 0; i < types.length(); i++) {
                                JSONObject jo = (JSONObject) types.get(i);
                                addInterstitialPlacement(jo.getString("name"), jo.getString("placementId"));
                            }
                            break;
                        case "banner":
                            for (int i = 0; i < types.length(); i++) {
                                JSONObject jo = (JSONObject) types.get(i);
                                addBannerPlacement(jo.getString("name"), jo.getString("placementId"),
                                        jo.getInt("width"), jo.getInt("height"));
                            }
                            break;
                        case "splash":
                            for (int i = 0; i < types.length(); i++) {
                                JSONObject jo = (JSONObject) types.get(i);
                                addSplashPlacement(jo.getString("name"), jo.getString("placementId"));
                            }
                            break;
                        case "native":
                            for (int i = 0; i < types.length(); i++) {
                                JSONObject jo = (JSONObject) types.get(i);
                                addNativePlacement(jo.getString("name"), jo.getString("placementId"),
                                        jo.getInt("width"), jo.getInt("height"));
                            }
                            break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Line terminators are dropped when lines are joined, which leaves JSON structure intact
     * because newlines between tokens are only whitespace.
     */
    private static String getFromAssets(Context context, String fileName) {
        // try-with-resources closes the reader, and closing the reader closes the underlying asset
        // stream. Any exception, including a missing asset, leads to the null return.
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName))) {
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder("");
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The maps must already exist, which happens after any add call or onCreate with a config
     * name. Returns null for an unknown key; Banner and Native entries are BannerPlacementItem
     * instances.
     */
    public BasePlacementItem getPlacement(String key, ADType type) {
        switch (type) {
            case Reward:
                return mRewardedVideoPlacements.get(key);
            case Interstitial:
                return mInterstitialPlacements.get(key);
            case Banner:
                return mBannerPlacements.get(key);
            case Splash:
                return mSplashPlacements.get(key);
            case Native:
                return mNativePlacements.get(key);
            default:
                return null;
        }
    }

    /**
     * Only the ordinal is passed on, so the declaration order of AnalysisType is part of this
     * call's contract.
     */
    public void reportGA(GameAnalysisSDK.AnalysisType type) {
        GameAnalysisSDK.commitEventGLThread(type.ordinal());
    }

    /**
     * The SDK name and placement are stored in the analytics info before reporting, so the
     * reported event carries them. LoadedFail, PlayFail, Reward and CallFinish map to no analytics
     * event but are still forwarded. Splash falls to the default branch and produces neither a
     * report nor a callback.
     */
    public void notifyGameADEvent(ADType adType, ADEvent adEvent, String adSDKName, String placement, String errMsg) {
        GameAnalysisSDK.setOtherInfo("ParamADSDK", adSDKName);
        GameAnalysisSDK.setOtherInfo("ParamADPlacement", placement);
        switch (adType) {
            case Reward:
                switch (adEvent) {
                    case LoadedSuccess:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADLoaded);
                        break;
                    case PlayStart:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADPlayStart);
                        break;
                    case PlayEnd:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADPlayEnd);
                        break;
                    case Click:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADClick);
                        break;
                    default:
                        break;
                }
                if (SDKCenter.isUnity()) {
                    // The native side receives the ordinal, so the order of the ADEvent constants
                    // must match what the native code expects.
                    didGameRewardADEvent(adEvent.ordinal(), errMsg);
                }
                // The static listener is called after the native callback; when it is null, only
                // the native side hears the event.
                if (mADListener != null) {
                    mADListener.didGameRewardADEvent(adEvent, errMsg);
                }
                break;
            case Interstitial:
                switch (adEvent) {
                    case LoadedSuccess:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialLoaded);
                        break;
                    case PlayStart:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialPlayStart);
                        break;
                    case PlayEnd:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialPlayEnd);
                        break;
                    case Click:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialClick);
                        break;
                    default:
                        break;
                }
                if (SDKCenter.isUnity()) {
                    didGameInterstitialADEvent(adEvent.ordinal(), errMsg);
                }
                if (mADListener != null) {
                    mADListener.didGameInterstitialADEvent(adEvent, errMsg);
                }
                break;
            case Banner:
                // Banner maps no PlayEnd event, so it reaches only the forwarding calls below.
                switch (adEvent) {
                    case LoadedSuccess:
                        reportGA(GameAnalysisSDK.AnalysisType.BannerLoaded);
                        break;
                    case PlayStart:
                        reportGA(GameAnalysisSDK.AnalysisType.BannerPlayStart);
                        break;
                    case Click:
                        reportGA(GameAnalysisSDK.AnalysisType.BannerClick);
                        break;
                    default:
                        break;
                }
                if (SDKCenter.isUnity()) {
                    didGameBannerADEvent(adEvent.ordinal(), errMsg);
                }
                if (mADListener != null) {
                    mADListener.didGameBannerADEvent(adEvent, errMsg);
                }
                break;
            case Native:
                switch (adEvent) {
                    case LoadedSuccess:
                        reportGA(GameAnalysisSDK.AnalysisType.NativeADLoaded);
                        break;
                    case PlayStart:
                        reportGA(GameAnalysisSDK.AnalysisType.NativeADPlayStart);
                        break;
                    case PlayEnd:
                        reportGA(GameAnalysisSDK.AnalysisType.NativeADPlayEnd);
                        break;
                    case Click:
                        reportGA(GameAnalysisSDK.AnalysisType.NativeADClick);
                        break;
                    default:
                        break;
                }
                if (SDKCenter.isUnity()) {
                    didGameNativeADEvent(adEvent.ordinal(), errMsg);
                }
                if (mADListener != null) {
                    mADListener.didGameNativeADEvent(adEvent, errMsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * value.toString() is sent to Unity, so value must be non-null in that case; a JSONObject
     * becomes its JSON text, while the listener receives the object itself.
     */
    public void notifyOtherFinished(ECustomEvent event, Object value) {
        if (SDKCenter.isUnity()) {
            didOtherFinished(event.ordinal(), value.toString());
        }
        if (mADListener != null) {
            mADListener.didOtherFinished(event, value);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handler runs first; each case then receives the Bundle built by the matching
        // *InGLThread method.
        super.handleMessage(msg);
        switch (msg.what) {
            case TrackEventRewardAd:
                playRewardAd(msg.getData());
                break;
            case TrackEventBanner:
                playBannerAd(msg.getData());
                break;
            case TrackEventRemoveBanner:
                removeBanner(msg.getData());
                break;
            case TrackEventInterstitial:
                playInterstitialAd(msg.getData());
                break;
            case TrackEventSplash:
                playSplashAd(msg.getData());
                break;
            case TrackEventNativeAd:
                playNativeAd(msg.getData());
                break;
            case TrackEventCustom:
                Bundle eventParam = msg.getData();
                // event_val is used directly as an index into values(), so an out-of-range number
                // throws. Example: 0 selects GetBannerHeight and 1 selects Other.
                ECustomEvent customEvent = ECustomEvent.values()[eventParam.getInt("event_val")];
                String customDataStr = eventParam.getString("event_param");
                Object customData = null;
                if (customDataStr != null) {
                    try {
                        // nextValue turns the text into a JSONObject, JSONArray, String, Number,
                        // Boolean or JSONObject.NULL; on a parse error customData stays null.
                        customData = new JSONTokener(customDataStr).nextValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                onCustomEvent(customEvent, customData);
                break;
            default:
                break;
        }
    }

    /**
     * The ordinals of ADEvent and ECustomEvent cross into native code and arrive as event_val, so
     * constants must not be reordered; for example, Click is ordinal 5.
     */
    public enum ADType {
        Reward,
        Interstitial,
        Banner,
        Splash,
        Native,
    }

    public enum ADEvent {
        LoadedSuccess,
        LoadedFail,
        PlayStart,
        PlayFail,
        PlayEnd,
        Click,
        Reward,
        CallFinish,
    }
    /**
     * Parsed from ParamBannerDir with valueOf, so the text must match a constant name exactly.
     */
    public enum ADBannerDir {
        Top,
        Middle,
        Bottom,
    }

    public enum ECustomEvent {
        GetBannerHeight,

        Other,
    }

    /**
     * These lists stay null until onInitComplete, which is why the is*Loaded methods check for
     * null first.
     */
    private List<GameRewardAD> mRewardArray;
    public List<GameRewardAD> getRewardArray() {
        return mRewardArray;
    }
    private List<GameInterstitialAD> mInterstitialArray;
    public List<GameInterstitialAD> getInterstitialArray() {
        return mInterstitialArray;
    }
    private List<GameSplashAD> mSplashArray;
    public List<GameSplashAD> getSplashArray() {
        return mSplashArray;
    }
    private List<GameBannerAD> mBannerArray;
    public List<GameBannerAD> getBannerArray() {
        return mBannerArray;
    }

    private List<GameNativeAD> mNativeArray;
    public List<GameNativeAD> getNativeArray() {
        return mNativeArray;
    }

    /**
     * elapsedRealtime value in milliseconds taken at the previous timer tick.
     */
    private long mLastTime;
    /**
     * Only the first call does anything. The flag and the lists are set up before doTodoTask runs;
     * otherwise the replayed play calls would queue again into mTodoArray while it is being
     * iterated.
     */
    protected void onInitComplete() {
        if (mIsInitSDK) {
            return;
        }
        OKSDK.log("success");
        mIsInitSDK = true;

        // Copy-on-write, so a play on the main thread can add an ad while the timer walks them.
        mRewardArray = new CopyOnWriteArrayList<>();
        mInterstitialArray = new CopyOnWriteArrayList<>();
        mSplashArray = new CopyOnWriteArrayList<>();
        mBannerArray = new CopyOnWriteArrayList<>();
        mNativeArray = new CopyOnWriteArrayList<>();

        mLastTime = SystemClock.elapsedRealtime();
        // The first tick runs immediately and later ticks run every 1000 ms on the Timer's own
        // thread. No reference to the Timer is kept, so nothing here cancels it.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                long currTime = SystemClock.elapsedRealtime();
                // Measured rather than assumed: ticks at 5000 and 6030 ms give a delta of 1030,
                // and the first tick gives about 0.
                int delta = (int) (currTime - mLastTime);
                for (GameBaseAD ad : mRewardArray) {
                    ad.onElapseTime(delta);
                }
                for (GameBaseAD ad : mInterstitialArray) {
                    ad.onElapseTime(delta);
                }
                for (GameBaseAD ad : mSplashArray) {
                    ad.onElapseTime(delta);
                }
                for (GameBaseAD ad : mBannerArray) {
                    ad.onElapseTime(delta);
                }
                for (GameBaseAD ad : mNativeArray) {
                    ad.onElapseTime(delta);
                }
                mLastTime = currTime;
            }
        }, 0, 1000);

        doTodoTask();
    }

    /**
     * Each queued Bundle is dispatched by its case-insensitive "operate" name, and unknown names
     * are skipped. Clearing happens only after the loop because the loop iterates this list
     * directly.
     */
    private void doTodoTask() {
        for (Bundle bundle : mTodoArray) {
            String operate = bundle.getString("operate", "");
            if (operate.equalsIgnoreCase("playRewardAd")) {
                playRewardAd(bundle);
            } else if (operate.equalsIgnoreCase("playInterstitialAd")) {
                playInterstitialAd(bundle);
            } else if (operate.equalsIgnoreCase("playSplashAd")) {
                playSplashAd(bundle);
            } else if (operate.equalsIgnoreCase("playNativeAd")) {
                playNativeAd(bundle);
            } else if (operate.equalsIgnoreCase("playBannerAd")) {
                playBannerAd(bundle);
            } else if (operate.equalsIgnoreCase("removeBanner")) {
                removeBanner(bundle);
            }
        }
        mTodoArray.clear();
    }

    /**
     * Returns false before init, for an unknown key, or when no ad object exists yet for the
     * placement, meaning it has never been played. Placement IDs are compared case-insensitively
     * here.
     */
    public boolean isRewardAdLoaded(String key) {
        if (mRewardArray == null) {
            return false;
        }
        BasePlacementItem p = getPlacement(key, ADType.Reward);
        if (p == null) {
            return false;
        }
        for (GameRewardAD ad : mRewardArray) {
            if (ad.getPlacementId().equalsIgnoreCase(p.placementId)) {
                return ad.isLoaded();
            }
        }
        return false;
    }
    /**
     * Flow: resolve the key to a placement, then play it if init is done, otherwise queue it or
     * reject it. ParamVideoInit equal to "true" (in any case) becomes the wait flag that play
     * receives and that also allows queueing before init.
     */
    protected void playRewardAd(Bundle param) {
        String key = param.getString(ParamVideoName, "");
        String isWait = param.getString(ParamVideoInit, "");
        BasePlacementItem p = getPlacement(key, ADType.Reward);
        if (p == null) {
            OKSDK.log("can not find ad, key = %s", key);
            // CallFinish carries the failure reason as errMsg to Unity and the listener; "null"
            // stands in for the placement because none was found.
            notifyGameADEvent(ADType.Reward, ADEvent.CallFinish, "max", "null", "not found");
            return;
        }
        boolean bWait = isWait.equalsIgnoreCase("true");
        if (mIsInitSDK) {
            GameRewardAD ad = null;
            for (GameRewardAD a : mRewardArray) {
                if (a.getPlacementId().equals(p.placementId)) {
                    ad = a;
                    break;
                }
            }

            // Only one ad object exists per placement ID; the first play creates it and every
            // later play reuses it.
            if (ad == null) {
                ad = createRewardAD(p.placementId);
                if (ad == null) {
                    OKSDK.log("not support");
                    notifyGameADEvent(ADType.Reward, ADEvent.CallFinish, "base", "null", "not support");
                    return;
                }
                mRewardArray.add(ad);
            }
            ad.play(bWait);
        } else {
            // Example: before init with ParamVideoInit "true", the request is queued and replayed
            // by onInitComplete. With any other value, the caller gets CallFinish "not ready" at
            // once.
            if (bWait) {
                Bundle bundle = new Bundle();
                bundle.putString("operate", "playRewardAd");
                bundle.putString(ParamVideoName, param.getString(ParamVideoName, ""));
                bundle.putString(ParamVideoInit, param.getString(ParamVideoInit, ""));
                mTodoArray.add(bundle);
            } else {
                notifyGameADEvent(ADType.Reward, ADEvent.CallFinish, "base", p.placementId, "not ready");
            }
        }
    }
    public boolean isInterstitialAdLoaded(String key) {
        if (mInterstitialArray == null) {
            return false;
        }
        BasePlacementItem p = getPlacement(key, ADType.Interstitial);
        if (p == null) {
            return false;
        }
        for (GameInterstitialAD ad : mInterstitialArray) {
            if (ad.getPlacementId().equalsIgnoreCase(p.placementId)) {
                return ad.isLoaded();
            }
        }
        return false;
    }
    /**
     * Same flow as playRewardAd, but for interstitial placements and the interstitial list.
     */
    protected void playInterstitialAd(Bundle param) {
        String key = param.getString(ParamVideoName, "");
        String isWait = param.getString(ParamVideoInit, "");
        BasePlacementItem p = getPlacement(key, ADType.Interstitial);
        if (p == null) {
            OKSDK.log("can not find ad, key = %s", key);
            notifyGameADEvent(ADType.Interstitial, ADEvent.CallFinish, "base", "null", "not found");
            return;
        }
        boolean bWait = isWait.equalsIgnoreCase("true");
        if (mIsInitSDK) {
            GameInterstitialAD ad = null;
            for (GameInterstitialAD a : mInterstitialArray) {
                if (a.getPlacementId().equals(p.placementId)) {
                    ad = a;
                    break;
                }
            }

            if (ad == null) {
                ad = createInterstitialAD(p.placementId);
                if (ad == null) {
                    OKSDK.log("not support");
                    notifyGameADEvent(ADType.Interstitial, ADEvent.CallFinish, "base", "null", "not support");
                    return;
                }
                mInterstitialArray.add(ad);
            }
            ad.play(bWait);
        } else {
            if (bWait) {
                Bundle bundle = new Bundle();
                bundle.putString("operate", "playInterstitialAd");
                bundle.putString(ParamVideoName, param.getString(ParamVideoName, ""));
                bundle.putString(ParamVideoInit, param.getString(ParamVideoInit, ""));
                mTodoArray.add(bundle);
            } else {
                notifyGameADEvent(ADType.Interstitial, ADEvent.CallFinish, "base", p.placementId, "not ready");
            }
        }
    }

    public boolean isSplashAdLoaded(String key) {
        if (mSplashArray == null) {
            return false;
        }
        BasePlacementItem p = getPlacement(key, ADType.Splash);
        if (p == null) {
            return false;
        }
        for (GameSplashAD ad : mSplashArray) {
            if (ad.getPlacementId().equalsIgnoreCase(p.placementId)) {
                return ad.isLoaded();
            }
        }
        return false;
    }
    /**
     * Same flow as playRewardAd; because notifyGameADEvent ignores Splash, its CallFinish calls
     * reach no callback.
     */
    protected void playSplashAd(Bundle param) {
        String key = param.getString(ParamVideoName, "");
        String isWait = param.getString(ParamVideoInit, "");
        BasePlacementItem p = getPlacement(key, ADType.Splash);
        if (p == null) {
            OKSDK.log("can not find ad, key = %s", key);
            notifyGameADEvent(ADType.Splash, ADEvent.CallFinish, "base", "null", "not found");
            return;
        }
        boolean bWait = isWait.equalsIgnoreCase("true");
        if (mIsInitSDK) {
            GameSplashAD ad = null;
            for (GameSplashAD a : mSplashArray) {
                if (a.getPlacementId().equals(p.placementId)) {
                    ad = a;
                    break;
                }
            }

            if (ad == null) {
                ad = createSplashAD(p.placementId);
                if (ad == null) {
                    OKSDK.log("not support");
                    notifyGameADEvent(ADType.Splash, ADEvent.CallFinish, "base", "null", "not support");
                    return;
                }
                mSplashArray.add(ad);
            }
            ad.play(bWait);
        } else {
            if (bWait) {
                Bundle bundle = new Bundle();
                bundle.putString("operate", "playSplashAd");
                bundle.putString(ParamVideoName, param.getString(ParamVideoName, ""));
                bundle.putString(ParamVideoInit, param.getString(ParamVideoInit, ""));
                mTodoArray.add(bundle);
            } else {
                notifyGameADEvent(ADType.Splash, ADEvent.CallFinish, "base", p.placementId, "not ready");
            }
        }
    }

    public boolean isNativeAdLoaded(String key) {
        if (mNativeArray == null) {
            return false;
        }
        BasePlacementItem p = getPlacement(key, ADType.Native);
        if (p == null) {
            return false;
        }
        for (GameNativeAD ad : mNativeArray) {
            if (ad.getPlacementId().equalsIgnoreCase(p.placementId)) {
                return ad.isLoaded();
            }
        }
        return false;
    }
    protected void playNativeAd(Bundle param) {
        String key = param.getString(ParamVideoName, "");
        String isWait = param.getString(ParamVideoInit, "");
        // The cast works because native placements are stored as BannerPlacementItem.
        BannerPlacementItem p = (BannerPlacementItem) getPlacement(key, ADType.Native);
        if (p == null) {
            OKSDK.log("can not find ad, key = %s", key);
            notifyGameADEvent(ADType.Native, ADEvent.CallFinish, "base", "null", "not found");
            return;
        }
        boolean bWait = isWait.equalsIgnoreCase("true");
        if (mIsInitSDK) {
            GameNativeAD ad = null;
            for (GameNativeAD a : mNativeArray) {
                if (a.getPlacementId().equals(p.placementId)) {
                    ad = a;
                    break;
                }
            }

            if (ad == null) {
                ad = createNativeAD(p.placementId);
                if (ad == null) {
                    OKSDK.log("not support");
                    notifyGameADEvent(ADType.Native, ADEvent.CallFinish, "base", "null", "not support");
                    return;
                }
                mNativeArray.add(ad);
            }
            // Only the text "true", in any case, turns on mis-click; a missing value counts as
            // false.
            String misClick = param.getString(ParamCustomData, "false");
            ad.setMisClick(misClick.equalsIgnoreCase("true"));
            // Direction defaults to Middle; valueOf throws for any string that is not an exact
            // ADBannerDir name.
            ad.play(p.width, p.height, ADBannerDir.valueOf(param.getString(ParamBannerDir, ADBannerDir.Middle.toString())), param.getString(ParamVideoInit, "").equalsIgnoreCase("true"));
        } else {
            // The queued Bundle keeps only the name and the wait flag, so a replayed request uses
            // the Middle direction and no mis-click.
            if (bWait) {
                Bundle bundle = new Bundle();
                bundle.putString("operate", "playNativeAd");
                bundle.putString(ParamVideoName, param.getString(ParamVideoName, ""));
                bundle.putString(ParamVideoInit, param.getString(ParamVideoInit, ""));
                mTodoArray.add(bundle);
            } else {
                notifyGameADEvent(ADType.Native, ADEvent.CallFinish, "base", p.placementId, "not ready");
            }
        }
    }
    public boolean isBannerAdLoaded(String key) {
        if (mBannerArray == null) {
            return false;
        }
        BasePlacementItem p = getPlacement(key, ADType.Banner);
        if (p == null) {
            return false;
        }
        for (GameBannerAD ad : mBannerArray) {
            if (ad.getPlacementId().equalsIgnoreCase(p.placementId)) {
                return ad.isLoaded();
            }
        }
        return false;
    }
    /**
     * Same lookup as isBannerAdLoaded, but reports whether the banner ad object says it is
     * showing.
     */
    public boolean isBannerAdShowing(String key) {
        if (mBannerArray == null) {
            return false;
        }
        BasePlacementItem p = getPlacement(key, ADType.Banner);
        if (p == null) {
            return false;
        }
        for (GameBannerAD ad : mBannerArray) {
            if (ad.getPlacementId().equalsIgnoreCase(p.placementId)) {
                return ad.isShowing();
            }
        }
        return false;
    }
    /**
     * Unlike the other play methods, this one queues every request made before init whatever the
     * wait flag is, and on a missing placement or an unsupported type it only logs and sends no
     * CallFinish. Direction defaults to Bottom.
     */
    protected void playBannerAd(Bundle param) {
        if (mIsInitSDK) {
            String key = param.getString(ParamVideoName, "");
            BannerPlacementItem p = (BannerPlacementItem) getPlacement(key, ADType.Banner);
            if (p == null) {
                OKSDK.log("can not find ad, key = %s", key);
                return;
            }
            GameBannerAD ad = null;
            for (GameBannerAD a : mBannerArray) {
                if (a.getPlacementId().equals(p.placementId)) {
                    ad = a;
                    break;
                }
            }

            if (ad == null) {
                ad = createBannerAD(p.placementId);
                if (ad == null) {
                    OKSDK.log("not support");
                    return;
                }
                mBannerArray.add(ad);
            }
            ad.play(p.width, p.height, ADBannerDir.valueOf(param.getString(ParamBannerDir, ADBannerDir.Bottom.toString())), param.getString(ParamVideoInit, "").equalsIgnoreCase("true"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("operate", "playBannerAd");
            bundle.putString(ParamVideoName, param.getString(ParamVideoName, ""));
            bundle.putString(ParamVideoInit, param.getString(ParamVideoInit, ""));
            mTodoArray.add(bundle);
        }
    }
    /**
     * Destroys only when ParamBannerDestroy is exactly "true". If no ad object exists yet for the
     * placement, the loop finds nothing and the call does nothing.
     */
    protected void removeBanner(Bundle param) {
        if (mIsInitSDK) {
            String key = param.getString(ParamVideoName, "");
            BasePlacementItem p = getPlacement(key, ADType.Banner);
            if (p == null) {
                OKSDK.log("can not find ad, key = %s", key);
                return;
            }
            for (GameBannerAD a : mBannerArray) {
                if (a.getPlacementId().equals(p.placementId)) {
                    a.removeBanner(param.getString(ParamBannerDestroy, "").equals("true"));
                    break;
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("operate", "removeBanner");
            bundle.putString(ParamVideoName, param.getString(ParamVideoName, ""));
            bundle.putString(ParamBannerDestroy, param.getString(ParamBannerDestroy, ""));
            mTodoArray.add(bundle);
        }
    }

    /**
     * Copies the current mADInfo into a new Bundle, so values set after this call do not affect
     * the request. handleMessage later runs the play method with this copy.
     */
    public void playRewardAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventRewardAd;
        Bundle param = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            param.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(param);
        sendMessage(msg);
    }

    public void playBannerAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventBanner;
        Bundle param = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            param.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(param);
        sendMessage(msg);
    }

    public void removeBannerAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventRemoveBanner;
        Bundle param = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            param.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(param);
        sendMessage(msg);
    }

    public void playInterstitialAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventInterstitial;
        Bundle param = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            param.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(param);
        sendMessage(msg);
    }

    public void playSplashAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventSplash;
        Bundle param = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            param.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(param);
        sendMessage(msg);
    }

    /**
     * Convenience overload for a String value; it forwards to onCustomEventInGLThread2 unchanged.
     */
    public void onCustomEventInGLThread(int event, String value) {
        onCustomEventInGLThread2(event, value);
    }
    /**
     * The event number travels as event_val and the value's text as event_param. Example: passing
     * the text {"ParamVideoName":"b1"} is later parsed back into a JSONObject by handleMessage; a
     * null value omits event_param, so the handler gets null data.
     */
    public void onCustomEventInGLThread2(int event, Object value) {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventCustom;
        Bundle param = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            param.putString(entry.getKey(), entry.getValue());
        }
        param.putInt("event_val", event);
        if (value != null) {
            param.putString("event_param", value.toString());
        }
        msg.setData(param);
        sendMessage(msg);
    }

    public void playNativeAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventNativeAd;
        Bundle param = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            param.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(param);
        sendMessage(msg);
    }

    /**
     * Only GetBannerHeight has a handler; Other and any later constants are ignored.
     */
    protected void onCustomEvent(ECustomEvent customEvent, Object customData) {
        switch (customEvent) {
            case GetBannerHeight:
                onGetBannerHeight(customData);
                break;
            default:
                break;
        }
    }

    /**
     * Expects a JSONObject carrying ParamVideoName. The height is screen width divided by the
     * placement's ratio, rounded down: a width of 1080 and a ratio of 6 give 180. When the key or
     * the placement is missing, the height stays 0, but a result is still sent.
     */
    protected void onGetBannerHeight(Object info) {
        String key = ((JSONObject) info).optString(ParamVideoName, null);
        int height = 0;
        if (key != null) {
            BannerPlacementItem p = (BannerPlacementItem) getPlacement(key, ADType.Banner);
            if (p != null) {
                int sw = getGameActivity().getResources().getDisplayMetrics().widthPixels;
                height = (int) Math.floor(sw / p.getRatio());
            } else {
                OKSDK.log("can not find ad, key = %@", key);
            }
        } else {
            OKSDK.log("placementName is nil");
        }
        JSONObject data = new JSONObject();
        Utils.setJsonValue(data, ParamBannerHeight, height);
        notifyOtherFinished(ECustomEvent.GetBannerHeight, data);
    }

    /**
     * Factory hooks; returning null here makes every reward, interstitial, splash and native play
     * report "not support", and banner play only log it, unless a subclass overrides them.
     */
    protected GameRewardAD createRewardAD(String placementId) {
        return null;
    }
    protected GameInterstitialAD createInterstitialAD(String placementId) {
        return null;
    }
    protected GameSplashAD createSplashAD(String placementId) {
        return null;
    }
    protected GameBannerAD createBannerAD(String placementId) {
        return null;
    }
    protected GameNativeAD createNativeAD(String placementId) {
        return null;
    }

    /**
     * Static, so a single listener serves all instances; it is called after the native callbacks
     * in notifyGameADEvent and notifyOtherFinished.
     */
    public static ADSDKListener mADListener;
    public interface ADSDKListener {
        void didGameRewardADEvent(ADEvent adEvent, String errMsg);
        void didGameInterstitialADEvent(ADEvent adEvent, String errMsg);
        void didGameBannerADEvent(ADEvent adEvent, String errMsg);
        void didGameNativeADEvent(ADEvent adEvent, String errMsg);
        void didOtherFinished(ECustomEvent event, Object value);
    }
    /**
     * Implemented on the native side and called only when SDKCenter.isUnity() is true; events
     * arrive as ordinals and values as strings.
     */
    public static native void didGameRewardADEvent(int adEvent, String errMsg);
    public static native void didGameInterstitialADEvent(int adEvent, String errMsg);
    public static native void didGameBannerADEvent(int adEvent, String errMsg);
    public static native void didGameNativeADEvent(int adEvent, String errMsg);
    public static native void didOtherFinished(int event, String value);
}
