/*
 * Connects the game's ad framework to the GalleFen SDK. onCreate starts the SDK and hides any
 * banner, then signals that init is complete. The framework then calls the four factory methods to
 * build one ad object per placement id, and each object keeps this instance as its parent.
 * onGetBannerHeight answers a banner-height query with the SDK's height converted to pixels.
 */
package com.sdk.baiying;

import android.app.Activity;
import android.os.Bundle;

import com.gallefen.jni.GalleFenSdkManager;
import com.gallefen.jni.UnityApi;
import com.ok.unitycore.core.Utils;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameBannerAD;
import com.ok.unitysdk.GameInterstitialAD;
import com.ok.unitysdk.GameRewardAD;
import com.ok.unitysdk.GameSplashAD;

import org.json.JSONObject;

/**
 * 白鹰广告
 */
public class BaiyingAD extends GameADSDK
{
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity)
    {
        super.onCreate(savedInstanceState, activity);
        GalleFenSdkManager.getInstance().init(activity);
        UnityApi.hideBannerAd();
        // The SDK is started and the banner hidden before init completion is signalled.
        onInitComplete();
    }

    @Override
    protected GameRewardAD createRewardAD(String adPosId)
    {
        return new BaiyingRewardAD(adPosId, this);
    }

    @Override
    protected GameInterstitialAD createInterstitialAD(String adPosId)
    {
        return new BaiyingInterstitialAD(adPosId, this);
    }

    @Override
    protected GameBannerAD createBannerAD(String adPosId)
    {
        return new BaiyingBannerAD(adPosId, this);
    }

    @Override
    protected GameSplashAD createSplashAD(String adPosId)
    {
        return new BaiyingSplashAD(adPosId, this);
    }

    @Override
    protected void onGetBannerHeight(Object paramsData)
    {
        JSONObject jsonObject = new JSONObject();
        // The SDK height goes through Utils.dp2px against the game activity and is sent under
        // ParamBannerHeight with the GetBannerHeight event.
        Utils.setJsonValue(jsonObject,"ParamBannerHeight",Utils.dp2px(getGameActivity(), UnityApi.getBannerHeight()));
        notifyOtherFinished(ECustomEvent.GetBannerHeight,jsonObject);
    }
}
