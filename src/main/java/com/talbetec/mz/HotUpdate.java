/*
 * doLoadGame runs loadGame on a new thread, since it does network and file work. loadGame reads
 * the version JSON first. If the app is older than minAppVersion, it passes on a forced-update
 * URL. If the remote version is no higher than the one stamped in gameDir, there is nothing to do.
 * Otherwise the package is downloaded, unpacked into a sibling ".new" directory, stamped and
 * swapped in. sendToGame reports each outcome on the UI thread, and success then reruns the game
 * there.
 */
package com.talbetec.mz;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hot update: compares the version file with the installed game and, when it is newer, downloads
 * the game's zip into gamePath and runs the game again. Each outcome is sent to the game.
 */
public class HotUpdate {
    private static String TAG = "HotUpdate";
    // the installed game's version, kept inside gamePath
    private static String VERSION_FILE = "hotupdate_version";

    private final MainActivity activity;
    private final File gameDir;
    private final String hotUpdateUrl;
    private final String versionJsonUrl;
    private final OkHttpClient client = new OkHttpClient();

    public HotUpdate(MainActivity activity, String gamePath, String hotUpdateUrl, String versionJsonUrl) {
        this.activity = activity;
        this.gameDir = new File(gamePath);
        this.hotUpdateUrl = hotUpdateUrl;
        this.versionJsonUrl = versionJsonUrl;
    }

    public void doLoadGame() {
        new Thread(this::loadGame).start();
    }

    private void loadGame() {
        File newDir = new File(gameDir.getPath() + ".new");
        try {
            JSONObject version = new JSONObject(new String(fetch(versionJsonUrl), StandardCharsets.UTF_8));
            // A missing "version" throws, which ends in hotUpdateFail; a missing minAppVersion
            // reads as 0.
            int gameVersion = version.getInt("version");
            if (activity.getAppVersion(activity) < version.optInt("minAppVersion")) {
                String appUrl = version.getString("appUrl");
                activity.setForceUpdateUrl(appUrl);
                sendToGame("hotUpdateForce", appUrl);
                return;
            }
            // With remote 5 and installed 5 the game hears hotUpdateNone "5"; with installed 4 it
            // downloads. A game with no stamp file counts as version 0.
            if (gameVersion <= getInstalledVersion()) {
                sendToGame("hotUpdateNone", String.valueOf(gameVersion));
                return;
            }
            // unpacked beside the game first, so a failure leaves the installed game as it was
            activity.deleteFile(newDir);
            unzip(fetch(hotUpdateUrl), newDir);
            // The stamp is written only after every entry has unpacked, so a staging directory
            // with a stamp is complete.
            writeFile(new File(newDir, VERSION_FILE), String.valueOf(gameVersion).getBytes(StandardCharsets.UTF_8));
            activity.deleteFile(gameDir);
            // renameTo reports failure by returning false instead of throwing, so the result is
            // turned into an exception here.
            if (!newDir.renameTo(gameDir)) throw new IOException("cannot move the game to " + gameDir);
            Log.i(TAG, "game updated to " + gameVersion);
            sendToGame("hotUpdateSuccess", String.valueOf(gameVersion));
            // Posted after the success message, so the UI thread delivers hotUpdateSuccess before
            // the game reruns.
            activity.runOnUiThread(activity::runGameAfterHotUpdate);
        } catch (Exception e) {
            Log.e(TAG, "hot update failed: " + e);
            activity.deleteFile(newDir);
            sendToGame("hotUpdateFail", e.toString());
        }
    }

    private int getInstalledVersion() {
        try (InputStream in = new FileInputStream(new File(gameDir, VERSION_FILE))) {
            // trim allows a trailing newline; a missing file or non-numeric text falls back to 0.
            return Integer.parseInt(new String(readAll(in), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    private byte[] fetch(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status becomes an IOException naming the URL and code. The whole body is
            // held in memory.
            if (!response.isSuccessful()) throw new IOException(url + " answered " + response.code());
            return response.body().bytes();
        }
    }

    private static void unzip(byte[] zip, File dir) throws IOException {
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // count includes directory entries; bytes that are not a zip yield no entries, which
            // the check below reports.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; count++) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // ZipInputStream.read stops at the current entry's end, so readAll returns
                    // just this entry.
                    writeFile(file, readAll(in));
                }
            }
        }
        if (count == 0) throw new IOException("empty or bad game package");
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        // A zip may list a file before, or without, its directory entry, so parents are made here.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendToGame(String name, String value) {
        // MainActivity.nativeAndroid must be set by the time the posted task runs.
        activity.runOnUiThread(() -> MainActivity.nativeAndroid.callExternalInterface(name, value));
    }
}
