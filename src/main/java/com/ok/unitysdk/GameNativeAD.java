/*
 * Base class for native ads, which are shown in a container laid over the game activity. play
 * stores the design size and places the container. It then shows a loaded ad, marks a play for
 * when the current load ends, or starts a load through the subclass hooks. The subclass reports
 * back through the onSDKAD methods and onCloseNative. Each close feeds a cool-down and a close
 * counter, which checkCanShow and isLoaded consult. A failed load is retried on a Handler after a
 * growing delay.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ok.unitycore.core.OKSDK;

import java.util.concurrent.TimeUnit;

/**
 * 实现该抽象类表示支持原生广告
 *
 */
public abstract class GameNativeAD extends GameBaseAD {

	protected int mRetryCount;
	protected boolean mIsLoading;
	protected boolean mIsPlayAfterLoaded;
	protected boolean mIsMisClick;
	
	private int mDesignWidth;
	private int mDesignHeight;
	private GameADSDK.ADBannerDir mBannerDir;

	/**
	 * Cool-down in milliseconds after a close or finish; at 0 the checks always pass.
	 */
	private long mSpaceTime;//间隔时间
	/**
	 * elapsedRealtime of the last close or finish. It stays -1 until the first one, which lets
	 * both cool-down checks pass.
	 */
	private long mLastCloseTime;//上次关闭的时间
	
	protected String mSDKName;//当前广告使用的sdk名称
	
	private long mCurCloseCount;
	/**
	 * Starts at -1; a value of 0 or less turns off the close limit in checkCanShow.
	 */
	private int mMaxCloseCount;
	
	//原生广告的父容器和广告容器
	protected ViewGroup mParentContainer;
	protected ViewGroup mNativeContainer;
	
	public GameNativeAD(String placementID, GameADSDK listener, String sdkName) {
		super(placementID, listener);
		mSDKName = sdkName;
		mLastCloseTime = -1;
		
		mCurCloseCount = 0;
		mMaxCloseCount = -1;
	}
	
	protected void setMisClick(boolean misClick) {
		mIsMisClick = misClick;
	}
	
	protected void setSpaceTime(int seconds) {//间隔时间
		mSpaceTime = seconds * 1000;
	}
	
	protected void setMaxCloseCount(int maxCloseCount) {//最大关闭次数
		mMaxCloseCount = maxCloseCount;
	}
	
	/**
	 * Width over height of the design size, using float division; a 720 by 100 design gives 7.2.
	 */
	public float getRatio() {
		return (float) mDesignWidth / mDesignHeight;
	}
	
	/**
	 * The first call adds a full-screen FrameLayout to the activity, holding a child sized to the
	 * screen width and getBannerHeight. Later calls only change the child's gravity when the
	 * direction changes, so its size stays as first computed.
	 */
	private void initNativeContainer(GameADSDK.ADBannerDir bannerDir) {
		Activity activity = mListener.getGameActivity();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		if (mNativeContainer == null || mBannerDir != bannerDir) {
			mBannerDir = bannerDir;
			int gravity;
			switch (mBannerDir) {
			case Middle:
				gravity = Gravity.CENTER;
				break;
			case Bottom:
				gravity = Gravity.BOTTOM;
				break;
			default:
				gravity = Gravity.TOP;
			}

			if (mNativeContainer == null) {
				mParentContainer = new FrameLayout(activity);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				activity.addContentView(mParentContainer, layoutParams);

				mNativeContainer = new FrameLayout(activity);
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(width, getBannerHeight(width));
				llp.gravity = gravity;
				mParentContainer.addView(mNativeContainer, llp);
			} else {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mNativeContainer
						.getLayoutParams();
				flp.gravity = gravity;
				mNativeContainer.setLayoutParams(flp);
			}
		}
	}

	/**
	 * Example: a 1080 px wide screen and a 7.2 ratio give (int)(1080 / 7.2) = 150 px.
	 */
	protected int getBannerHeight(int width) {
		return (int)(width/getRatio());
	}

	/**
	 * With remove true, the ad is destroyed and mIsLoaded is cleared, so the next play loads a new
	 * ad. With false, the ad is only hidden and stays loaded. A pending play-after-load is dropped
	 * in both cases.
	 */
	public void removeNative(boolean remove) {
		if (mIsPlayAfterLoaded) {
			mIsPlayAfterLoaded = false;
		}
		if (mIsLoaded) {
			if (remove) {
				mIsLoaded = false;
				onTriggerSDKDestroyAD();
			} else {
				onTriggerSDKHideAD();
			}
		}
	}

