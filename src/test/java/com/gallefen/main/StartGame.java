package com.gallefen.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android would (Robolectric is the host here), with the app's log on the
 * console: `mvn test -Dtest=StartGame`. The game runs for a few seconds, then is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        game.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }
}
