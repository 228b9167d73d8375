package com.ok.unitysdk;

/**
 * Base of every ad kind. mIsLoaded is kept by the subclasses; onElapseTime is called about once a
 * second by GameADSDK once it is initialised.
 */
public abstract class GameBaseAD {
    protected String mPlacementId;
    protected GameADSDK mListener;
    protected boolean mIsLoaded;

    public GameBaseAD(String placementId, GameADSDK listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void onElapseTime(int elapseTime) {
    }
}
