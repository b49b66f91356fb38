/*
 * Exercises the game's hot update end to end against a local HTTP server that serves whatever the
 * test puts in files. Each test launches the app and seeds the game directory with version 1 and
 * an old.js. It then has the game ask for an update, passing a version file URL and a zip URL. A
 * newer version must replace the directory with the zip's contents and restart the game. The same
 * version, a too-old app or any failure must leave the files as they were and only report back to
 * the game.
 */
package com.talbetec.mz;

import static com.talbetec.mz.AppRun.game;
import static com.talbetec.mz.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    /**
     * Response bodies keyed by request path with its leading slash, such as "/game.zip". The
     * server thread reads this map on each request, so a path that is absent or removed answers
     * 404.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String base;
    private MainActivity main;
    private File gameDir;

    @Before
    public void setUp() throws Exception {
        // Port 0 has the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            // For 404 a length of -1 sends headers with no body; for 200 the exact length is
            // declared before the body is written.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The app must be launched first, since the game directory's path comes from the running
        // game's config.
        main = AppRun.launch(true);
        gameDir = new File(game().config.preloadPath);
        // Version 1 is the installed version the served version.json is compared against: 2 counts
        // as newer, 1 as current.
        write("hotupdate_version", "1");
        write("old.js", "old");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void write(String name, String text) throws Exception {
        File file = new File(gameDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        File file = new File(gameDir, name);
        // A missing file reads as null, which lets tests assert that an update removed a file or
        // never wrote it.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private void serve(String version, String zipEntry) throws Exception {
        files.put("/version.json", version.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(zipEntry));
            out.write(("new " + zipEntry).getBytes(StandardCharsets.UTF_8));
        }
        // The zip holds one entry whose text is "new " plus the entry name, so js/main.js unpacks
        // to "new js/main.js". The stream is closed before toByteArray because closing writes the
        // zip's central directory.
        files.put("/game.zip", zip.toByteArray());
    }

    private void startUpdate() {
        // The single argument joins the version file URL and the zip URL with '|', in that order.
        game().callFromGame("JS_startUpdate", base + "version.json|" + base + "game.zip");
    }

    private void assertRestarted(EgretNativeAndroid old) {
        // A restart means a new game instance, with the old one exited and its view gone from the
        // container. The new one must be running, attached and have JS_startUpdate registered
        // again.
        assertNotSame(old, game());
        assertEquals("exited", old.getState());
        assertEquals("running", game().getState());
        assertEquals(-1, main.mNativeContainer.indexOfChild(old.getRootFrameLayout()));
        assertTrue(main.mNativeContainer.indexOfChild(game().getRootFrameLayout()) >= 0);
        assertTrue(game().hasExternalInterface("JS_startUpdate"));
    }

    @Test
    public void newerGameIsUnpackedIntoGamePathAndTheGameRestarted() throws Exception {
        serve("{\"version\": 2}", "js/main.js");
        EgretNativeAndroid old = game();
        startUpdate();
        // The update finishes in the background, so the test waits until the app has swapped in a
        // new game instance.
        waitFor(() -> game() != old);

        // The success report goes to the old instance and carries the new version as text.
        assertEquals("2", old.lastSent("hotUpdateSuccess"));
        assertRestarted(old);
        assertEquals("new js/main.js", read("js/main.js"));
        assertEquals("2", read("hotupdate_version"));
        // old.js being gone shows that the directory was replaced by the zip, not merged with it.
        assertNull(read("old.js"));
    }

    @Test
    public void jsRestartRunsTheGameAgain() {
        EgretNativeAndroid old = game();
        old.callFromGame("JS_restart", "");
        assertRestarted(old);
    }

    @Test
    public void currentVersionLeavesTheFilesAlone() throws Exception {
        serve("{\"version\": 1}", "js/main.js");
        startUpdate();
        // With the served version equal to the installed one, only hotUpdateNone arrives, carrying
        // "1", and nothing is unpacked.
        waitFor(() -> game().lastSent("hotUpdateNone") != null);

        assertEquals("1", game().lastSent("hotUpdateNone"));
        assertEquals("old", read("old.js"));
        assertNull(read("js/main.js"));
    }

    @Test
    public void tooOldAppGetsTheForceUpdateUrlWhichOpenWebViewOpens() throws Exception {
        String appUrl = base + "app.apk";
        // The test expects a minAppVersion of 2 to be above the app's own, so no zip is applied
        // and hotUpdateForce carries appUrl instead.
        serve("{\"version\": 2, \"minAppVersion\": 2, \"appUrl\": \"" + appUrl + "\"}", "js/main.js");
        startUpdate();
        waitFor(() -> game().lastSent("hotUpdateForce") != null);

        assertEquals(appUrl, game().lastSent("hotUpdateForce"));
        assertEquals("old", read("old.js"));
        // An empty argument is enough: JS_openWebView opens the URL remembered from hotUpdateForce
        // as an ACTION_VIEW intent.
        game().callFromGame("JS_openWebView", "");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(appUrl, view.getDataString());
    }

    @Test
    public void failuresTellTheGameAndReUpdateThenSucceeds() throws Exception {
        EgretNativeAndroid old = game();
        // a missing zip, a bad version file, a bad zip
        String[][] cases = {{"{\"version\": 2}", null}, {"not json", ""}, {"{\"version\": 2}", "not a zip"}};
        // Each row is the version.json body and the zip body; null drops the zip, so its request
        // answers 404.
        for (int i = 0; i < cases.length; i++) {
            // After case i the old instance must have received i + 1 hotUpdateFail messages, so
            // the wait is for a count above i. fails is an effectively final copy of i for the
            // lambda.
            int fails = i;
            files.put("/version.json", cases[i][0].getBytes(StandardCharsets.UTF_8));
            if (cases[i][1] == null) files.remove("/game.zip"); else files.put("/game.zip", cases[i][1].getBytes(StandardCharsets.UTF_8));
            // Only the first try passes URLs; JS_reUpdate carries none, so the test relies on it
            // reusing those given to JS_startUpdate.
            if (i == 0) startUpdate(); else game().callFromGame("JS_reUpdate", "");
            waitFor(() -> old.getSent().stream().filter(s -> s[0].equals("hotUpdateFail")).count() > fails);
            assertEquals("old", read("old.js"));
            assertEquals("1", read("hotupdate_version"));
            // No staging directory named after the game directory plus ".new" may survive a
            // failure.
            assertFalse(new File(gameDir.getPath() + ".new").exists());
        }

        serve("{\"version\": 2}", "js/main.js");
        // After three failures, a good version file and zip still update and restart the game
        // through JS_reUpdate.
        game().callFromGame("JS_reUpdate", "");
        waitFor(() -> game() != old);
        assertEquals("new js/main.js", read("js/main.js"));
    }
}
