/*
 * Shows an SDK interstitial for one placement. The SDK gives no callback, so the ad is reported
 * finished 500 ms later on the SDKCenter handler. Loading reports success at once.
 */
package com.sdk.baiying;

import com.gallefen.jni.UnityApi;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameInterstitialAD;
import com.ok.unitysdk.SDKCenter;

/**
 * 白鹰插屏广告
 */
public class BaiyingInterstitialAD extends GameInterstitialAD
{

    public BaiyingInterstitialAD(String adPosId, GameADSDK parent)
    {
        super(adPosId, parent,"baiying");
    }

    @Override
    protected void onTriggerSDKPlayAD()
    {
        UnityApi.showInsertAd(Integer.parseInt(mPlacementId));
        //插屏无回调，延时500毫秒后视为结束
        SDKCenter.getInstance().getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // This runs whether the ad is still on screen or never appeared, and it always
                // reports a normal finish.
                onSDKADFinished(null);
            }
        }, 500);
    }

    @Override
    protected void onTriggerSDKLoadAD()
    {
        onSDKADLoadSuccess();
    }

}
