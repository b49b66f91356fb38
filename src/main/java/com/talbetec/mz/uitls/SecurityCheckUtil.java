/*
 * Returns 1 as soon as any one Build field matches a marker common to emulator images, else 0.
 * FINGERPRINT and HARDWARE are lowercased before matching, while MODEL, PRODUCT and MANUFACTURER
 * are compared with their case as is.
 */
package com.talbetec.mz.uitls;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs on an emulator: 1 when it looks like one, else 0.
 */
public class SecurityCheckUtil {

    public int check(Context context) {
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("vbox") || hardware.contains("goldfish") || hardware.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || Build.MANUFACTURER.contains("Genymotion");
        return emulator ? 1 : 0;
    }
}
