/*
 * Checks the account bridge against the GalleFen stub, whose config getters return the default
 * passed in and whose exit dialog answers complete(0). Custom events go through onCustomEvent with
 * a null payload, and the results show up as log lines, activity state or values handed to the
 * reply callback.
 */
package com.ok.androidbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.gallefen.activity.PrivacyInGameActivity;
import com.gallefen.main.GameHarness;
import com.ok.unitysdk.AccountSDK;
import com.ok.unitysdk.SDKCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class AccountBridgeTest extends GameHarness {

    @Test
    public void prepareReadsTheSdkConfig() {
        AccountBridge bridge = AccountBridge.getInstance();
        bridge.prepare();
        idle();
        // The stub returns each default unchanged, so these flags show the defaults the bridge
        // asks with: true for the exit window and false for the app center.
        assertTrue(bridge.hasExitWindow);
        assertFalse(bridge.hasAPPCenter);
    }

    @Test
    public void accountResultsWithNoWaitingCallbackAreDropped() {
        // There is no assertion; the test passes as long as the later notifications throw nothing
        // after login and logout were given null callbacks.
        AccountBridge.getInstance().login(null);
        AccountBridge.getInstance().logout(null);
        idle();
        SDKCenter.account().notifyLoginSuccess(new JSONObject());
        SDKCenter.account().notifyLogoutFinished(new JSONObject());
    }

    @Test
    public void confirmedExitWindowEndsTheGame() {
        AccountBridge.getInstance().onCustomEvent(AccountSDK.ECustomEvent.ShowSDKExitWindow, null, null);
        idle();
        assertLogged("GalleFenSdkManager", "exitApp");
        // The stub's exitApp answers complete(0) on the main looper, so after idle() the activity
        // is finishing and Robolectric records the process as killed.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void privacyOpensThePrivacyScreen() {
        AccountBridge.getInstance().onCustomEvent(AccountSDK.ECustomEvent.ShowPrivacy, null, null);
        idle();
        assertEquals(PrivacyInGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appCenterShowsMoreGamesAndOtherEventsAnswerEmpty() {
        List<Object> replies = new ArrayList<>();
        AccountBridge.getInstance().onCustomEvent(AccountSDK.ECustomEvent.GotoAPPCenter, null, replies::add);
        AccountBridge.getInstance().onCustomEvent(AccountSDK.ECustomEvent.GotoBBS, null, replies::add);
        idle();
        assertLogged("UnityApi", "showMoreGame");
        // Two events give only one reply, the string {} rather than a JSONObject.
        assertEquals(List.of("{}"), replies);
    }
}
