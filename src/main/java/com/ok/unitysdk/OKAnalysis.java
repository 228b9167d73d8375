/*
 * Bridges the game's analytics events into the OKDataGA singleton on top of GameAnalysisSDK. The
 * public fields appkey and isOversea are handed to OKDataGA.init when onCreate runs, so they must
 * be set first, either directly or by calling loadAppkeyFromPKG, which reads the app key from the
 * assets file gameconfig.json. onDestroy clears the singleton after the superclass teardown. Every
 * event reaching onCommitEvent goes to the superclass first. It is then translated: fields are
 * copied from the Bundle's Param keys into OKDataGA with addData, followed by one commit that
 * names the matching OKDataGAType.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.JsonReader;

import com.ok.unitycore.analysis.OKDataGA;
import com.ok.unitycore.analysis.OKDataGAType;
import com.ok.unitycore.core.OKSDK;

import java.io.InputStreamReader;

/**
 * 主要负责配置通用数据统计sdk.
 * 所有游戏内的事件均配置在此类.
 */
public class OKAnalysis extends GameAnalysisSDK {
    /**
     * Read once in onCreate. loadAppkeyFromPKG sets it to the top-level gameKey value, or to an
     * empty string when no gameKey was read.
     */
    public String appkey;
    /**
     * Passed unchanged to OKDataGA.init in onCreate. Nothing in this class assigns it, so the
     * caller must set it before onCreate.
     */
    public boolean isOversea;

    /**
     * 初始化.
     */
    @Override
    public void onCreate(Bundle bundle, Activity act) {
        super.onCreate(bundle, act);

        // Uses appkey and isOversea as they stand at this moment, so loadAppkeyFromPKG must
        // already have run for the configured key to be used.
        OKDataGA.getInstance().init(act, appkey, isOversea); //自建数据GA
    }

