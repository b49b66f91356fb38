/*
 * Handles the broadcast that fires a scheduled local notification by handing the intent to a fresh
 * LocalNotificationManager built from the receiving context.
 */
package com.talbetec.mz.notifies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver{
	private static final String TAG = "NotificationReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "[NotificationReceiver.onReceive]");
        Log.d(TAG, "[GCMBroadcastReceiver.onReceive] Received intent = " + intent);
        Log.d(TAG, "[GCMBroadcastReceiver.onReceive] Received context = " + context);
        // Any Throwable is caught and only printed, so a failure while firing doesn't crash the
        // receiver's process.
        try {

            LocalNotificationManager localNotificationManager = new LocalNotificationManager(context);
            localNotificationManager.fireNotificationNew(context, intent);

        } catch (Throwable t) {
            t.printStackTrace();
        }
	}
	
	

}
