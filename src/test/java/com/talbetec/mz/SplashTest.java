/*
 * Drives the splash ad flow from the game's calls through TopOnSplash and back to MainActivity.
 * gotoOpenAd with an empty argument starts TopOnSplash for placement "1" and type "101". levelFive
 * stores a placement that a return from more than 30 seconds in the background opens with type
 * "102", but only once the login image is removed. Every path, whether shown, failed or timed out,
 * must finish the splash and start MainActivity again.
 */
package com.talbetec.mz;

import static com.talbetec.mz.AppRun.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.anythink.core.api.ATStandIn;
import com.anythink.splashad.api.ATSplashAd;
import com.sntech.ads.SNADS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The app's own classes are instrumented so that their clock is Robolectric's.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talbetec.mz")
public class SplashTest {

    // Opens the splash screen MainActivity started, checking its extras.
    static TopOnSplash splash(MainActivity main, String id, String type) {
        // Takes the next activity main started and checks that it is TopOnSplash with the expected
        // extras. It then builds that activity from the same intent through create, start and
        // resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TopOnSplash.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("splash_rit"));
        assertEquals(type, intent.getStringExtra("splash_type"));
        return Robolectric.buildActivity(TopOnSplash.class, intent).setup().get();
    }

    static void assertBackToMain(TopOnSplash splash) {
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // The app goes to the background for some seconds and comes back.
    static void background(MainActivity main, int seconds) {
        // Follows Android's order for leaving the screen: pause, save state, stop. It then lets
        // the given time pass and brings the activity back with restart and start.
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnSaveInstanceState(main, new Bundle());
        in.callActivityOnStop(main);
        AdsTest.idleFor(seconds * 1000L);
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
    }

    @Test
    public void openAdShowsTheSplashAndItsDismissReturnsToMain() {
        MainActivity main = AppRun.startGame();
        // An argument of "1" starts nothing; only the empty argument that follows opens the
        // splash.
        game().callFromGame("gotoOpenAd", "1");
        assertNull(shadowOf(main).getNextStartedActivity());
        game().callFromGame("gotoOpenAd", "");
        TopOnSplash splash = splash(main, "1", "101");
        AppRun.idle();
        // The two events differ by case: SplashAdShow arrives empty as soon as the ad is on
        // screen, while splashAdShow stays null until the ad ends.
        assertEquals("", game().lastSent("SplashAdShow"));
        assertEquals(1, splash.container.getChildCount());
        // The show report reads showAd|CSJ|placement|ecpm|show id.
        assertTrue(SNADS.getReports().stream().anyMatch(r -> r.startsWith("showAd|CSJ|1|" + AdsTest.ecpm("1") + "|show-")));
        assertNull(game().lastSent("splashAdShow"));

        AdsTest.idleFor(5000);
        // Five seconds on, splashAdShow carries network, placement, ecpm and type joined by ';'.
        assertEquals("csj;1;" + AdsTest.ecpm("1") + ";101", game().lastSent("splashAdShow"));
        assertBackToMain(splash);
    }

    @Test
    public void splashReturnsToMainOnErrorAndOnTimeout() {
        MainActivity main = AppRun.startGame();
        // One failed load is enough to send the splash back to main once queued work has run.
        ATStandIn.failNextLoads(1);
        game().callFromGame("gotoOpenAd", "");
        TopOnSplash splash = splash(main, "1", "101");
        AppRun.idle();
        assertBackToMain(splash);

        // A load slower than TIMEOUT_MILLIS never answers in time. The splash is still open 100 ms
        // before the timeout and finishes right at it.
        ATStandIn.loadMillis = ATSplashAd.TIMEOUT_MILLIS + 1000;
        game().callFromGame("gotoOpenAd", "");
        splash = splash(main, "1", "101");
        AdsTest.idleFor(ATSplashAd.TIMEOUT_MILLIS - 100);
        assertFalse(splash.isFinishing());
        AdsTest.idleFor(100);
        assertBackToMain(splash);
        assertNull(game().lastSent("SplashAdShow"));
    }

    @Test
    public void levelFiveIdShowsAgainAfterThirtySecondsInTheBackground() {
        MainActivity main = AppRun.startGame();
        game().callFromGame("levelFive", "3");
        // levelFive "3" stores the placement "10001_splash_3" under splashId in SPLASH_ADID.
        assertEquals("10001_splash_3", main.getSharedPreferences("SPLASH_ADID", 0).getString("splashId", ""));
        // Being away 31 s opens nothing while the login image is up. After JS_removeLoginIMG, 29 s
        // is still too short and 31 s opens the splash, so the limit lies between the two.
        background(main, 31);
        assertNull(shadowOf(main).getNextStartedActivity());

        game().callFromGame("JS_removeLoginIMG", "");
        background(main, 29);
        assertNull(shadowOf(main).getNextStartedActivity());
        background(main, 31);
        TopOnSplash splash = splash(main, "10001_splash_3", "102");
        AdsTest.idleFor(5000);
        assertEquals("csj;10001_splash_3;" + AdsTest.ecpm("10001_splash_3") + ";102", game().lastSent("splashAdShow"));
        assertTrue(SNADS.getReports().contains("topOnShow|SPLASH|10001_splash_3"));
        assertBackToMain(splash);
    }
}
