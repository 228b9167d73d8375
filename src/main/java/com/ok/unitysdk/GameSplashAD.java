/*
 * Base class for splash ads. play either shows an ad that is already loaded, or starts a load and,
 * for a real play, marks it to show once loaded. onElapseTime counts down a pending play and drops
 * it with a "timeout" event. The subclass reports load success, load failure and the end of
 * playback through the onSDKAD methods. Each failure schedules a reload on a Handler with a delay
 * that doubles up to 64 s, and each finished ad starts a reload for the next play.
 */
package com.ok.unitysdk;

import android.os.Handler;

import com.ok.unitycore.core.OKSDK;

import java.util.concurrent.TimeUnit;

/**
 * 实现该抽象类表示支持开屏广告 开屏广告加载失败后延迟重试
 */
public abstract class GameSplashAD extends GameBaseAD {
    /**
     * Counts failed loads in a row; a success or a load started by play resets it, and it sets the
     * retry delay.
     */
    protected int mRetryCount; // 重试次数
    protected boolean mIsLoading;
    protected boolean mIsPlayAfterLoaded;

    private long mLastTime;
    protected String mSDKName;// 当前广告使用的sdk名称

    /**
     * Milliseconds left for a pending play; it is set to -1 after any load result so no countdown
     * runs.
     */
    protected int mWaitLoadTime;// 等待加载时间

    public GameSplashAD(String placementID, GameADSDK listener, String sdkName) {
        super(placementID, listener);
        mSDKName = sdkName;
        mLastTime = -1;
    }

    /**
     * 播放广告
     *
     * @param load 为true时只加载广告，不播放
     */
    public void play(boolean load) {
        // 1、如果广告已加载，则播放广告；
        // 2、如果广告未加载，且不在加载中，则加载并且标记为加载完毕后直接播放（如果load为true，则只是加载广告，不需要标记播放操作）
        if (mIsLoaded) {
            if (!load) {
                OKSDK.log("onTriggerSDKPlayAD");
                // Cleared before showing so the ad is used once and the next play loads a new one.
                mIsLoaded = false;
                onTriggerSDKPlayAD();// 播放广告
            }
        } else {
            if (!load) {// 如果load为true，则只是加载广告，不需要标记播放操作
                // Example: with onElapseTime ticks of 16 ms, the 3000 ms wait times out after 188
                // ticks and the game gets CallFinish "timeout".
                mWaitLoadTime = GameADSDK.MAX_WAIT_AD_LOAD_TIME;
                mIsPlayAfterLoaded = true;
            }
            if (!mIsLoading) {
                mIsLoading = true;
                mRetryCount = 0;
                OKSDK.log("onTriggerSDKLoadAD");
                onTriggerSDKLoadAD();// 加载广告
            }
        }
    }

    @Override
    public void onElapseTime(int elapseTime) {
        super.onElapseTime(elapseTime);
        if (mWaitLoadTime > 0) { // 正在等待广告加载
            mWaitLoadTime -= elapseTime;
            if (mWaitLoadTime <= 0) {// 等待广告加载超时
                OKSDK.log("time out");
                if (mIsPlayAfterLoaded) {// 等待播放超时
                    mIsPlayAfterLoaded = false;
                    notifyGameADEvent(GameADSDK.ADEvent.CallFinish, "timeout");
                }
            }
        }
    }

    /**
     * 具体sdk广告加载成功调用
     */
    protected void onSDKADLoadSuccess() {
        mIsLoaded = true;
        mWaitLoadTime = -1;
        mRetryCount = 0;

        mIsLoading = false;

        // If the wait already timed out, the flag is false and the ad stays loaded for the next
        // play.
        if (mIsPlayAfterLoaded) {// 调用播放广告
            mIsPlayAfterLoaded = false;
            OKSDK.log("onTriggerSDKPlayAD");
            mIsLoaded = false;
            onTriggerSDKPlayAD();
        }
    }

    /**
     * 具体sdk广告加载失败调用
     *
     * @param error 错误信息
     */
    protected void onSDKADLoadFail(String error) {
        mWaitLoadTime = -1;

        mIsLoading = false;

        if (mIsPlayAfterLoaded) {// 播放广告时广告回调错误
            mIsPlayAfterLoaded = false;
            notifyGameADEvent(GameADSDK.ADEvent.CallFinish, error);// Unity播放广告回调
        }

        mRetryCount++;
        // 进行加载重试：等待时间随重试次数指数增长，最多64秒
        long retry = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryCount)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if a load succeeded or another load started during the delay.
                if (!mIsLoaded && !mIsLoading) {
                    mIsLoading = true;
                    OKSDK.log("onTriggerSDKLoadAD");
                    onTriggerSDKLoadAD();// 加载广告
                }
            }
        }, retry);
    }

    /**
     * 具体sdk广告播放完毕调用
     *
     * @param error 错误信息
     */
    protected void onSDKADFinished(String error) {// 广告回调error为null，失败error非null
        // The reload starts before the game is told the result.
        if (!mIsLoading) {
            mIsLoading = true;
            OKSDK.log("onTriggerSDKLoadAD");
            onTriggerSDKLoadAD();// 加载广告
        }
        notifyGameADEvent(GameADSDK.ADEvent.CallFinish, error);
    }

    /**
     * 应用层播放广告
     */
    protected abstract void onTriggerSDKPlayAD();

    /**
     * 应用层加载广告
     */
    protected abstract void onTriggerSDKLoadAD();

    protected void notifyGameADEvent(GameADSDK.ADEvent event, String error) {
        notifyGameADEvent(event, mSDKName, mPlacementId, error);
    }

    protected void notifyGameADEvent(GameADSDK.ADEvent event, String sdkName, String placementID, String error) {
        // Tags each event with the Splash ad type.
        mListener.notifyGameADEvent(GameADSDK.ADType.Splash, event, sdkName, placementID, error);
    }

    @Override
    public boolean isLoaded() {
        if (!super.isLoaded()) {
            return false;
        }
        return true;
    }
}
