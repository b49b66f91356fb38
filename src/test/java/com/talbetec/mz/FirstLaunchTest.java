/*
 * Tests the first launch. Without stored consent, MainActivity asks for ServicePrivacyUI for a
 * result and creates no engine. The choose helper builds that screen from the recorded intent,
 * clicks a button and hands the result back, so each test can follow the refuse, agree or link
 * path. Agreeing leads to the permission request, and the engine and SDKs start whether
 * permissions are granted or denied. The consent is stored, so a later launch skips the screen.
 */
package com.talbetec.mz;

import static com.talbetec.mz.AppRun.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.sntech.ads.SNADS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Opens the consent screen MainActivity asked for and clicks one of its buttons; the choice
    // goes back to MainActivity as Android would return it.
    private static Intent choose(MainActivity main, int buttonId) {
        // Taking the request off the shadow's queue leaves the next started activity, such as the
        // details screen, for the following read.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity privacy = Robolectric.buildActivity(ServicePrivacyUI.class, request.intent).setup().get();
        privacy.findViewById(buttonId).performClick();
        // Any of the buttons finishes the consent screen, so a result is always ready to hand
        // back.
        assertTrue(privacy.isFinishing());
        // Hands the consent screen's own result code and intent to MainActivity, as Android would
        // when the screen finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        AppRun.idle();
        return request.intent;
    }

    @Test
    public void firstLaunchOpensConsentScreenWithTheTextTable() {
        MainActivity main = AppRun.launch(false);
        assertTrue(main.getApplication() instanceof AFApplication);
        // peek leaves the request in place, so the same intent can still be read later.
        Intent consent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(ServicePrivacyUI.class.getName(), consent.getComponent().getClassName());
        // No engine exists until consent is given.
        assertNull(game());

        Activity privacy = Robolectric.buildActivity(ServicePrivacyUI.class, consent).setup().get();
        assertEquals("用户协议与隐私政策", text(privacy, R.id.spui_title));
        assertTrue(text(privacy, R.id.spui_details_text).contains("《用户协议》和《隐私政策》"));
        assertEquals("《用户协议》", text(privacy, R.id.spui_fwxy_btn));
        assertEquals("拒绝", text(privacy, R.id.spui_jujue_btn_title));
        assertEquals("同意", text(privacy, R.id.spui_tonyi_btn_title));
    }

    @Test
    public void linkButtonsOpenTheTermsAndClosingReturnsToConsent() {
        MainActivity main = AppRun.launch(false);
        // Each row holds the type extra, the details title and the start of the details text for
        // one link button.
        String[][] cases = {{"1", "《用户协议》", "用户协议"}, {"2", "《隐私政策》", "隐私政策"}};
        int[] buttons = {R.id.spui_fwxy_btn, R.id.spui_ystk_btn};
        for (int i = 0; i < cases.length; i++) {
            // After a link button, MainActivity answers by starting SPDetailsUI rather than the
            // game.
            choose(main, buttons[i]);
            ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(SPDetailsUI.class.getName(), details.intent.getComponent().getClassName());
            assertEquals(cases[i][0], details.intent.getStringExtra("type"));
            Activity detailsUI = Robolectric.buildActivity(SPDetailsUI.class, details.intent).setup().get();
            assertEquals(cases[i][1], text(detailsUI, R.id.spd_title));
            assertTrue(text(detailsUI, R.id.spd_details_text).startsWith(cases[i][2]));

            detailsUI.findViewById(R.id.spd_close_btn).performClick();
            assertTrue(detailsUI.isFinishing());
            // Delivering RESULT_CANCELED, as the close button does, makes MainActivity ask for the
            // consent screen again; the loop then repeats this for the second link.
            shadowOf(main).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
            assertEquals(ServicePrivacyUI.class.getName(),
                    shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void refuseClosesTheApp() {
        MainActivity main = AppRun.launch(false);
        choose(main, R.id.spui_jujue_btn);
        assertTrue(main.isFinishing());
        // Refusing finishes the activity before any engine is created.
        assertNull(game());
    }

    @Test
    public void agreeWithPermissionsEntersTheGameAndTheNextLaunchSkipsConsent() {
        MainActivity main = AppRun.launch(false);
        // With the permissions already granted, no dialog is needed and agreeing starts the engine
        // at once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(main, R.id.spui_tonyi_btn);

        assertNotNull(game());
        assertEquals("running", game().getState());
        // The engine's root layout is the first child of the native container.
        assertEquals(game().getRootFrameLayout(), main.mNativeContainer.getChildAt(0));
        assertTrue(game().hasExternalInterface("JS_initGame"));
        assertTrue(game().hasExternalInterface("loadRewardVideo"));
        assertTrue(game().hasExternalInterface("sendLocalNotification"));
        assertNotNull(AFApplication.getInstance().getWtSDK());
        // The WuTong init report pairs the app id 10001 with the device's ANDROID_ID.
        assertTrue(SNADS.getReports().contains("init|10001|" + android.provider.Settings.Secure.getString(
                main.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)));

        // A new activity in the same application finds the stored consent, asks for nothing and
        // starts the engine.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertNotNull(game());
    }

    @Test
    public void refusedPermissionsStillStartTheSdksAndTellTheGame() {
        MainActivity main = AppRun.launch(false);
        choose(main, R.id.spui_tonyi_btn);
        // Agreeing without the permissions asks for them under REQUEST_READ_PHONE_STATE and does
        // not start the engine yet.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_READ_PHONE_STATE, request.requestCode);
        assertNull(game());

        // -1 is PackageManager.PERMISSION_DENIED for both permissions. A denial still starts the
        // SDKs and the engine, and it stores the consent.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("权限已被用户拒绝", ShadowToast.getTextOfLatestToast());
        assertNotNull(AFApplication.getInstance().getWtSDK());
        assertNotNull(game());
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("FirstLogin_ADID", 0).getString("FirstLoginId", ""));

        game().callFromGame("getPermission", "");
        // The game is told about the missing permissions with an empty notPermission message.
        assertEquals("", game().lastSent("notPermission"));
    }

    @Test
    public void permissionsGrantedInTheDialogAreNotReportedMissing() {
        MainActivity main = AppRun.launch(false);
        choose(main, R.id.spui_tonyi_btn);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(game());

        game().callFromGame("getPermission", "");
        // Once both permissions are granted, nothing is reported as missing.
        assertNull(game().lastSent("notPermission"));
    }
}
