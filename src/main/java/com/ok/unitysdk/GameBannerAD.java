/*
 * Drives one banner placement through load, show, hide and destroy, while subclasses make the
 * actual SDK calls in the onTriggerSDK hooks. play sizes and positions a FrameLayout container on
 * the activity. It then shows a loaded ad, or starts a load with mIsPlayAfterLoaded set so that
 * onSDKADLoadSuccess shows it. Failed loads retry with exponential backoff until removeBanner
 * disables loading. Closes recorded by onCloseBanner feed a close-count cap and a minimum
 * interval, both checked before showing.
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

public abstract class GameBannerAD extends GameBaseAD {
	protected boolean mIsPlayAfterLoaded;
	private GameADSDK.ADBannerDir mBannerDir;
	private int mDesignWidth;
	private int mDesignHeight;
	protected boolean mIsLoading;
	protected String mSDKName;
	private long mSpaceTime;
	private long mLastCloseTime;
	private long mCurCloseCount;
	private int mMaxCloseCount;
	protected int mRetryCount;

	protected ViewGroup mBannerContainer;

	private boolean mLoadingEnable;
	private boolean mIsShowing;

	public GameBannerAD(String placementId, GameADSDK listener, String sdkName) {
		super(placementId, listener);
		mSDKName = sdkName;
		// -1 means never closed; mMaxCloseCount -1 means no cap, since checkCanShow only applies a
		// positive limit.
		mLastCloseTime = -1;
		mCurCloseCount = 0;
		mMaxCloseCount = -1;
		mLoadingEnable = true;
	}

	protected void setSpaceTime(int seconds) {
		mSpaceTime = seconds * 1000;
	}

	protected void setMaxCloseCount(int count) {
		mMaxCloseCount = count;
	}

	protected void onCloseBanner() {
		// Close time is recorded only when an interval is set, so with mSpaceTime 0 closes count
		// only toward the cap.
		if (mSpaceTime > 0) {
			mLastCloseTime = SystemClock.elapsedRealtime();
		}
		mCurCloseCount++;
		removeBanner(true);
	}

	public float getRatio() {
		// Example: design 640x100 gives 6.4; a zero height makes the float ratio infinite, or NaN
		// when the width is also zero.
		return (float) mDesignWidth / mDesignHeight;
	}

	private void initBannerContainer(GameADSDK.ADBannerDir dir) {
		Activity activity = mListener.getGameActivity();
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		// The container is built once; later calls only change its gravity when dir changes, and
		// its size stays as first computed. Top keeps the default Gravity.TOP.
		if (mBannerContainer == null || mBannerDir != dir) {
			mBannerDir = dir;
			int gravity = Gravity.TOP;
			switch (mBannerDir) {
				case Bottom:
					gravity = Gravity.BOTTOM;
					break;
				case Middle:
					gravity = Gravity.CENTER;
					break;
			}
			if (mBannerContainer == null) {
				mBannerContainer = new FrameLayout(activity);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						screenWidth, getBannerHeight(screenWidth));
				params.gravity = gravity;
				activity.addContentView(mBannerContainer, params);
			} else {
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mBannerContainer
						.getLayoutParams();
				param.gravity = gravity;
				mBannerContainer.setLayoutParams(param);
			}
		}
	}

	protected int getBannerHeight(int width) {
		// Example: screen width 1080 with ratio 6.4 gives (int)168.75 = 168 pixels.
		return (int) (width / getRatio());
	}

	public void play(int designWidth, int designHeight,
			GameADSDK.ADBannerDir dir, boolean isReload) {
		mDesignWidth = designWidth;
		mDesignHeight = designHeight;
		mLoadingEnable = true;
		initBannerContainer(dir);
		// isReload only loads and never shows. While loading, a show is deferred to
		// onSDKADLoadSuccess; when loaded it shows now; otherwise the retry count resets and a
		// fresh load starts.
		if (mIsLoading) {
			if (!isReload && checkCanShow()) {
				mIsPlayAfterLoaded = true;
			}
		} else if (mIsLoaded) {
			if (!isReload && checkCanShow()) {
				OKSDK.log("onTriggerSDKPlayAD");
				onTriggerSDKPlayAD();
				mIsShowing = true;
			}
		} else {
			if (!isReload && checkCanShow()) {
				mIsPlayAfterLoaded = true;
			}

			mRetryCount = 0;
			mIsLoading = true;
			onTriggerSDKLoadAD();
		}
	}

	protected abstract void onTriggerSDKLoadAD();

	protected abstract void onTriggerSDKPlayAD();

	protected abstract void onTriggerSDKHideAD();

	protected abstract void onTriggerSDKDestroyAD();

	/**
	 *
	 * @param isDestroyAd
	 *            是否销毁广告
	 */
	public void removeBanner(boolean isDestroyAd) {
		if (mIsPlayAfterLoaded) {
			mIsPlayAfterLoaded = false;
		}
		// A banner still loading is always destroyed rather than hidden. Clearing mLoadingEnable
		// stops any pending retry from reloading.
		if (mIsLoading) {
			mIsLoading = false;
			isDestroyAd = true;
		}
		mLoadingEnable = false;
		mIsShowing = false;
		if (isDestroyAd) {
			mIsLoaded = false;
			onTriggerSDKDestroyAD();
		} else {
			onTriggerSDKHideAD();
		}
	}

	protected void onSDKADLoadSuccess() {
		mIsLoaded = true;
		mRetryCount = 0;
		mIsLoading = false;
		if (mIsPlayAfterLoaded) {
			mIsPlayAfterLoaded = false;
			onTriggerSDKPlayAD();
			mIsShowing = true;
		} else {
			// Loaded with no pending show: kept hidden for a later play.
			onTriggerSDKHideAD();
		}
	}

	protected void onSDKADLoadFail(String errorInfo) {
		mIsLoading = false;
		if (mIsPlayAfterLoaded) {
			mIsPlayAfterLoaded = false;
			notifyGameADEvent(GameADSDK.ADEvent.CallFinish, errorInfo);
		}
		mRetryCount ++;	// 指数退避重试，最长64秒
		// Delay in seconds: the first failure waits 2, the second 4, the sixth and later 64.
		int delay = (int) Math.pow(2, Math.min(6, mRetryCount));

        long delayMillis = TimeUnit.SECONDS.toMillis(delay);
		// new Handler() binds to the calling thread's Looper. At run time the retry is skipped if
		// removeBanner ran meanwhile, or if a load already succeeded or started.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLoadingEnable && !mIsLoaded && !mIsLoading) {
					mIsLoading = true;
					onTriggerSDKLoadAD();
				}
			}
		}, delayMillis);
	}

	protected void notifyGameADEvent(GameADSDK.ADEvent event, String errorInfo) {
		notifyGameADEvent(event, mSDKName, mPlacementId, errorInfo);
	}

	protected void notifyGameADEvent(GameADSDK.ADEvent event, String sdkName,
			String placementId, String errorInfo) {
		mListener.notifyGameADEvent(GameADSDK.ADType.Banner, event, sdkName,
				placementId, errorInfo);

	}

	private boolean checkCanShow() {
		if (mMaxCloseCount > 0) {
			if (mCurCloseCount >= mMaxCloseCount) {
				return false;
			}
		}
		if (mLastCloseTime > 0) {
			long cur = SystemClock.elapsedRealtime();
			// Example: mSpaceTime 30000, closed at 100000 ms, now 120000 gives 20000 < 30000, so
			// it is blocked and CallFinish is reported with "frequence"; the close-count cap
			// returns false without notifying.
			if (Math.abs(cur - mLastCloseTime) < mSpaceTime) {
				notifyGameADEvent(GameADSDK.ADEvent.CallFinish, "frequence");
				return false;
			}
		}

		return true;
	}

	/**
	 * True from the play call that shows the banner until it is removed.
	 */
	public boolean isShowing() {
		return mIsShowing;
	}

	public boolean isLoaded() {
		if (!super.isLoaded()) {
			return false;
		}
		long cur = SystemClock.elapsedRealtime();
		// Also false during the post-close interval, so callers see no ad ready until that
		// interval passes.
		return ((mLastCloseTime <= 0) || (Math.abs(cur - mLastCloseTime) >= mSpaceTime));
	}
}
