/*
 * Holds one context for both toast lengths; T only limits it to a Context type. effectVibration
 * returns quietly when there is no vibrator. It uses a one-shot VibrationEffect at default
 * amplitude from API 26 and the older vibrate(long) below that.
 */
package com.talbetec.mz.uitls;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

/**
 * Short and long toasts, and the game's vibration.
 */
public class TToast<T extends Context> {
    private final T context;

    public TToast(T context) {
        this.context = context;
    }

    public void showSToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void effectVibration(Vibrator vibrator, long milliseconds) {
        if (vibrator == null || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
