// Stand-in for the Egret native engine (a renderer and script host that is not served by any
// registry). It hosts no real game: it keeps the interfaces the app registers, lets a run play the
// game's side (callFromGame) and records what the app sent to the game (callExternalInterface).
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath = "";
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout rootFrameLayout;
    private String gameUrl;
    private String state = "created";

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    // The stand-in draws nothing, so any device will do.
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) return false;
        gameUrl = url;
        // The frame stays empty here; the real engine puts its render view in it.
        rootFrameLayout = new FrameLayout(activity);
        state = "running";
        Log.i(TAG, "game " + url + " from " + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String value) {
        // No game script receives this here; the real engine hands the value to the game's
        // listener for that name.
        Log.i(TAG, "to game: " + name + " = " + value);
        sent.add(new String[]{name, value});
    }

    public void pause() {
        if (state.equals("running")) state = "paused";
    }

    public void resume() {
        if (state.equals("paused")) state = "running";
    }

    public void exitGame() {
        state = "exited";
        interfaces.clear();
    }

    // ---- the game's side ----

    // Calls a registered interface as the game script would; false when none has that name.
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null || state.equals("exited")) return false;
        nativeInterface.callback(message);
        return true;
    }

    public boolean hasExternalInterface(String name) {
        return interfaces.containsKey(name);
    }

    // Every {name, value} the app has sent to the game, oldest first.
    public List<String[]> getSent() {
        return sent;
    }

    // The value last sent under a name, or null when nothing was.
    public String lastSent(String name) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[0].equals(name)) return sent.get(i)[1];
        }
        return null;
    }

    public String getState() {
        return state;
    }

    public String getGameUrl() {
        return gameUrl;
    }
}
