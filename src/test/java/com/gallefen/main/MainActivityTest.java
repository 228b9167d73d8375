/*
 * Robolectric tests that the started game registers and creates its SDKs, forwards lifecycle
 * events, handles permission results and diffs native info.
 */
package com.gallefen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.ISDK;
import com.ok.unitysdk.SDKCenter;
import com.sdk.baiying.BaiyingAD;
import com.sdk.baiying.BaiyingAccount;
import com.sdk.baiying.BaiyingAnalysis;
import com.ok.unitysdk.OKAnalysis;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MainActivityTest extends GameHarness {

    @Test
    public void startRegistersTheSdksAndCreatesThem() {
        assertTrue(SDKCenter.account() instanceof BaiyingAccount);
        assertTrue(SDKCenter.adSDK() instanceof BaiyingAD);
        // Registration order matters: analysisSDK returns the first key, so BaiyingAnalysis must
        // be added before OKAnalysis.
        assertEquals(List.of(BaiyingAnalysis.class.getName(), OKAnalysis.class.getName()),
                List.copyOf(SDKCenter.allAnalysis().keySet()));
        assertTrue(SDKCenter.analysisSDK() instanceof BaiyingAnalysis);
        // getGameActivity is set by ISDK.onCreate, so these show SDKCenter.onCreate reached each
        // registered SDK.
        assertSame(activity, SDKCenter.account().getGameActivity());
        assertSame(activity, SDKCenter.adSDK().getGameActivity());
        for (ISDK sdk : SDKCenter.allAnalysis().values()) {
            assertSame(activity, sdk.getGameActivity());
        }
        assertLogged("HeyApplication", "HeyApplication-isMainActivity");
        assertLogged("GalleFenSdkManager", "init [" + activity);
        assertLogged("GalleFenSdkManager", "hideBannerAd");
    }

    @Test
    public void lifecycleEventsReachTheSdks() {
        game.pause();
        assertLogged("GalleFenSdkManager", "onPause");
        game.resume();
        assertLogged("GalleFenSdkManager", "onResume");
        game.pause().stop().destroy();
        assertLogged("GalleFenSdkManager", "onDestroy");
    }

    @Test
    public void onlyADeniedPermissionOfTheGamesRequestFinishesIt() {
        String[] camera = {"android.permission.CAMERA"};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // This relies on the game's request code being something other than 1; PermissionHelper
        // then ignores the result.
        activity.onRequestPermissionsResult(1, camera, denied);
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(activity.getPermissionsRequestCode(), camera, denied);
        // A denial under the game's own code makes the activity finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeInfoDiffHoldsOnlyWhatChanged() {
        GameADSDK.setNativeInfo("coins", "1");
        GameADSDK.setNativeInfo("level", "4");
        assertEquals(Map.of("coins", "1", "level", "4"), GameADSDK.getDiffNativeInfo());
        // A second read with nothing changed is empty, since the cache already holds both values.
        assertEquals(Map.of(), GameADSDK.getDiffNativeInfo());
        GameADSDK.setNativeInfo("coins", "2");
        GameADSDK.setNativeInfo("level", "4");
        // Setting level to the same 4 again is left out; only the changed coins appears.
        assertEquals(Map.of("coins", "2"), GameADSDK.getDiffNativeInfo());
    }
}
