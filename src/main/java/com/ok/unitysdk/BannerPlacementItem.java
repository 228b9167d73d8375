package com.ok.unitysdk;

/**
 * A placement with its design size.
 */
public class BannerPlacementItem extends BasePlacementItem {
    public int width;
    public int height;

    public float getRatio() {
        return (float) width / height;
    }
}
