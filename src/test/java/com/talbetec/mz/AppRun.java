package com.talbetec.mz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.anythink.core.api.ATStandIn;
import com.bytedance.applog.AppLog;
import com.sntech.ads.SNADS;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the app for a test as Android would, with the state kept in statics cleared first.
 */
public class AppRun {

    // A launch; once consented, the first login is stored and the permissions granted, so the app
    // goes straight into the game.
    public static MainActivity launch(boolean consented) {
        return controller(consented).get();
    }

    public static ActivityController<MainActivity> controller(boolean consented) {
        // Cleared so that game() stays null until this launch creates an engine; tests rely on
        // that null.
        MainActivity.nativeAndroid = null;
        ATStandIn.reset();
        SNADS.getReports().clear();
        SNADS.setRiskUser(false);
        AppLog.getEvents().clear();
        Application app = RuntimeEnvironment.getApplication();
        if (consented) {
            // commit, not apply, so the login is stored before setup reads it.
            app.getSharedPreferences("FirstLogin_ADID", 0).edit().putString("FirstLoginId", "1").commit();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    // A consented launch whose game has started up and started the SDKs, as the game does.
    public static MainActivity startGame() {
        MainActivity main = launch(true);
        // The game's order: JS_initGame first, then setPermissionType, which sends the device ids.
        game().callFromGame("JS_initGame", "");
        game().callFromGame("setPermissionType", "1");
        idle();
        return main;
    }

    public static EgretNativeAndroid game() {
        return MainActivity.nativeAndroid;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits, running what is posted, until work on another thread is done.
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 250 × 20 ms, about 5 s. Idling between sleeps runs the results that the
        // other thread posts back to the main looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails if the work has still not finished by then.
        assertTrue(done.getAsBoolean());
    }
}
