/*
 * Links account-side features to the GalleFen SDK. Resume, pause and destroy are passed to the SDK
 * singleton after the base class has handled them. getSDKConfig tells the game which buttons it
 * may show. The exit window, app center and privacy actions go straight to UnityApi, and the game
 * exits only when the SDK's back-press callback reports 0.
 */
package com.sdk.baiying;

import android.app.Activity;

import com.gallefen.jni.CompletionHandler;
import com.gallefen.jni.GalleFenSdkManager;
import com.gallefen.jni.UnityApi;
import com.ok.unitycore.core.Utils;
import com.ok.unitysdk.AccountSDK;
import com.ok.unitysdk.SDKCenter;

import org.json.JSONObject;

/**
 * 白鹰工具
 */
public class BaiyingAccount extends AccountSDK
{
    @Override
    public void onResume(Activity activity)
    {
        super.onResume(activity);
        GalleFenSdkManager.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        GalleFenSdkManager.getInstance().onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        GalleFenSdkManager.getInstance().onDestroy();
    }

    @Override
    protected void getSDKConfig(JSONObject output)
    {
        Utils.setJsonValue(output,"ParamHasExitWindow",true);// 内置带关闭按钮
        // The privacy, more-games and help flags are read from the SDK each time the config is
        // built.
        Utils.setJsonValue(output,"ParamHasPrivacy",UnityApi.isShowPrivacyBtn());
        Utils.setJsonValue(output,"ParamHasAPPCenter",UnityApi.isShowMoreGameBtn());
        Utils.setJsonValue(output,"ParamHasContact",UnityApi.isShowGameHelpBtn());
    }

    @Override
    protected void showExitWindow(Object paramsData)
    {
        CompletionHandler<Integer> onBackPressed = new CompletionHandler<Integer>() {
            @Override
            public void complete(Integer integer) {
                // Only result 0 exits the game; any other value leaves it running.
                if(integer == 0){
                    SDKCenter.exitGame();
                }
            }
            @Override
            public void complete() {

            }
            @Override
            public void setProgressData(Integer integer) {

            }
        };
        UnityApi.onBackPressed(onBackPressed);
    }

    @Override
    protected void gotoAPPCenter(Object paramsData)
    {
        UnityApi.showMoreGame();
    }

    @Override
    protected void showPrivacy(Object paramsData)
    {
        UnityApi.showAppPrivacy("");
    }
}
