/*
 * Base class for rewarded video ads. play either shows a loaded ad, or starts a load and marks a
 * pending play, which onElapseTime times out. The subclass reports load results, the reward and
 * the end of playback. The reward flag decides whether a clean finish reaches the game as success
 * (null) or as "cancel". A failed load is retried after a growing delay.
 */
package com.ok.unitysdk;

import android.os.Handler;

import com.ok.unitycore.core.OKSDK;

import java.util.concurrent.TimeUnit;

/**
 * 实现该抽象类表示支持激励视频广告
 * 当广告加载失败后，会重试
 *
 */
public abstract class GameRewardAD extends GameBaseAD {
	
	protected boolean mIsLoading;
	protected boolean mIsPlayAfterLoaded;
	protected int mRetryCount;
	
	/**
	 * Set by onSDKADGetReward and cleared when a rewarded finish is reported, so the reward
	 * callback must arrive before onSDKADFinished.
	 */
	private boolean mIsGetReward;//是否获得奖励
	protected String mSDKName;//当前广告使用的sdk名称
	
	protected int mWaitLoadTime;//等待加载时间
	
	public GameRewardAD(String placementID, GameADSDK listener, String sdkName) {
		super(placementID, listener);
		mSDKName = sdkName;
	}
	
	/**
	 * 播放广告
	 * @param load 为true时只加载广告，不播放
	 */
	public void play(boolean load) {
		//1、如果广告已加载，则播放广告；
		//2、如果广告未加载，且不在加载中，则加载并且标记为加载完毕后直接播放（如果load为true，则只是加载广告，不需要标记播放操作）
		if (mIsLoaded) {
			if (!load) {
				// Cleared before playing so each loaded ad is shown once; a play during playback
				// starts a new load.
				mIsLoaded = false;
				OKSDK.log("onTriggerSDKPlayAD");
				onTriggerSDKPlayAD();//播放广告
			}
		} else {
			if (!load) {//如果只需要加载，则不需要更改状态
				mWaitLoadTime = GameADSDK.MAX_WAIT_AD_LOAD_TIME;
				mIsPlayAfterLoaded = true;
			}
			if (!mIsLoading) {
				mIsLoading = true;
				OKSDK.log("onTriggerSDKLoadAD");
				// A load started by play restarts the backoff, so its first failure waits 2 s.
				mRetryCount = 0;
				onTriggerSDKLoadAD();//加载广告
			}
		}
	}
	
	@Override
	public void onElapseTime(int elapseTime) {
		super.onElapseTime(elapseTime);
		// A value of 0 or below, such as the -1 set after a load result, means no play is waiting.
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
		mWaitLoadTime = -1;
		mRetryCount = 0;
		
		mIsLoading = false;
		if (mIsPlayAfterLoaded) {//调用播放广告
			mIsPlayAfterLoaded = false;
			mIsLoaded = false;
			OKSDK.log("onTriggerSDKPlayAD");
			onTriggerSDKPlayAD();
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
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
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
		// Reloading first lets the next ad load while the game handles this result.
		if (!mIsLoading) {
			mIsLoading = true;
			OKSDK.log("onTriggerSDKLoadAD");
			onTriggerSDKLoadAD();//加载广告
		}
		if(error == null) {//广告回调error为null
			if (mIsGetReward) {
				mIsGetReward = false;
				OKSDK.log("getReward");
				notifyGameADEvent(GameADSDK.ADEvent.CallFinish, null);
			} else {//如果播放后，没有得到奖励，则表示广告没有播放完毕
				OKSDK.log("cancel");
				notifyGameADEvent(GameADSDK.ADEvent.CallFinish, "cancel");
			}
		} else {
			// An SDK error is passed to the game as it is, without checking the reward flag.
			notifyGameADEvent(GameADSDK.ADEvent.CallFinish, error);
		}
	}
	
	/**
	 * 具体sdk广告奖励获得
	 */
	protected void onSDKADGetReward() {
		mIsGetReward = true;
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
		mListener.notifyGameADEvent(GameADSDK.ADType.Reward, event, sdkName, placementID, error);
	}
}
