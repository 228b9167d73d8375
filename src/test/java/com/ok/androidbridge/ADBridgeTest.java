/*
 * Drives the ad bridge under Robolectric against the GalleFen stub. That stub logs each call as
 * its name plus Arrays.toString of its arguments, and it completes reward videos at once on the
 * main looper. The reward, interstitial, banner and splash tests check which ad id reaches the
 * stub and which events a Heard listener records. The banner-height test reads the JSONObject
 * handed to the reply callback. The last two tests build ad objects by hand: one registers an SDK
 * before SDKCenter.onCreate, and the other swaps the static GameADSDK.mADListener and must restore
 * it in finally so that later tests keep the bridge's listener.
 */
package com.ok.androidbridge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gallefen.main.GameHarness;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameInterstitialAD;
import com.ok.unitysdk.SDKCenter;
import com.sdk.baiying.BaiyingAD;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class ADBridgeTest extends GameHarness {

    /** What the game's ad callback hears, in order. */
    static class Heard implements ADBridge.ADEventListener {
        /**
         * Events are kept in arrival order as event:name or finished:name, so one assertEquals
         * checks both the order and the names; a null name prints as null.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void didADEvent(GameADSDK.ADEvent event, String name) {
            events.add(event + ":" + name);
        }

        @Override
        public void didFinished(String name) {
            events.add("finished:" + name);
        }
    }

    @Test
    public void rewardVideoIsPreloadedThenPlayedToTheReward() {
        ADBridge bridge = ADBridge.getInstance();
        // This is checked before preloading so that the assertTrue after it shows the preload
        // itself made the ad available.
        assertFalse(bridge.isRewardAdLoaded("reward"));
        bridge.preloadRewardAd("reward");
        idle();
        assertTrue(bridge.isRewardAdLoaded("reward"));

        Heard heard = new Heard();
        bridge.playRewardAd("reward", false, "user-1", heard);
        idle();
        // The stub logged showVideoAd with ad id 1 for placement reward and then answered
        // complete(0), a full watch, which the bridge reports as CallFinish and then finished,
        // both with a null name.
        assertLogged("GalleFenSdkManager", "showVideoAd [1]");
        assertEquals(List.of("CallFinish:null", "finished:null"), heard.events);
    }

    @Test
    public void unknownRewardPlacementIsNotFound() {
        Heard heard = new Heard();
        ADBridge.getInstance().playRewardAd("no-such-placement", false, "user-1", heard);
        idle();
        // An unknown placement is answered with not found as the name, in the same two-event order
        // as an ad that played.
        assertEquals(List.of("CallFinish:not found", "finished:not found"), heard.events);
    }

    @Test
    public void interstitialFinishesHalfASecondAfterItShows() {
        Heard heard = new Heard();
        ADBridge.getInstance().playInstitialAd("interstitial", heard);
        idle();
        assertLogged("GalleFenSdkManager", "showInsertAd [3, 0]");
        // Nothing has arrived 499 ms after the show; one more millisecond, 500 in all, delivers
        // both events, so the finish comes half a second after the show.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(List.of(), heard.events);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("CallFinish:null", "finished:null"), heard.events);
    }

    @Test
    public void bannerShowsAndIsRemoved() {
        ADBridge bridge = ADBridge.getInstance();
        bridge.playBannerAd("banner");
        idle();
        // Ad id 2 with the NATIVE_BANNER kind, as the stub logs its two arguments.
        assertLogged("GalleFenSdkManager", "showBannerAd [2, NATIVE_BANNER]");
        assertTrue(SDKCenter.adSDK().isBannerAdShowing("banner"));

        // Empties Robolectric's recorded log, so anything logged from here on comes from
        // removeBannerAd.
        ShadowLog.clear();
        bridge.removeBannerAd("banner", false);
        idle();
        assertLogged("GalleFenSdkManager", "hideBannerAd");
        assertFalse(SDKCenter.adSDK().isBannerAdShowing("banner"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerHeightIs81DpInPixels() throws Exception {
        List<Object> replies = new ArrayList<>();
        ADBridge.getInstance().onCustomEvent(GameADSDK.ECustomEvent.GetBannerHeight,
                new JSONObject().put("ParamVideoName", "banner"), replies::add);
        idle();
        // xhdpi has a density of 2, so the 81 dp banner comes back as 81 × 2 = 162 pixels in
        // ParamBannerHeight.
        assertEquals(162, ((JSONObject) replies.get(0)).getInt("ParamBannerHeight"));
    }

    @Test
    public void splashReachesGalleFen() {
        // The splash settings are passed through the static setOtherInfo before the call; with
        // them the stub logs showInsertAd with ad id 191 and delay 0.
        GameADSDK.setOtherInfo("ParamVideoName", "splash");
        GameADSDK.setOtherInfo("ParamVideoInit", "false");
        SDKCenter.adSDK().playSplashAdInGLThread();
        idle();
        assertLogged("GalleFenSdkManager", "showInsertAd [191, 0]");
    }

    @Test
    public void beforeTheAdSdkIsReadyOnlyWaitingRequestsAreKeptAndReplayed() {
        // A registry as MainActivity builds it, before the permissions let the SDKs be created.
        SDKCenter.getInstance().init(null, activity);
        // A BaiyingAD with placement reward mapped to id 1 is added to the registry while
        // SDKCenter.onCreate has not yet run.
        GameADSDK ad = new BaiyingAD();
        ad.addRewardPlacement("reward", "1");
        SDKCenter.addSDK(ad);
        ADBridge bridge = ADBridge.getInstance();

        Heard heard = new Heard();
        bridge.playRewardAd("reward", false, "user-1", heard);
        idle();
        // A play request made before the SDK is ready is answered at once with not ready and is
        // not kept.
        assertEquals(List.of("CallFinish:not ready", "finished:not ready"), heard.events);

        bridge.preloadRewardAd("reward");
        idle();
        // The preload is held instead of run, so nothing is loaded yet.
        assertFalse(bridge.isRewardAdLoaded("reward"));

        SDKCenter.onCreate(null, activity);
        // There is no idle() between onCreate and this check, so the held preload must take effect
        // inside SDKCenter.onCreate itself.
        assertTrue(bridge.isRewardAdLoaded("reward"));
    }

    @Test
    public void interstitialThatDoesNotLoadTimesOutAndOneRefusedBySpacingFinishesOnce() {
        List<String> events = new ArrayList<>();
        // mADListener is static and shared by every ad, so the current one is saved here and put
        // back in finally.
        GameADSDK.ADSDKListener bridgeListener = GameADSDK.mADListener;
        GameADSDK.mADListener = new GameADSDK.ADSDKListener() {
            public void didGameRewardADEvent(GameADSDK.ADEvent adEvent, String errMsg) {
            }

            public void didGameInterstitialADEvent(GameADSDK.ADEvent adEvent, String errMsg) {
                events.add(adEvent + ":" + errMsg);
            }

            public void didGameBannerADEvent(GameADSDK.ADEvent adEvent, String errMsg) {
            }

            public void didGameNativeADEvent(GameADSDK.ADEvent adEvent, String errMsg) {
            }

            public void didOtherFinished(GameADSDK.ECustomEvent adEvent, Object errMsg) {
            }
        };
        try {
            // The empty SDK triggers mean this ad never loads or shows, so only its own
            // elapsed-time handling can finish it.
            GameInterstitialAD ad = new GameInterstitialAD("3", new GameADSDK(), "silent") {
                @Override
                protected void onTriggerSDKPlayAD() {
                }

                @Override
                protected void onTriggerSDKLoadAD() {
                }
            };
            ad.play(false);
            // Nothing is reported by 2999 ms of elapsed time, and by 4000 ms exactly one timeout
            // has been reported, so the extra 1000 ms does not repeat it.
            ad.onElapseTime(2999);
            assertEquals(List.of(), events);
            ad.onElapseTime(1);
            ad.onElapseTime(1000);
            assertEquals(List.of("CallFinish:timeout"), events);

            class Spaced extends GameInterstitialAD {
                Spaced() {
                    super("3", new GameADSDK(), "spaced");
                    setSpaceTime(30);
                }

                @Override
                protected void onTriggerSDKPlayAD() {
                }

                @Override
                protected void onTriggerSDKLoadAD() {
                }

                void finish() {
                    onSDKADFinished(null);
                }

                void loaded() {
                    onSDKADLoadSuccess();
                }
            }
            events.clear();
            Spaced spaced = new Spaced();
            // The finish reports CallFinish with a null message. The play right after it is
            // refused with frequence because of the spacing. The load that succeeds afterwards
            // adds no second finish.
            spaced.finish();
            spaced.play(false);
            spaced.loaded();
            assertEquals(List.of("CallFinish:null", "CallFinish:frequence"), events);
        } finally {
            GameADSDK.mADListener = bridgeListener;
        }
    }
}
