/*
 * Bridges the game runtime to local notifications: the constructor registers a
 * "sendLocalNotification" handler that parses "id&delay&text", cancels any notification with that
 * id, then schedules a new one. Scheduling goes through sendNotify, which shifts the delay with
 * adjustTime and hands the notification to a lazily created LocalNotificationManager that both
 * posts and persists it. Static state is shared across calls (the manager, a running badge count
 * and the last adjusted delay), so the order of scheduling calls changes later delays. Other
 * static methods read or clear the "cjzdy_PUSH_RECORD" preferences and cancel one or all
 * notifications.
 */
package com.talbetec.mz.notifies;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talbetec.mz.MainActivity;
import com.talbetec.mz.R;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.egret.runtime.launcherInterface.INativePlayer;

public class MyNotification {
	private static ScheduledExecutorService disconnectService = Executors.newSingleThreadScheduledExecutor();
    
    private static ScheduledFuture<?> disconnectFuture;
    private static LocalNotificationManager manager;
    private static int notifyCount;
    
    public MyNotification(Context context) {
    	MainActivity activity = (MainActivity)context;
    	MainActivity.nativeAndroid.setExternalInterface("sendLocalNotification", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String str) {
				Log.d("sendLocalNotification", str);
				// Only the first three '&'-separated fields are used; text after a further '&' is
				// dropped, and a non-numeric id or delay makes parseInt throw
				// NumberFormatException.
				String [] words=str.split("&");
				if(words.length>=3) {
					// Cancelling the same id first means re-sending an id replaces the earlier
					// pending notification instead of adding a second one.
					cancel(words[0]);
					pushNotification(Integer.parseInt(words[0]), Integer.parseInt(words[1]), words[2]);
				}
			}
		});
    }
    
    /**
     * Created on first use from the current activity, then reused by every static method.
     */
    private static LocalNotificationManager getManager(){
        if (manager == null) {
            manager = new LocalNotificationManager(GameContext.getActivityInstance());
        }
        return manager;
    }
    
    public static void pushNotification(int identifyId, int delay, String text) {
		// The text serves as both logic tag and body; the id becomes the notification code, with
		// no sound and no GUI to open.
		sendNotify(text, text, delay, Integer.toString(identifyId), "", "");
    }
    
    /**
     * Schedules a local notification that fires after the given number of seconds.
     */
    public static void sendNotify(String logicTag, String body, int seconds, String identify, String soundFileName, String openGUIName) {
        
        // Incremented on each send and used below as the launcher badge number.
        notifyCount += 1;
        
        Log.d("local_push", "[Jni.sendNotify] send notify after " + seconds + " seconds with body: " + body);
        
        seconds = adjustTime(seconds);
        Log.d("local_push", "[Jni.sendNotify] local notification seconds after adjust: " + seconds);

        LocalNotification defaultLocalNotification = new LocalNotification(GameContext.getActivityInstance().getClass().getName());
        defaultLocalNotification.code = identify;
        
        // The 1000L literal makes the multiplication long, so large delays don't overflow int.
        defaultLocalNotification.fireDate  = new Date(System.currentTimeMillis()+seconds*1000L);
        
        defaultLocalNotification.repeatInterval = 0;
        defaultLocalNotification.body = body;
        defaultLocalNotification.pushType = openGUIName;
        defaultLocalNotification.title = MainActivity.getInstance().getString(R.string.app_name);
       
        // Set the notification number on the Launcher
        defaultLocalNotification.numberAnnotation = notifyCount;
        defaultLocalNotification.iconResourceId = R.drawable.icon_cj;
        defaultLocalNotification.soundKey = soundFileName;
        
        // Set whether or not this notification should vibrate
        defaultLocalNotification.vibrate = true;
        defaultLocalNotification.actionData = new byte[0];
        getManager().notify(defaultLocalNotification);
        getManager().persistNotification(defaultLocalNotification);
    }
    
    public static String getPushRecordData() {
        SharedPreferences sp = GameContext.getActivityInstance().getSharedPreferences("cjzdy_PUSH_RECORD", Context.MODE_PRIVATE);
        Log.d("local_push", "[getPushRecordData]"+sp.getString("cjzdy_push_record", ""));
        // Returns the empty string when the key is absent.
        return sp.getString("cjzdy_push_record", "");
    }

    public static String getPushClickData() {
        SharedPreferences sp = GameContext.getActivityInstance().getSharedPreferences("cjzdy_PUSH_RECORD", Context.MODE_PRIVATE);
        Log.d("local_push", "[getPushClickData]"+sp.getString("cjzdy_push_click_data", ""));
        return sp.getString("cjzdy_push_click_data", "");
    }

    public static void clearPushCache() {
        SharedPreferences sp = GameContext.getActivityInstance().getSharedPreferences("cjzdy_PUSH_RECORD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit writes synchronously and removes every key in this preferences file, both the
        // record and the click data.
        editor.commit();
    }
    
    /**
     * Adjusted delay of the previous schedule, stored before the quiet-hour shift; zero until the
     * first call.
     */
    private static int lastSeconds = 0;

    /**
     * Spaces a notification at least an hour after the previous delay, enforces a 1200-second
     * minimum, then pushes any fire time outside 9:00-22:00 forward. Example: a first call with
     * 600 becomes 1200; if that lands at 23:xx, adjust is 33-23=10 hours, giving 37200 seconds.
     */
    private static int adjustTime(int seconds) {
        // A new delay less than an hour beyond the last, including a shorter one, gets an extra
        // hour, e.g. last 5000 and new 4000 becomes 7600.
        if (lastSeconds > 0 && seconds - lastSeconds < 3600) {
            seconds += 3600;
        }
        if (seconds < 1200) {
            seconds = 1200;
            Log.d("local_push","seconds less then 1200, reset to 1200");
        }
        lastSeconds = seconds;
        Date date = new Date();
        date.setTime(date.getTime()+seconds*1000L);
        // getHours reads the hour in the device's local time zone.
        int hours = date.getHours();

        Log.d("local_push","adjust time for hours: " + hours + " date:"+date);
        if (hours < 9 || hours >= 22) { // outside 9:00-22:00, move to the next 9:00
            int adjust = 0;
            if (hours < 9) {
                adjust = 9 - hours;
            } else {
                // 33 is 24+9, so a 22:xx or 23:xx fire time moves to 9:xx the next morning; only
                // whole hours are added, so the minutes stay.
                adjust = 33 - hours;
            }
            seconds += adjust*3600;
        }
        return seconds;
    }
    
    /** 
     * @param identify -1，取消所有push;否则取消对应identify的push
     */
    public static void cancel(String identify) {
        Log.d("local_push", "[Jin.cancel] begin, identify=" + identify);
        // Calling equals on the literal avoids a NullPointerException; a null identify falls
        // through to the single-id branch.
        if ("-1".equals(identify)) {
            getManager().cancelAll();

            getManager().unpersistAllNotifications();
        } else {
            getManager().cancel(identify);

            getManager().unpersistNotification(identify);
        }
    }

    public static void cancelAll() {
        Log.d("local_push", "[Jin.cancelAll] begin");
        getManager().cancelAll();

        getManager().unpersistAllNotifications();
        // Unlike cancel("-1"), this also clears the manager's current notification content.
        getManager().clearCurrentNotificationContent();

        Log.d("local_push", "[Jin.cancelAll] end");
    }
}
