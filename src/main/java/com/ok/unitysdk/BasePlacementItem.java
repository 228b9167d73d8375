package com.ok.unitysdk;

/**
 * A placement name used by the game and the ad network's id for it.
 */
public class BasePlacementItem {
    public String name;
    public String placementId;
}
