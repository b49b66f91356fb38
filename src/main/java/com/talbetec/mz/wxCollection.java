/*
 * regToWX must run first: it creates and registers the static IWXAPI that loginForWX and
 * getNewIwxapi use. loginForWX checks that WeChat is installed by scanning installed packages,
 * then sends a SendAuth request for snsapi_userinfo. The answer reaches WXEntryActivity rather
 * than this class. setWXid stores the user's openid, nickname and sex on MainActivity and forwards
 * them to the game as one string.
 */
package com.talbetec.mz;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.List;

/**
 * WeChat login for the game.
 */
public class wxCollection {
    private static String TAG = "wxCollection";
    /**
     * Static, so every wxCollection instance shares the last registered API.
     */
    private static IWXAPI iwxapi = null;

    public static IWXAPI getNewIwxapi() {
        return iwxapi;
    }

    public void regToWX(Activity activity, String appId) {
        iwxapi = WXAPIFactory.createWXAPI(activity, appId, true);
        boolean registered = iwxapi.registerApp(appId);
        Log.i(TAG, "regToWX " + appId + " registered = " + registered);
    }

    // The game's WeChat calls are registered by MainActivity.
    public void initWxForEgret() {
        Log.i(TAG, "initWxForEgret");
    }

    public void loginForWX(Activity activity) {
        if (!isWeixinAvilible(activity)) {
            MainActivity.tToast.showSToast("您未安裝微信客戶端或未登录微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        // False when the request could not be handed to WeChat; nothing is retried.
        boolean sent = iwxapi.sendReq(req);
        Log.i(TAG, "loginForWX sent = " + sent);
    }

    // WeChat's user info: puts the user on MainActivity and hands it to the game.
    public void setWXid(JSONObject json, Activity activity) {
        String openId = json.optString("openid");
        String nickname = json.optString("nickname");
        // A missing sex field reads as 0.
        int sex = json.optInt("sex");
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.setOpenId(openId);
        mainActivity.setNickname(nickname);
        mainActivity.setSex(sex);
        if (mainActivity.checkInftEgretNativeAndroid()) {
            // Joined with ";", e.g. "o123;Li;1". When the bridge check fails, the values stay on
            // MainActivity only.
            MainActivity.nativeAndroid.callExternalInterface("setWXid", openId + ";" + nickname + ";" + sex);
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.equals("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }
}