    /**
     * 窗口销毁.
     */
    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);

        // The shared OKDataGA instance is cleared only after the superclass has finished its own
        // teardown.
        OKDataGA.getInstance().clear(); //自建数据GA
    }

    /**
     * 从assets/gameconfig.json的gameKey中获取appkey.
     */
    public void loadAppkeyFromPKG(final Context ctx) {
        // Stays empty unless a top-level gameKey is found. A missing file, malformed JSON or an
        // absent key all end with appkey set to an empty string.
        String result = "";
        // try-with-resources closes the asset stream on normal exit and on exceptions. The
        // JsonReader wraps this same reader and is not closed separately.
        try (InputStreamReader reader = new InputStreamReader(ctx.getResources().getAssets().open("gameconfig.json"))) {
            JsonReader jsonReader = new JsonReader(reader);
            // Only the top-level object is walked. Values under other names, including nested
            // objects and arrays, are skipped whole by skipValue, so a nested gameKey is never
            // read: for {"gameKey":"k1","extra":{"gameKey":"k2"}} the result is k1.
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                if (key.equals("gameKey")) {
                    // nextString also accepts a JSON number and returns its text. If gameKey
                    // appears twice, the later value wins.
                    result = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (Exception e) {
            // Any failure is only logged, including one thrown after gameKey was already read. In
            // that case result keeps the value it held at that point.
            e.printStackTrace();
        }
        // Overwrites any appkey set earlier, even when result is an empty string.
        appkey = result;
        OKSDK.log("loadAppkeyFromPKG: %s", appkey);
    }

    /**
     * 提交统计事件
     */
    @Override
    protected void onCommitEvent(AnalysisType type, Bundle bundle) {
        super.onCommitEvent(type, bundle);

        /*** 自建数据GA ***/
        OKDataGA dga = OKDataGA.getInstance();
        // Each case stages fields with addData and then calls commit. Bundle.getString returns the
        // default "" both for a missing key and for a key holding a non-String value, so the game
        // must put these parameters as strings or they are sent empty.
        switch (type) {
            case OpenLoading:
                dga.commit(OKDataGAType.OpenLoading);
                break;
            case OpenMain:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.OpenMain);
                break;
            case LoginSuccess:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("gold", bundle.getString("ParamGold", ""));
                dga.commit(OKDataGAType.LoginSuccess);
                break;
            case LevelStart:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.commit(OKDataGAType.LevelStart);
                break;
            // A restart is reported as two events: a LevelEnd with res forced to "0", then a fresh
            // LevelStart. For a restart of level 3 after 42 seconds, the first commit carries
            // openid, level 3, res 0 and levelDuration 42, and the second carries only openid and
            // level 3.
            case LevelRestart:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("res", "0");
                dga.addData("levelDuration", bundle.getString("ParamLevelTime", ""));
                dga.commit(OKDataGAType.LevelEnd);
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.commit(OKDataGAType.LevelStart);
                break;
            case LevelEnd:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("res", bundle.getString("ParamRes", ""));
                dga.addData("levelDuration", bundle.getString("ParamLevelTime", ""));
                dga.commit(OKDataGAType.LevelEnd);
                break;
            case LevelTip:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("levelDuration", bundle.getString("ParamLevelTime", ""));
                dga.commit(OKDataGAType.LevelTip);
                break;
            case LevelSkip:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("levelDuration", bundle.getString("ParamLevelTime", ""));
                dga.commit(OKDataGAType.LevelSkip);
                break;
            case LevelGetReward:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("isMultiple", bundle.getString("ParamIsMultiple", ""));
                dga.commit(OKDataGAType.LevelGetReward);
                break;
            case EndlessLevelStart:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("gold", bundle.getString("ParamGold", ""));
                dga.commit(OKDataGAType.EndlessLevelStart);
                break;
            case EndlessLevelEnd:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("level", bundle.getString("ParamLevel", ""));
                dga.addData("levelDuration", bundle.getString("ParamLevelTime", ""));
                dga.addData("score", bundle.getString("ParamScore", ""));
                dga.commit(OKDataGAType.EndlessLevelEnd);
                break;
            case RewardADLoaded:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.RewardADLoaded);
                break;
            case RewardADPlayStart:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.RewardADPlayStart);
                break;
            case RewardADClick:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.RewardADClick);
                break;
            case RewardADPlayEnd:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.RewardADPlayEnd);
                break;
            // The event names differ between the two enums from here on: Interstitial types map to
            // InterstitialAD types, and Banner types map to BannerAD types.
            case InterstitialLoaded:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.InterstitialADLoaded);
                break;
            case InterstitialPlayStart:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.InterstitialADPlayStart);
                break;
            case InterstitialClick:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.InterstitialADClick);
                break;
            case InterstitialPlayEnd:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.InterstitialADPlayEnd);
                break;
            case BannerLoaded:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.BannerADLoaded);
                break;
            case BannerClick:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.BannerADClick);
                break;
            case BannerPlayStart:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.BannerADPlayStart);
                break;
            // ActionEvent forwards an action id plus three generic parameters under the fixed
            // names param1, param2 and param3.
            case ActionEvent:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.addData("actionId", bundle.getString("ParamActionId", ""));
                dga.addData("param1", bundle.getString("ParamOtherParam1", ""));
                dga.addData("param2", bundle.getString("ParamOtherParam2", ""));
                dga.addData("param3", bundle.getString("ParamOtherParam3", ""));
                dga.commit(OKDataGAType.ActionEvent);
                break;
            // This is the only case that sends no openid. It reports the order id and user fields
            // instead.
            case Purchase:
                dga.addData("orderId", bundle.getString("ParamOrderId", ""));
                dga.addData("userId", bundle.getString("ParamUserId", ""));
                dga.addData("userName", bundle.getString("ParamUserName", ""));
                dga.commit(OKDataGAType.Purchase);
                break;
            case Exit:
                dga.addData("openid", bundle.getString("ParamOpenID", ""));
                dga.commit(OKDataGAType.Exit);
                break;
            // Types without a case commit nothing here; only the superclass has handled them.
            default:
                break;
        }
    }
}
