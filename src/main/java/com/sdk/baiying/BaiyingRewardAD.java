/*
 * Plays an SDK reward video for one placement and gets its result through the CompletionHandler
 * this class implements. Loading reports success at once.
 */
package com.sdk.baiying;

import com.gallefen.jni.CompletionHandler;
import com.gallefen.jni.UnityApi;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameRewardAD;

/**
 * 白鹰激励广告
 */
public class BaiyingRewardAD extends GameRewardAD implements CompletionHandler<Integer>
{
    public BaiyingRewardAD(String adPosId, GameADSDK parent)
    {
        super(adPosId, parent,"baiying");
    }

    @Override
    protected void onTriggerSDKPlayAD()
    {
        UnityApi.showVideoAd(Integer.parseInt(mPlacementId),this);
    }

    @Override
    protected void onTriggerSDKLoadAD()
    {
        onSDKADLoadSuccess();
    }

    @Override
    public void complete(Integer integer) {
        // Code 0 grants the reward first and then finishes with no error; any other code finishes
        // with "error" and grants no reward.
        if(integer == 0){
            onSDKADGetReward();
            onSDKADFinished(null);
        }else{
            onSDKADFinished("error");
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void setProgressData(Integer integer) {

    }
}
