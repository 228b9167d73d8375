/*
 * Wraps the SDK native banner for one placement. Loading reports success at once without calling
 * the SDK, play shows the banner by its numeric id, and both hide and destroy only hide it.
 */
package com.sdk.baiying;

import com.gallefen.jni.UnityApi;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameBannerAD;

/**
 * 白鹰横幅广告
 */
public class BaiyingBannerAD extends GameBannerAD
{
    public BaiyingBannerAD(String adPosId, GameADSDK parent)
    {
        super(adPosId, parent,"baiying");
    }

    @Override
    protected void onTriggerSDKPlayAD()
    {
        // mPlacementId must hold a decimal integer, or parseInt throws NumberFormatException.
        UnityApi.showNativeBannerAd(Integer.parseInt(mPlacementId));
    }

    @Override
    protected void onTriggerSDKLoadAD()
    {
        onSDKADLoadSuccess();
    }

    @Override
    protected void onTriggerSDKDestroyAD()
    {
        UnityApi.hideBannerAd();
    }

    @Override
    protected void onTriggerSDKHideAD()
    {
        UnityApi.hideBannerAd();
    }

}
