/*
 * At startup onCreate loads two JSON assets from the game's globleconfig folder. serverList.json
 * gives the channel id, the WeChat API base and the boolean pack flags, and txt.json is a table of
 * display strings looked up by id. The is*Pack and isKsUp checks re-read serverList on each call,
 * so they only see what onCreate loaded, and a missing key reads as false. initSDK must come after
 * onCreate and after MainActivity has an instance, since it reads that instance's process name.
 */
package com.talbetec.mz;

import android.app.Application;
import android.util.Log;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * The app: reads the build's settings from serverList.json and starts the SDKs.
 */
public class AFApplication extends Application {
    private static String TAG = "AFApplication";
    private static String CONFIG_DIR = "game/resource/globleconfig/";
    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static AFApplication instance;

    public String channelID = "";
    // WeChat's web API, where the login code is exchanged
    public String wxApiUrl = "";
    private JSONObject serverList = new JSONObject();
    private JSONObject txtTable = new JSONObject();
    private WuTongSDK wtSDK = null;
    private String aliSession = "";

    public static AFApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverList = readConfig("serverList.json");
        txtTable = readConfig("txt.json");
        channelID = serverList.optString("channelID");
        wxApiUrl = serverList.optString("wxApiUrl");
    }

    /**
     * Lines are joined with no separator, which JSON allows. A missing asset or bad JSON is logged
     * and becomes an empty object, so later opt* reads give "", false or 0.
     */
    private JSONObject readConfig(String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(CONFIG_DIR + fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "readConfig " + fileName + ": " + e);
            return new JSONObject();
        }
    }

    public String getChannelID() {
        return channelID;
    }

    public boolean isCJPack() {
        return serverList.optBoolean("cjPack");
    }

    public boolean isCQPack() {
        return serverList.optBoolean("cqPack");
    }

    public boolean isWTPack() {
        return serverList.optBoolean("wtPack");
    }

    public boolean isFyPack() {
        return serverList.optBoolean("fyPack");
    }

    public boolean isKsUp() {
        return serverList.optBoolean("ksUp");
    }

    public WuTongSDK getWtSDK() {
        return wtSDK;
    }

    // No UM SDK ships with this build.
    public void initUM() {
        Log.i(TAG, "initUM");
    }

    public void initSDK(String androidId) {
        Log.i(TAG, "initSDK androidId = " + androidId);
        // When the wtPack flag is off, wtSDK stays null and getWtSDK returns null.
        if (!isWTPack()) return;
        wtSDK = new WuTongSDK();
        wtSDK.initSDK(this, androidId, serverList.optString("wuTongAppId"), MainActivity.getInstance().getProcessName());
    }

    // The game's event: its name, then its values.
    public void sendEvent(String[] list) {
        // Joins the elements after the first with "|": {"levelUp", "7", "gold"} sends event
        // "levelUp" with "7|gold", and a lone name sends "". The array must hold at least the
        // name.
        StringBuilder values = new StringBuilder();
        for (int i = 1; i < list.length; i++) {
            if (i > 1) values.append("|");
            values.append(list[i]);
        }
        AppLog.onEvent(list[0], values.toString());
    }

    // An id for this run of the app.
    public String getAliSession() {
        // Made on first use and held only in memory, so each new process gets a new UUID.
        if (aliSession.equals("")) {
            aliSession = UUID.randomUUID().toString();
        }
        return aliSession;
    }

    public String getTxtById(String id) {
        // An id missing from txt.json gives "".
        return txtTable.optString(id);
    }

    // The custom data last made for the reward ad.
    public String getAdString() {
        // Empty until Adelegate.getStringFromTime has run once in this process.
        return Adelegate.lastString;
    }
}
