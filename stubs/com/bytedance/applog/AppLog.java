// Stand-in for the AppLog analytics SDK, which no registry serves. It sends nothing: each event
// is kept, in order, as "name|value" with the user it belongs to, where a run can read it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static String TAG = "AppLog";
    private static InitConfig config;
    private static String userUniqueId = "";
    private static final List<String> events = new ArrayList<>();

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i(TAG, "init appId=" + initConfig.getAppId() + " channel=" + initConfig.getChannel());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEvent(String event, String value) {
        events.add(event + "|" + value);
        Log.i(TAG, "event " + event + "|" + value + " user=" + userUniqueId);
    }

    public static InitConfig getConfig() {
        return config;
    }

    public static List<String> getEvents() {
        return events;
    }
}
