/*
 * Shows the SDK splash ad, which takes no placement id. No callback is given, so it is reported
 * finished after a fixed 500 ms on the SDKCenter handler. Loading reports success at once.
 */
package com.sdk.baiying;

import com.gallefen.jni.UnityApi;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameSplashAD;
import com.ok.unitysdk.SDKCenter;

/**
 * 白鹰开屏广告
 */
public class BaiyingSplashAD extends GameSplashAD
{
    public BaiyingSplashAD(String adPosId, GameADSDK parent)
    {
        super(adPosId, parent,"baiying");
    }

    @Override
    protected void onTriggerSDKPlayAD()
    {
        UnityApi.showSplashAd();
        //开屏无回调，延时500毫秒后视为结束
        SDKCenter.getInstance().getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // This runs whether or not the splash is still showing.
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
