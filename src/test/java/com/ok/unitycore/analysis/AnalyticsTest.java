/*
 * Commits analysis events the way the game does, by setting static setOtherInfo fields and then
 * calling commitEventGLThread with the type's ordinal. The tests check both the GalleFen stub's
 * log and what reaches AnalyticsServer, matching posts by event code or by path. The cache test
 * stops the server so posts fail, then restarts it on the same port so the client reaches it
 * again. The lifecycle tests drive the game through pause, stop and destroy.
 */
package com.ok.unitycore.analysis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsServer;

import android.os.Build;

import com.gallefen.main.GameHarness;
import com.ok.unitysdk.GameAnalysisSDK;
import com.ok.unitysdk.GameAnalysisSDK.AnalysisType;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsTest extends GameHarness {

    /**
     * Level and result must be set before the commit, which reads them; res is empty for
     * LevelStart.
     */
    private static void commit(AnalysisType type, String level, String res) {
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamLevel, level);
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamRes, res);
        GameAnalysisSDK.commitEventGLThread(type.ordinal());
        idle();
    }

    @Test
    public void levelEventsReachGalleFen() {
        commit(AnalysisType.LevelStart, "3", "");
        assertLogged("GalleFenSdkManager", "onNewBegin [3]");
        commit(AnalysisType.LevelEnd, "3", "1");
        assertLogged("GalleFenSdkManager", "onNewCompleted [3]");
        commit(AnalysisType.LevelEnd, "4", "0");
        // LevelEnd with res 1 maps to onNewCompleted, and with res 0 to onNewFailed, whose
        // description argument is empty, hence nothing after the comma.
        assertLogged("GalleFenSdkManager", "onNewFailed [4, ]");
    }

    @Test
    public void startPostsTheInitEventAndTheDeviceReport() throws Exception {
        JSONObject init = awaitEvent("100");
        assertEquals("placeholder-game-key", init.getString("gamekey"));
        assertEquals("hero.zy.com.myapplication", init.getString("bundleId"));
        assertEquals(Build.MODEL, init.getString("deviceModel"));
        JSONObject device = message(awaitPost("/api/report/device-data", body -> true));
        assertEquals(Build.MODEL, device.getString("deviceModel"));
        assertEquals(Build.HARDWARE, device.getString("hardware"));
    }

    @Test
    public void levelEventsArePostedWithTheirFields() throws Exception {
        commit(AnalysisType.LevelStart, "7", "");
        assertEquals("7", awaitEvent("200").getString("level"));
        commit(AnalysisType.LevelEnd, "7", "1");
        JSONObject end = awaitEvent("201");
        assertEquals("7", end.getString("level"));
        assertEquals("1", end.getString("res"));
    }

    @Test
    public void failedPostsAreCachedAndSentAsOneBatchAfterTheNextSuccess() throws Exception {
        awaitPost("/api/report/device-data", body -> true);
        int port = server.port();
        server.stop();
        for (int i = 0; i < 21; i++) {
            // The first body is larger than 5 KB.
            commit(AnalysisType.LevelStart, i == 0 ? "0".repeat(6000) : String.valueOf(i), "");
        }
        // 20 failed posts fill one cache file; the 21st starts the next one.
        File cache = new File(activity.getExternalFilesDir(null), "report_cache");
        awaitFiles(cache, 2);

        // The server is reopened on the port the client already posts to, and the next successful
        // commit triggers the batch.
        server = new AnalyticsServer(port);
        commit(AnalysisType.LevelStart, "21", "");
        JSONArray batch = new JSONObject(awaitPost("/api/report/log-list", body -> true)).getJSONArray("message_list");
        // The batch holds the 20 reports of the full file, including the oversized first one with
        // all 6000 characters; after the batch is sent, one cache file remains.
        assertEquals(20, batch.length());
        assertEquals(6000, message(batch.getString(0)).getString("level").length());
        awaitFiles(cache, 1);
    }

    /**
     * Polls every 50 ms for up to 10 s, running idle() each round, because the file count may
     * match only after several rounds. If the count never matches exactly, it throws
     * AssertionError naming the folder and the count.
     */
    private static void awaitFiles(File dir, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            File[] files = dir.listFiles();
            if (files != null && files.length == count) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(dir + " did not come to " + count + " files");
    }

    @Test
    public void onlineTimeOverThirtySecondsIsPosted() throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        game.pause();
        // 31 seconds of looper time pass before pause, and the reported duration must be at least
        // 30.
        assertTrue(awaitEvent("300").getInt("duration") >= 30);
    }

    @Test
    public void closingTheGamePostsExit() throws Exception {
        // The full close sequence is driven so that the exit event, code 9000, is posted.
        game.pause().stop().destroy();
        awaitEvent("9000");
    }
}
