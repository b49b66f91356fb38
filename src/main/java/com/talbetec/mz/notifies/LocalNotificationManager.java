/*
 * notify schedules an RTC_WAKEUP alarm whose broadcast to NotificationReceiver carries the
 * notification's JSON. fireNotificationNew, given that delivered intent, rebuilds the
 * notification, posts it and stores its JSON as the current click data. Scheduling and records are
 * kept apart: persistNotification and the unpersist methods keep a JSON object keyed by code in
 * preferences. cancelAll finds alarms only through those records, so a notification that is
 * scheduled but not persisted is not cancelled by it. code.hashCode() is the request code
 * everywhere, which ties an alarm, its cancel and its posted notification together.
 */
package com.talbetec.mz.notifies;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Schedules local notifications with AlarmManager, posts them when NotificationReceiver gets the
 * alarm, and keeps their records in the preferences file "cjzdy_PUSH_RECORD".
 */
public class LocalNotificationManager {
    private static String TAG = "LocalNotificationManager";
    private static String PREFERENCES = "cjzdy_PUSH_RECORD";
    private static String RECORD_KEY = "cjzdy_push_record";
    private static String CLICK_DATA_KEY = "cjzdy_push_click_data";
    private static String EXTRA_NOTIFICATION = "notification";
    private static String CHANNEL_ID = "local_push";

    private final Context context;

    public LocalNotificationManager(Context context) {
        // The application context lets the manager outlive the activity that made it.
        this.context = context.getApplicationContext();
    }

    public void notify(LocalNotification notification) {
        try {
            Intent intent = alarmIntent(context).putExtra(EXTRA_NOTIFICATION, notification.toJson().toString());
            // A PendingIntent with the same request code and intent is reused, FLAG_UPDATE_CURRENT
            // swaps in the new extras, and AlarmManager.set with an equal PendingIntent replaces
            // its earlier alarm, so rescheduling a code moves it. FLAG_IMMUTABLE is required from
            // Android 12.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.code.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // set is inexact from API 19, so the system may delay delivery.
            getAlarmManager().set(AlarmManager.RTC_WAKEUP, notification.fireDate.getTime(), pendingIntent);
            Log.d(TAG, "notify " + notification.code + " at " + notification.fireDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cancel(String code) {
        // Intent matching ignores extras, so this bare intent finds the one notify made.
        // FLAG_NO_CREATE returns null instead of creating one, so an unknown code is a no-op.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code.hashCode(), alarmIntent(context),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            getAlarmManager().cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public void cancelAll() {
        // Cancels alarms only; the records stay until unpersistAllNotifications.
        Iterator<String> codes = getRecords().keys();
        while (codes.hasNext()) {
            cancel(codes.next());
        }
    }

    public void persistNotification(LocalNotification notification) {
        try {
            JSONObject records = getRecords();
            // A record with the same code is replaced.
            records.put(notification.code, notification.toJson());
            saveRecords(records);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unpersistNotification(String code) {
        JSONObject records = getRecords();
        records.remove(code);
        saveRecords(records);
    }

    public void unpersistAllNotifications() {
        getPreferences(context).edit().remove(RECORD_KEY).commit();
    }

    public void clearCurrentNotificationContent() {
        getPreferences(context).edit().remove(CLICK_DATA_KEY).commit();
    }

    // Posts the notification the alarm carries and keeps it as the current notification content.
    public void fireNotificationNew(Context context, Intent intent) throws JSONException {
        String data = intent.getStringExtra(EXTRA_NOTIFICATION);
        LocalNotification n = LocalNotification.fromJson(new JSONObject(data));
        NotificationManager manager = getNotificationManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel id adds no second channel; its name follows this
            // notification's title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, n.title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed because the activity is started from outside an activity.
        Intent open = new Intent().setClassName(context, n.activityClassName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, n.code.hashCode(), open, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setContentTitle(n.title)
                .setContentText(n.body)
                .setSmallIcon(n.iconResourceId)
                .setNumber(n.numberAnnotation)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (n.vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // Uses the same id as any earlier post of this code, so the new one replaces it.
        manager.notify(n.code.hashCode(), builder.build());
        // Raw JSON of the last fired notification; each fire overwrites it until
        // clearCurrentNotificationContent removes it.
        getPreferences(context).edit().putString(CLICK_DATA_KEY, data).commit();
        Log.d(TAG, "fire " + n.code + ": " + n.body);
    }

    private static Intent alarmIntent(Context context) {
        return new Intent(context, NotificationReceiver.class);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private JSONObject getRecords() {
        try {
            // A missing record reads as "{}" and unreadable JSON as an empty object, so callers
            // always get an object.
            return new JSONObject(getPreferences(context).getString(RECORD_KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void saveRecords(JSONObject records) {
        getPreferences(context).edit().putString(RECORD_KEY, records.toString()).commit();
    }
}
