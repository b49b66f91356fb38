package com.talbetec.mz.notifies;

import android.app.Activity;

import com.talbetec.mz.MainActivity;

/**
 * The running game activity, for the notification code.
 */
public class GameContext {

    /**
     * Returns whatever MainActivity.getInstance() holds; this class keeps no activity of its own.
     */
    public static Activity getActivityInstance() {
        return MainActivity.getInstance();
    }
}
