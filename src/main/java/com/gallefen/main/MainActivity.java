/*
 * Unity player activity that registers SDK modules with SDKCenter and relays each lifecycle,
 * intent, configuration, focus, activity-result and permission callback to it. onCreate registers
 * an account module, an ad module with reward, interstitial, splash and banner placements, and two
 * analytics modules. It then starts a permission request through PermissionHelper.
 * SDKCenter.onCreate runs only from OnInit once the helper reports success; on failure the
 * activity finishes.
 */
package com.gallefen.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ok.unitycore.core.Permission.PermissionHelper;
import com.ok.unitycore.core.Permission.PermissionInterface;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.OKAnalysis;
import com.ok.unitysdk.SDKCenter;
import com.sdk.baiying.BaiyingAD;
import com.sdk.baiying.BaiyingAccount;
import com.sdk.baiying.BaiyingAnalysis;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements PermissionInterface {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is handed over here, and OnInit later reads it back through
        // SDKCenter.getsSavedInstanceState instead of keeping its own copy.
        SDKCenter.getInstance().init(savedInstanceState , this);
        {
            SDKCenter.addSDK(new BaiyingAccount());
        }

        {
            GameADSDK adsdk = new BaiyingAD();
            // Placement names map to ids. Both interstitial names share id "3", and the banner
            // also gets 300 and 45 as extra arguments.
            adsdk.addRewardPlacement("reward" , "1");
            adsdk.addInterstitialPlacement("interstitial" , "3");
            //战斗内存插全
            adsdk.addInterstitialPlacement("interstitial_inbattle" , "3");
            adsdk.addSplashPlacement("splash" , "other");
            adsdk.addBannerPlacement("banner","2" , 300 , 45);
            SDKCenter.addSDK(adsdk);
        }
        SDKCenter.addSDK(new BaiyingAnalysis());

        {
            OKAnalysis analysis = new OKAnalysis();
            // Both settings are applied before the module is added to SDKCenter.
            analysis.isOversea = true;
            analysis.loadAppkeyFromPKG(this);
            SDKCenter.addSDK(analysis);
        }
        // The activity is both context and PermissionInterface, so results come back through
        // requestPermissionsSuccess or requestPermissionsFail.
        mPermissionHelper = new PermissionHelper(this,this);
        mPermissionHelper.requestPermissions();
    }
    protected void OnInit(){
        // Called only from requestPermissionsSuccess, so SDKCenter's onCreate waits for the
        // permission flow instead of running in onCreate.
        SDKCenter.onCreate(SDKCenter.getsSavedInstanceState() , this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each relay calls super first and then SDKCenter, passing the same arguments on.
        super.onNewIntent(intent);
        SDKCenter.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKCenter.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKCenter.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKCenter.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKCenter.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKCenter.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKCenter.onStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKCenter.onConfigurationChanged(newConfig , this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKCenter.onWindowFocusChanged(hasFocus , this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKCenter.onActivityResult(requestCode, resultCode, data, this);
    }

    ///////////////////权限///////////////////////

    PermissionHelper mPermissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //okunity
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //okunity
        SDKCenter.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void requestPermissionsSuccess() {
        //okunity
        OnInit();
    }

    @Override
    public void requestPermissionsFail() {
        //没有取得权限，请求关闭了，程序退出
        finish();
    }

    @Override
    public String[] getPermissions() {
        // No permissions are listed, so the helper's request covers an empty set.
        return new String[0];
    }


    @Override
    public int getPermissionsRequestCode() {
        // Request code handed to the helper, so it can recognise its own result in
        // onRequestPermissionsResult.
        return 10000;
    }
}
