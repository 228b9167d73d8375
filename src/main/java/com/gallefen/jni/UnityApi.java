/*
 * Static bridge that the game engine calls to reach the GalleFenSdkManager singleton. Most methods
 * log and forward to it, turning integer ad ids into decimal strings. A few return fixed answers
 * with no SDK call: channel 1, banner height 81, and which menu buttons to show. The class also
 * keeps shared static state for two things: one Timer and TimerTask that show a native banner
 * repeatedly, and two overlay image buttons with their click counters. A button click logs an
 * event, shows an ad, hides the button, then brings it back later with another icon.
 */
package com.gallefen.jni;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.agent.mi.lib.R;
import com.gallefen.activity.PrivacyInGameActivity;
import com.shiny.config.AD_TYPE;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UnityApi {
    private static String TAG = "UnityApi";

    public static void initGalleFenSDK(Activity activity) {
        GalleFenSdkManager.getInstance().init(activity);
    }

    /**
     * Only adds the two overlay buttons. It changes the activity's views, so it has to run on the
     * UI thread.
     */
    public static void addFloatMenu(Activity activity) {
        addGameBtn(activity);
    }

    public static void showSplashAd() {
        Log.d(TAG, "showSplashAd: ");
        // Takes the same path as showInsertAd(191): interstitial placement "191" with 0 as the
        // second argument.
        GalleFenSdkManager.getInstance().showInsertAd("191", 0);
    }

    public static void galleFenInit(Activity activity) {
        Log.d(TAG, "init: ");
    }

    public static int getChannelType() {
        // Fixed value, not read from any configuration.
        return 1;
    }

    public static boolean isShowGameHelpBtn() {
        // This flag and the next two are constants: the help and more-game buttons are reported
        // hidden, and the privacy button is reported shown.
        return false;
    }

    public static boolean isShowMoreGameBtn() {
        return false;
    }

    public static boolean isShowPrivacyBtn() {
        return true;
    }

    public static void showMoreGame() {
        Log.d(TAG, "showMoreGame");

    }

    public static void showAppPrivacy(String appName) {
        Log.d(TAG, "showAppPrivacy: " + appName);
        // This uses the static GalleFenSdkManager.mActivity, which must be non-null here. appName
        // is only logged.
        Intent intent = new Intent(GalleFenSdkManager.mActivity, PrivacyInGameActivity.class);
        GalleFenSdkManager.mActivity.startActivity(intent);
    }

    /**
     * The id becomes its decimal string, and the callback is passed through unchanged, so any
     * progress or completion calls come from the manager.
     */
    public static void showVideoAd(int adID, CompletionHandler<Integer> callback) {
        Log.d(TAG, "showVideoAd: " + adID);
        // 播放激励视频广告
        GalleFenSdkManager.getInstance().showVideoAd(String.valueOf(adID), callback);
    }

    /**
     * Overload with a handler whose three methods are empty, so the video's progress and result
     * are dropped.
     */
    public static void showVideoAd(int adID) {
        // 播放激励视频广告
        showVideoAd(adID, new CompletionHandler<Integer>() {
            @Override
            public void setProgressData(Integer aLong) {

            }

            @Override
            public void complete(Integer integer) {

            }

            @Override
            public void complete() {

            }

        });
    }

    public static void showNativeBigAd(int adID) {
        Log.d(TAG, "showNativeBigAd: " + adID);
        // Uses the same banner call as showNativeBannerAd, differing only in the NATIVE_BIG type.
        GalleFenSdkManager.getInstance().showBannerAd(String.valueOf(adID), AD_TYPE.NATIVE_BIG);
    }

    public static void showNativeBannerAd(int adID) {
        Log.d(TAG, "showNativeBannerAd: " + adID);
        GalleFenSdkManager.getInstance().showBannerAd(String.valueOf(adID), AD_TYPE.NATIVE_BANNER);
    }

    /**
     * 获取自定义参数 -int
     */
    public static int getCustomCfgInt(String tag, int def) {
        Log.d(TAG, "getCustomCfgInt: " + tag + "------------");
        // The tag and default go through unchanged. updateBtnIcon uses this with "iconDelayShow"
        // and a default of 10.
        return GalleFenSdkManager.getInstance().getCustomCfgInt(tag, def);
    }

    /**
     * 获取自定义参数 - String
     */
    public static String getCustomCfgString(String tag, String def) {
        Log.d(TAG, "getCustomCfgString: " + tag + "------------");
        return GalleFenSdkManager.getInstance().getCustomCfgString(tag, def);
    }

    public static void hideNativeAd() {
        // Same call as hideBannerAd, with an empty placement, so the two hide methods act the
        // same.
        GalleFenSdkManager.getInstance().hideBannerAd("");
    }

    public static void showBannerAd(int adID) {
        Log.d(TAG, "showBannerAd: " + adID);
        // Same call as showNativeBannerAd, using the NATIVE_BANNER type rather than a plain banner
        // type.
        GalleFenSdkManager.getInstance().showBannerAd(String.valueOf(adID), AD_TYPE.NATIVE_BANNER);
    }

    public static void hideBannerAd() {
        Log.d(TAG, "hideBannerAd: ");
        GalleFenSdkManager.getInstance().hideBannerAd("");
    }

    public static void showInsertAd(int adID) {
        Log.d(TAG, "showInsertAd: " + adID);
        GalleFenSdkManager.getInstance().showInsertAd(String.valueOf(adID), 0);
    }

    public static void showNormalInsertVideoAd() {
        GalleFenSdkManager.getInstance().showNormalInsertVideoAd(1500);
    }

    public static void closeInsertAd(String placement) {

    }

    public static int getBannerHeight() {
        // Fixed height, not measured from any shown banner.
        return 81;
    }


    public static void onBegin(String name) {
        Log.d(TAG, "onBegin:" + name);
        // Maps onto the manager's onNewBegin, and the two methods below map onto onNewCompleted
        // and onNewFailed.
        GalleFenSdkManager.getInstance().onNewBegin(name);
    }

    public static void onCompleted(String name) {
        Log.d(TAG, "onCompleted:" + name);
        GalleFenSdkManager.getInstance().onNewCompleted(name);
    }

    public static void onFailed(String name, String description) {
        Log.d(TAG, "onFailed:" + name);
        GalleFenSdkManager.getInstance().onNewFailed(name, description);
    }

    public static void onEvent(String eventName, Map<String, Object> param) {
        GalleFenSdkManager.getInstance().onEvent(eventName, param);
    }

    public static void onBackPressed(CompletionHandler<Integer> callback) {
        Log.d(TAG, "onBackPressed: ");
        // The manager decides how the app exits and reports back through the callback it is given.
        GalleFenSdkManager.getInstance().exitApp(callback);
    }

    /**
     * One Timer shared by every showBannerBase call. java.util.Timer starts its worker thread when
     * the class is initialised.
     */
    private static Timer timer = new Timer();
    public static boolean getIsOpen() {
        return GalleFenSdkManager.getInstance().getIsOpen();
    }
    public static void onClickViewAdBtn() {
        Log.d(TAG, "onClickViewAdBtn");
        GalleFenSdkManager.getInstance().onClickViewAdBtn();
    }
    /**
     * Runs on the Timer's background thread, not the UI thread. A TimerTask can be scheduled only
     * once, so timerScheduled guards the single schedule call.
     */
    static TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            GalleFenSdkManager.getInstance().showNativeAdView(AD_TYPE.NATIVE_BANNER);
        }
    };

    private static boolean timerScheduled;
    private static ImageButton img_btn1;
    private static ImageButton img_btn2;

    /**
     * Each call starts a new thread that sleeps 2 s and then shows banner placement "111".
     * Repeated calls each queue one more banner request.
     */
    public static void showBannerBase(){

        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    // 播放原生Banner广告
                    GalleFenSdkManager.getInstance().showBannerAd("111",AD_TYPE.NATIVE_BANNER);
                } catch (InterruptedException e) {
                }
            }
        }.start();

        // 当广告打开时启动定时器
        if (GalleFenSdkManager.getInstance().getIsOpen() && !timerScheduled){
            // The first run comes after 10 s, then every 10 s after that. This happens only if
            // getIsOpen() is true at the moment of this call, and only once: later calls keep it.
            timerScheduled = true;
            timer.schedule(timerTask,10000,10000);
        }
    }

    /**
     * Per-button click counts. They are never reset, and updateBtnIcon uses their parity to pick
     * the icon.
     */
    private static int btn1_click_num = 0;
    private static int btn2_click_num = 0;
    /**
     * Inflates two full-screen layouts with no parent and lays both over the activity content.
     * Calling this again adds another pair and points img_btn1 and img_btn2 at the newest buttons.
     */
    private static void addGameBtn(Activity activity) {
        //btn1
        LayoutInflater inflater = activity.getLayoutInflater();
        RelativeLayout btn_layout1 = (RelativeLayout) inflater.inflate(R.layout.btn_icon_1, null);

        //btn2
        RelativeLayout btn_layout2 = (RelativeLayout) inflater.inflate(R.layout.btn_icon_2, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(btn_layout1, params);
        activity.addContentView(btn_layout2, params);

        img_btn1 = btn_layout1.findViewById(R.id.btn_icon_1);
        // Order on click: record the event, show the ad, hide the button, count the click, then
        // schedule the button to reappear.
        img_btn1.setOnClickListener(view -> {
            adBtnClick(1);
            showSplashAd();
            img_btn1.setVisibility(View.GONE);
            btn1_click_num ++;
            updateBtnIcon(activity,img_btn1,1,btn1_click_num);
        });

        img_btn2 = btn_layout2.findViewById(R.id.btn_icon_2);
        img_btn2.setOnClickListener(view -> {
            adBtnClick(2);
            showSplashAd();
            img_btn2.setVisibility(View.GONE);
            btn2_click_num ++;
            updateBtnIcon(activity,img_btn2,2,btn2_click_num);
        });

    }
    /**
     * Picks the icon from the click parity. On button 1's first click, clickNum 1 is odd, giving
     * iconNum 2 and "img_btn_1_2"; the second click gives "img_btn_1_1". getIdentifier returns 0
     * when no drawable has that name.
     */
    private static void updateBtnIcon (Activity activity,ImageButton imgBtn,int btnNumber,int clickNum) {
        // The value is in seconds. The default of 10 gives a 10 * 1000 = 10000 ms delay before the
        // button shows again.
        int iconDelay = getCustomCfgInt("iconDelayShow",10);
        int iconNum = clickNum%2 == 0 ? 1:2;
        String strIcon = "img_btn_"+ btnNumber + "_" + iconNum;
        int resId = activity.getResources().getIdentifier(strIcon,"drawable",activity.getPackageName());
        // new Handler() binds to the calling thread's looper, which is the main thread when called
        // from the click listeners, so the runnable may touch the view.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgBtn.setBackgroundResource(resId);
                imgBtn.setVisibility(View.VISIBLE);
            }
        }, iconDelay * 1000);

    }
    private static void adBtnClick(int btnId) {
        // Records "btn-1" or "btn-2" with value "click" under one fixed event name, so both
        // buttons are counted in the same event.
        Map<String,Object> params = new HashMap<>();
        params.put("btn-"+btnId,"click");
        GalleFenSdkManager.getInstance().onEvent("虚拟按钮统计",params);
    }

}
