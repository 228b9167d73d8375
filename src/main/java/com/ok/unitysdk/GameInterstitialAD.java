package com.ok.unitysdk;

import android.os.Handler;
import android.os.SystemClock;

import com.ok.unitycore.core.OKSDK;

import java.util.concurrent.TimeUnit;

/**
 * 实现该抽象类表示支持插屏广告 
 * 当广告加载失败后，会重试
 *
 */
public abstract class GameInterstitialAD extends GameBaseAD {
	protected int mRetryCount;
	protected boolean mIsLoading;
	protected boolean mIsPlayAfterLoaded;
	
	private int mSpaceTime;
	private long mLastTime;//上次播放完毕的时间
	protected String mSDKName;//当前广告使用的sdk名称
	
	protected int mWaitLoadTime;//等待加载时间
	
	public GameInterstitialAD(String placementID, GameADSDK listener, String sdkName) {
		super(placementID, listener);
		mSDKName = sdkName;
		mLastTime = -1;
	}
	
	/**
	 * Stored in milliseconds; 0 (the default) turns off the spacing check between plays.
	 */
	protected void setSpaceTime(int seconds) {//间隔时间
		mSpaceTime = seconds * 1000;
	}
	
	/**
	 * 播放广告
	 * @param load 为true时只加载广告，不播放
	 */
	public void play(boolean load) {
		//1、如果广告已加载，则播放广告；
		//2、如果广告未加载，且不在加载中，则加载并且标记为加载完毕后直接播放（如果load为true，则只是加载广告，不需要标记播放操作）
		if (mIsLoaded) {
			// A load-only call never plays here, even when an ad is ready.
			if (!load && checkSpaceTime()) {
				OKSDK.log("onTriggerSDKPlayAD");
				// Cleared before playing, so a second play call cannot show the same ad twice.
				mIsLoaded = false;
				onTriggerSDKPlayAD();//播放广告
			}
		} else {
			if (!load) {//如果只需要加载，则不需要更改状态
				// The play request waits up to 3000 ms, counted down by onElapseTime. When it runs
				// out, the game gets CallFinish "timeout" instead of a late play.
				mWaitLoadTime = GameADSDK.MAX_WAIT_AD_LOAD_TIME;
				mIsPlayAfterLoaded = true;
			}
			if (!mIsLoading) {
				mIsLoading = true;
				mRetryCount = 0;
				OKSDK.log("onTriggerSDKLoadAD");
				onTriggerSDKLoadAD();//加载广告
			}
		}
	}
	
	@Override
	public void onElapseTime(int elapseTime) {
		super.onElapseTime(elapseTime);
		if (mWaitLoadTime > 0) {
			mWaitLoadTime -= elapseTime;
			if (mWaitLoadTime <= 0) {//等待广告加载超时
				OKSDK.log("time out");
				if (mIsPlayAfterLoaded) {//等待播放超时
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
		// -1 stops onElapseTime from counting down, so no timeout is reported after a successful
		// load.
		mWaitLoadTime = -1;
		
		mRetryCount = 0;
		
		mIsLoading = false;
		if (mIsPlayAfterLoaded) {//调用播放广告
			mIsPlayAfterLoaded = false;
			// A refusal is already reported by checkSpaceTime as "frequence".
			if (checkSpaceTime()) {
				OKSDK.log("onTriggerSDKPlayAD");
				mIsLoaded = false;
				onTriggerSDKPlayAD();
			}
		}
	}
	
	/**
	 * 具体sdk广告加载失败调用
	 * @param error 错误信息
	 */
	protected void onSDKADLoadFail(String error) {
		mWaitLoadTime = -1;
		
		mIsLoading = false;
		if (mIsPlayAfterLoaded) {//播放广告回调错误
			mIsPlayAfterLoaded = false;
			notifyGameADEvent(GameADSDK.ADEvent.CallFinish, error);//Unity播放广告回调
		}
		mRetryCount++;
		// 进行加载重试：等待时间随重试次数指数增长，最多64秒
		long retry = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryCount)));
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	// The retry is skipped if a load already succeeded or another load is running, so
            	// stacked retries never start loads in parallel.
            	if (!mIsLoaded && !mIsLoading) {
					mIsLoading = true;
					OKSDK.log("onTriggerSDKLoadAD");
					onTriggerSDKLoadAD();//加载广告
				}
            }
        }, retry);
	}

	/**
	 * 具体sdk广告播放完毕调用
	 * @param error 错误信息
	 */
	protected void onSDKADFinished(String error) {//广告回调error为null，失败error非null
		if (mSpaceTime > 0) {
			// mLastTime stays -1 when no spacing is set, and checkSpaceTime treats -1 as no limit.
			mLastTime = SystemClock.elapsedRealtime();
		}
		
		if (!mIsLoading) {
			mIsLoading = true;
			OKSDK.log("onTriggerSDKLoadAD");
			onTriggerSDKLoadAD();//加载广告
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
	
	private boolean checkSpaceTime() {
		// Example: with 30 s spacing, an ad that finished at 100000 ms and a play call at 120000
		// ms gives 20000 < 30000, so the play is refused with "frequence".
		if (mLastTime > 0 && Math.abs(SystemClock.elapsedRealtime() - mLastTime) < mSpaceTime) {
			notifyGameADEvent(GameADSDK.ADEvent.CallFinish, "frequence");
			return false;
		}
		return true;
	}
	
	protected void notifyGameADEvent(GameADSDK.ADEvent event, String error) {
		notifyGameADEvent(event, mSDKName, mPlacementId, error);
	}
	
	protected void notifyGameADEvent(GameADSDK.ADEvent event, String sdkName, String placementID, String error) {
		mListener.notifyGameADEvent(GameADSDK.ADType.Interstitial, event, sdkName, placementID, error);
	}
	
	@Override
	public boolean isLoaded() {
		if (!super.isLoaded()) {
			return false;
		}
		// A loaded ad still reports not ready inside the spacing window, matching what
		// checkSpaceTime would refuse.
		return mLastTime <= 0 || Math.abs(SystemClock.elapsedRealtime() - mLastTime) >= mSpaceTime;
	}
}
