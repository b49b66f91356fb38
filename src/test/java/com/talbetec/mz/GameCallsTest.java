/*
 * Tests the native handlers the game reaches through callFromGame: start-up, lifecycle and the
 * back key, device ids, installs and vibration, screenshots, accounts, reporting, the risk check
 * and WeChat login. Each test calls a handler and reads what came back. That can be a message sent
 * to the game, the engine's state, a Robolectric shadow, the content provider, or the records kept
 * by AppLog and SNADS. The WeChat test runs a local WeChatApiStandIn server and routes the app's
 * code exchange to it through wxApiUrl, then sends WeChat's answers to WXEntryActivity the way
 * WeChat does.
 */
package com.talbetec.mz;

import static com.talbetec.mz.AppRun.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.sntech.ads.SNADS;
import com.talbetec.mz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.server.WeChatApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void startUpCallsAnswerTheGame() {
        MainActivity main = AppRun.launch(true);
        game().callFromGame("JS_initGame", "");
        // The language message starts with the default Robolectric locale, followed by further
        // fields after '|'.
        assertTrue(game().lastSent("sendSysLanToJS").startsWith("en-US|"));
        assertEquals("1", game().lastSent("sendAppVersion"));
        assertEquals("mz_official", game().lastSent("setChannelID"));

        game().callFromGame("sendToNative", "hello");
        assertEquals("Get message: hello", game().lastSent("sendToJS"));

        // The start image is the last view added to the content frame; JS_removeLoginIMG hides it
        // without removing it.
        ViewGroup content = main.findViewById(android.R.id.content);
        View startImage = content.getChildAt(content.getChildCount() - 1);
        assertTrue(startImage instanceof ImageView);
        assertEquals(View.VISIBLE, startImage.getVisibility());
        game().callFromGame("JS_removeLoginIMG", "");
        assertEquals(View.GONE, startImage.getVisibility());
    }

    @Test
    public void leavingPausingAndTheBackKeyReachTheEngine() {
        ActivityController<MainActivity> controller = AppRun.controller(true);
        // Pause and resume of the activity reach the engine and change its state.
        controller.pause();
        assertEquals("paused", game().getState());
        controller.resume();
        assertEquals("running", game().getState());

        MainActivity main = controller.get();
        // The back key is consumed and passed to the game as isCloseForAndroid; only the game's
        // closeForAndroid call exits the engine and finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("", game().lastSent("isCloseForAndroid"));

        game().callFromGame("closeForAndroid", "");
        assertEquals("exited", game().getState());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyWithoutAnEngineIsKept() {
        MainActivity main = AppRun.launch(false);
        // Without consent there is no engine, yet the back key is still consumed and the activity
        // stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void setPermissionTypeSendsTheDeviceIds() {
        MainActivity main = AppRun.startGame();
        assertEquals(Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID), game().lastSent("setAndroidId"));
        // Only the 36-character length of the generated ids is checked, not their content.
        assertEquals(36, game().lastSent("setUdid").length());
        // This expects "35", so the test depends on the SDK level the tests run under.
        assertEquals("35", game().lastSent("setAndroidVersion"));
        assertTrue(Arrays.asList("0", "1").contains(game().lastSent("simulator")));
        assertTrue(game().lastSent("pixels").contains(";"));
        assertEquals(36, game().lastSent("setOaid").length());
        assertTrue(SNADS.getReports().contains("requestPermissions"));
    }

    @Test
    public void deviceCallsInstallAndVibrate() {
        MainActivity main = AppRun.launch(true);
        game().callFromGame("applyInstall", "1");
        // Without the install permission, mode 1 answers "1;0" and opens nothing. Mode 2 answers
        // "2;0" and opens the unknown-sources settings screen. Once the permission is granted,
        // mode 1 answers "1;1".
        assertEquals("1;0", game().lastSent("applyInstall"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        game().callFromGame("applyInstall", "2");
        assertEquals("2;0", game().lastSent("applyInstall"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        game().callFromGame("applyInstall", "1");
        assertEquals("1;1", game().lastSent("applyInstall"));

        game().callFromGame("effectVibration", "300");
        // The vibration length sent by the game is used as given, in milliseconds.
        assertEquals(300, shadowOf((android.os.Vibrator) main.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * Native graphics are needed here so that the test and the app can encode and decode real PNG
     * data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenShotIsSaved() throws IOException {
        MainActivity main = AppRun.launch(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The handler receives the image as a data URL, so the test builds one from a 4x4 PNG.
        game().callFromGame("screenShot", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));

        List<String> rows = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns._ID}, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(4));
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
            }
        }
        // One screenshot produces two media rows: a JPEG entry titled bwdfw.png under Pictures and
        // a PNG entry of the same name under DCIM. The PNG entry's stream must hold at least one
        // byte.
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith("bwdfw.png|") && rows.get(0).contains("|image/jpeg|Pictures"));
        assertTrue(rows.toString(), rows.get(1).contains("|bwdfw.png|image/png|DCIM"));
        try (InputStream copy = main.getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids.get(1)))) {
            assertTrue(copy.read() >= 0);
        }
    }

    @Test
    public void accountCallsKeepTheUserAndReportTheLogin() {
        MainActivity main = AppRun.startGame();
        game().callFromGame("getAppID", "");
        // The platform word is spelled "andriod" in the reply, and the test matches it exactly.
        assertEquals(MainActivity.APP_ID + ";andriod", game().lastSent("setAppID"));
        game().callFromGame("OpenId", "open-1");
        assertEquals("open-1", main.getOpenId());
        // Setting the open id also reports a login to WuTong.
        assertTrue(SNADS.getReports().contains("userEvent|LOGIN|open-1"));
        game().callFromGame("Nickname", "Ann");
        assertEquals("Ann", main.getNickname());
        // Empty values are ignored, so the earlier open id and nickname are kept.
        game().callFromGame("OpenId", "");
        game().callFromGame("Nickname", "");
        assertEquals("open-1", main.getOpenId());
        assertEquals("Ann", main.getNickname());

        game().callFromGame("aliSDKToAndroid", "");
        assertEquals(36, game().lastSent("sendByAliSDKToLocal").length());
    }

    @Test
    public void reportingCallsReachAppLogAndWuTong() {
        AppRun.startGame();
        // An event sent before jlyqInit is not recorded, because the five events counted below
        // never include it.
        game().callFromGame("customizeEvent", "before_init");
        game().callFromGame("jlyqInit", "");
        List<String> events = AppLog.getEvents();
        assertEquals("100001", AppLog.getConfig().getAppId());
        assertEquals("mz", AppLog.getConfig().getAppName());
        // The first init logs register and purchase events, and a second init logs a login.
        assertEquals("register|wechat;true", events.get(0));
        assertTrue(events.get(1).startsWith("purchase|"));
        game().callFromGame("jlyqInit", "again");
        assertEquals("login|wechatlogin;true", events.get(2));
        game().callFromGame("customizeEvent", "level_up");
        assertEquals("level_up|1", events.get(3));
        game().callFromGame("uploadEventDoc", "pay|6|gold");
        assertEquals("pay|6|gold", events.get(4));
        assertEquals(5, events.size());

        game().callFromGame("withdrawalLog", "1.5|desc|order-7");
        // The report reorders the fields into description, amount, channel and order id. Calls
        // with fewer than three fields report nothing, so the report count does not change.
        assertTrue(SNADS.getReports().contains("withdraw|desc|1.5|WECHAT|order-7"));
        int reports = SNADS.getReports().size();
        game().callFromGame("withdrawalLog", "1.5|desc");
        game().callFromGame("withdrawalLog", "");
        assertEquals(reports, SNADS.getReports().size());
    }

    @Test
    public void riskCheckTellsTheGameOnlyWhenRisky() {
        AppRun.startGame();
        game().callFromGame("isRiskUser", "");
        AppRun.idle();
        // The game is sent "20" on the simulator message only when SNADS flags the user as risky;
        // otherwise nothing of the kind is sent.
        assertFalse("20".equals(game().lastSent("simulator")));
        SNADS.setRiskUser(true);
        game().callFromGame("isRiskUser", "");
        AppRun.idle();
        assertEquals("20", game().lastSent("simulator"));
    }

    @Test
    public void weChatCallsNeedWeChatInstalled() throws Exception {
        MainActivity main = AppRun.launch(true);
        game().callFromGame("getWXCode", "");
        // Without a WeChat package installed, the code request only shows a toast and callWX
        // starts no activity.
        assertEquals("您未安裝微信客戶端或未登录微信", ShadowToast.getTextOfLatestToast());
        game().callFromGame("callWX", "");
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        // Installing a package under WeChat's name with a signature is enough for both calls to go
        // through; callWX then launches WeChat's launcher screen.
        shadowOf(main.getPackageManager()).installPackage(weChat);
        ShadowToast.reset();
        game().callFromGame("callWX", "");
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", launch.getComponent().getClassName());

        // the login: WeChat answers with a code, which the app exchanges at WeChat's web API
        WeChatApiStandIn weChatApi = new WeChatApiStandIn(0, MainActivity.APP_ID, MainActivity.APP_SECRET);
        weChatApi.start();
        // Pointing the app at the local server keeps the code exchange inside the test.
        AFApplication.getInstance().wxApiUrl = weChatApi.getUrl();
        try {
            game().callFromGame("getWXCode", "");
            // With WeChat present, the request shows no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
            // The cancelled answer must send nothing; only the successful code c-1 is exchanged.
            answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL, "c-0");
            answerLogin(BaseResp.ErrCode.ERR_OK, "c-1");
            // The exchange finishes on another thread, so the test polls while running posted
            // work.
            AppRun.waitFor(() -> game().lastSent("setWXid") != null);
            assertEquals("oc-1;user_c-1;2", game().lastSent("setWXid"));
            assertEquals("oc-1", main.getOpenId());
            // Exactly one setWXid shows that the cancelled answer reported nothing.
            assertEquals(1, game().getSent().stream().filter(sent -> sent[0].equals("setWXid")).count());
        } finally {
            // The server is stopped even when an assertion fails, so it does not outlive the test.
            weChatApi.stop();
        }
    }

    // WeChat's answer to the login request, sent the way WeChat sends it
    private static void answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.talbetec.mz";
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The SDK starts the entry activity through the application; the started intent is read
        // back from the application's shadow.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The token extra is set on the captured intent so it matches a message from WeChat before
        // WXEntryActivity is built from it.
        answer.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The entry activity finishes as soon as it has handled the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }
}
