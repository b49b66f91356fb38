/*
 * Robolectric does not connect activities, so each one is built by hand. The script takes the
 * consent intent that MainActivity started for a result, builds ServicePrivacyUI from it, clicks
 * agree and carries the result back to MainActivity. Only then are the game's startup calls
 * replayed on the static nativeAndroid instance.
 */
package com.talbetec.mz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (mvn -q test -Dtest=StartApp): a first launch shows the consent
 * screen; agreeing enters the game, which then starts up. Prints what the app shows and what the
 * game was sent. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("application: " + main.getApplication().getClass().getName());
        // On a first launch the consent screen is started for a result, so it is read from the
        // for-result queue.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("started: " + consent.getComponent().getClassName());
        Activity privacy = Robolectric.buildActivity(ServicePrivacyUI.class, consent).setup().get();
        System.out.println("consent title: " + ((TextView) privacy.findViewById(R.id.spui_title)).getText());
        System.out.println("consent text: " + ((TextView) privacy.findViewById(R.id.spui_details_text)).getText());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        privacy.findViewById(R.id.spui_tonyi_btn).performClick();
        // receiveResult hands the consent screen's result code and intent to main; idling the main
        // looper then runs what that result posted.
        shadowOf(main).receiveResult(consent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game entered: " + MainActivity.nativeAndroid.getGameUrl());

        MainActivity.nativeAndroid.callFromGame("JS_initGame", "");
        MainActivity.nativeAndroid.callFromGame("JS_removeLoginIMG", "");
        shadowOf(Looper.getMainLooper()).idle();
        // getSent yields each message as [name, value].
        for (String[] sent : MainActivity.nativeAndroid.getSent()) {
            System.out.println("to game: " + sent[0] + " = " + sent[1]);
        }
    }
}