	/**
	 * 播放广告
	 * @param load 为true时只加载广告，不播放
	 */
	public void play(int designWidth, int designHeight, GameADSDK.ADBannerDir bannerDir, boolean load) {
		mDesignWidth = designWidth;
		mDesignHeight = designHeight;
		initNativeContainer(bannerDir);

		//1、如果广告已加载，则播放广告；
		//2、如果广告未加载，且不在加载中，则加载并且标记为加载完毕后直接播放（如果load为true，则只是加载广告，不需要标记播放操作）
		if (mIsLoading) {//正在加载中，只标记加载完毕后播放
			if (!load && checkCanShow()) {
				mIsPlayAfterLoaded = true;
			}
			return;
		}
		// mIsLoaded stays true after showing, so later play calls show the same ad again until
		// removeNative(true) clears it.
		if (mIsLoaded) {//加载成功后进行展示广告
			if (!load) {
				if (checkCanShow()) {
					OKSDK.log("onTriggerSDKPlayAD");
					onTriggerSDKPlayAD();
				}
			}
		} else {
			if (!load && checkCanShow()) {//如果只需要加载，则不需要更改状态
				mIsPlayAfterLoaded = true;
			}
			mIsLoading = true;
			onTriggerSDKLoadAD();//加载广告
		}
	}
	
	/**
	 * 关闭原生广告
	 */
	protected void onCloseNative() {
		if (mSpaceTime > 0) {
			mLastCloseTime = SystemClock.elapsedRealtime();
		}
		mCurCloseCount++;
		removeNative(true);
	}
	
	/**
	 * 具体sdk广告加载成功调用
	 */
	protected void onSDKADLoadSuccess() {
		mIsLoaded = true;
		mRetryCount = 0;

		mIsLoading = false;
		// play marks a pending play only after checkCanShow passes, so it is shown here without a
		// second check.
		if (mIsPlayAfterLoaded) {//调用播放广告
			mIsPlayAfterLoaded = false;
			onTriggerSDKPlayAD();
		}
	}
	
	/**
	 * 具体sdk广告加载失败调用
	 * @param error 错误信息
	 */
	protected void onSDKADLoadFail(String error) {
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
			mLastCloseTime = SystemClock.elapsedRealtime();
		}
		
		if (!mIsLoading) {//不在加载中时重新加载广告
			mIsLoading = true;
			OKSDK.log("onTriggerSDKLoadAD");
			onTriggerSDKLoadAD();//加载广告
		}
		notifyGameADEvent(GameADSDK.ADEvent.CallFinish, error);
	}
	
	protected abstract void onTriggerSDKPlayAD();//播放广告
	protected abstract void onTriggerSDKLoadAD();//加载广告
	protected abstract void onTriggerSDKHideAD();//隐藏广告
	protected abstract void onTriggerSDKDestroyAD();//销毁广告
	
	protected void notifyGameADEvent(GameADSDK.ADEvent event, String error) {
		notifyGameADEvent(event, mSDKName, mPlacementId, error);
	}
	
	protected void notifyGameADEvent(GameADSDK.ADEvent event, String sdkName, String placementID, String error) {
		mListener.notifyGameADEvent(GameADSDK.ADType.Native, event, sdkName, placementID, error);
	}
	
	/**
	 * Reaching the close limit refuses without any event, while a running cool-down also sends
	 * CallFinish "frequence" to the game.
	 */
	private boolean checkCanShow() {
		if (mMaxCloseCount > 0 && mCurCloseCount >= mMaxCloseCount) {//达到最大关闭次数后，就不显示原生广告
			return false;
		}
		if (mLastCloseTime > 0 && Math.abs(SystemClock.elapsedRealtime() - mLastCloseTime) < mSpaceTime) {
			notifyGameADEvent(GameADSDK.ADEvent.CallFinish, "frequence");
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isLoaded() {
		if (!super.isLoaded()) {
			return false;
		}
		// Also reports not loaded while the cool-down since the last close is running.
		return mLastCloseTime <= 0 || Math.abs(SystemClock.elapsedRealtime() - mLastCloseTime) >= mSpaceTime;
	}
}
