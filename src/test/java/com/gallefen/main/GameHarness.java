package com.gallefen.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsServer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game through MainActivity for each test, with the analytics stand-in running on a
 * free port and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected static AnalyticsServer server;
    protected ActivityController<MainActivity> game;
    protected MainActivity activity;

    @Before
    public void startGame() throws IOException {
        if (server == null) {
            server = new AnalyticsServer(0);
            System.setProperty("okdataga.oversea.url", "http://127.0.0.1:" + server.port());
        }
        server.received.clear();
        game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        idle();
    }

    @After
    public void endGame() throws InterruptedException {
        if (!activity.isDestroyed()) {
            game.destroy();
        }
        // Let this game's Exit post land here rather than in the next test.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idle();
            String line = server.received.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.contains("\\\"type\\\":\\\"9000\\\"")) {
                break;
            }
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void assertLogged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return;
            }
        }
        fail(tag + " did not log \"" + message + "\"");
    }

    /** The body of the next post to path that matches, waiting for it with the main looper running. */
    protected static String awaitPost(String path, Predicate<String> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            String line = server.received.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(path + " ") && match.test(line.substring(path.length() + 1))) {
                return line.substring(path.length() + 1);
            }
        }
        throw new AssertionError("nothing posted to " + path);
    }

    /** The fields of the next analytics event of this type. */
    protected static JSONObject awaitEvent(String type) throws InterruptedException {
        return message(awaitPost("/api/report/log", body -> message(body).optString("type").equals(type)));
    }

    protected static JSONObject message(String body) {
        try {
            return new JSONObject(new JSONObject(body).getString("message"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
