/*
 * Stand-in for the GalleFen ad SDK's ad kinds: the ad SDK is not rebuilt here.
 */
package com.shiny.config;

public enum AD_TYPE {
    NATIVE_BIG,
    NATIVE_BANNER,
}
