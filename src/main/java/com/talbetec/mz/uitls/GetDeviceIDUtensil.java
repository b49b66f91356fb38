/*
 * Returns a random UUID kept in the DEVICE_UNIQUE_ID preferences. It is made on the first call
 * that finds none stored and reused afterwards. It has no tie to the hardware, so clearing app
 * data or reinstalling yields a new one.
 */
package com.talbetec.mz.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once for this install and kept.
 */
public class GetDeviceIDUtensil {
    private static String PREFERENCES = "DEVICE_UNIQUE_ID";
    private static String KEY = "uniqueId";

    public static String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
