/*
 * Stand-in for the GalleFen ad SDK's privacy screen: the ad SDK is not rebuilt here. A plain,
 * empty screen.
 */
package com.gallefen.activity;

import android.app.Activity;

public class PrivacyInGameActivity extends Activity {
}
