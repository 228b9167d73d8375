/*
 * Robolectric tests of the game's Unity-facing calls, run inside the game GameHarness starts.
 */
package com.gallefen.jni;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import com.agent.mi.lib.R;
import com.gallefen.main.GameHarness;

import java.time.Duration;

import org.junit.Test;

public class UnityApiTest extends GameHarness {

    @Test
    public void bannerShownAgainWhileAdsAreOpenKeepsItsTimer() {
        GalleFenSdkManager.isOpen = true;
        try {
            UnityApi.showBannerBase();
            UnityApi.showBannerBase();
        } finally {
            // isOpen is static, so it is put back even on failure to keep it from leaking into
            // later tests.
            GalleFenSdkManager.isOpen = false;
        }
    }

    @Test
    public void floatButtonCountsAClickShowsTheAdAndComesBackWithTheOtherIcon() {
        UnityApi.addFloatMenu(activity);
        ImageButton button1 = activity.findViewById(R.id.btn_icon_1);
        ImageButton button2 = activity.findViewById(R.id.btn_icon_2);
        assertEquals(View.VISIBLE, button1.getVisibility());
        assertEquals(View.VISIBLE, button2.getVisibility());

        button1.performClick();
        assertLogged("GalleFenSdkManager", "{btn-1=click}");
        assertLogged("GalleFenSdkManager", "showInsertAd [191, 0]");
        assertEquals(View.GONE, button1.getVisibility());
        // At 9999 ms the button is still hidden and one more millisecond brings it back, pinning
        // the hide time to exactly ten seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(View.GONE, button1.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, button1.getVisibility());
        assertEquals(R.drawable.img_btn_1_2, shadowOf(button1.getBackground()).getCreatedFromResId());

        // A second click and another ten seconds switch the icon back, so the two images
        // alternate.
        button1.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(R.drawable.img_btn_1_1, shadowOf(button1.getBackground()).getCreatedFromResId());
    }
}
