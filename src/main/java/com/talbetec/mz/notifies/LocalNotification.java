/*
 * LocalNotificationManager turns each instance into JSON with toJson for the alarm intent and its
 * preference records, and rebuilds it with fromJson when the alarm fires. fireDate travels as
 * epoch milliseconds. actionData is not written, so a rebuilt notification has it empty. fromJson
 * reads every key with opt*, so a missing key gives "", 0 or false, and a missing fireDate gives
 * the epoch.
 */
package com.talbetec.mz.notifies;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One local notification: what it shows, when it fires and the activity its tap opens.
 */
public class LocalNotification {
    public String activityClassName;
    /**
     * The manager keys its records by code and uses code.hashCode() as the alarm and notification
     * id, so two notifications with the same code replace each other.
     */
    public String code = "";
    /**
     * Defaults to the moment of construction, so a notification scheduled without setting it is
     * already due.
     */
    public Date fireDate = new Date();
    public int repeatInterval;
    public String body = "";
    public String pushType = "";
    public String title = "";
    public int numberAnnotation;
    public int iconResourceId;
    public String soundKey = "";
    public boolean vibrate;
    public byte[] actionData = new byte[0];

    /**
     * The class name of the activity that a tap on the posted notification opens.
     */
    public LocalNotification(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("activityClassName", activityClassName);
        json.put("code", code);
        json.put("fireDate", fireDate.getTime());
        json.put("repeatInterval", repeatInterval);
        json.put("body", body);
        json.put("pushType", pushType);
        json.put("title", title);
        json.put("numberAnnotation", numberAnnotation);
        json.put("iconResourceId", iconResourceId);
        json.put("soundKey", soundKey);
        json.put("vibrate", vibrate);
        return json;
    }

    static LocalNotification fromJson(JSONObject json) {
        LocalNotification n = new LocalNotification(json.optString("activityClassName"));
        n.code = json.optString("code");
        n.fireDate = new Date(json.optLong("fireDate"));
        n.repeatInterval = json.optInt("repeatInterval");
        n.body = json.optString("body");
        n.pushType = json.optString("pushType");
        n.title = json.optString("title");
        n.numberAnnotation = json.optInt("numberAnnotation");
        n.iconResourceId = json.optInt("iconResourceId");
        n.soundKey = json.optString("soundKey");
        n.vibrate = json.optBoolean("vibrate");
        return n;
    }
}
