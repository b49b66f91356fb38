/*
 * Wraps the SNADS reporting SDK for the game: initialisation and user id, user events, permission
 * requests, withdrawals, ad show and click reports, a risk check and per-scene placement lookups.
 * Callers pass small integer codes that getUserEvent and getAdType turn into SNEvent enums. Ad
 * callbacks pass an ATAdInfo, from which the real platform, ad source id and show id are taken.
 * The class holds no state of its own; each method logs and forwards to static SNADS calls.
 */
package com.talbetec.mz;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.anythink.core.api.ATAdInfo;
import com.sntech.ads.SNADS;
import com.sntech.event.SNEvent;
import com.sntech.event.SNEvent.AdPlatform;
import com.sntech.event.SNEvent.AdType;
import com.sntech.event.SNEvent.UserEvent;
import com.sntech.event.SNEvent.WithdrawChannel;

public class WuTongSDK {

    private static String TAG = "WuTongSDK";

    private void testLog(String log) {
        Log.i(TAG, log);
    }

    // 初始化SDK
    public void initSDK(Context context, String currentSocialId, String WuTongAppID, String dataDirectorySuffix) {
        Log.i(TAG, "0805 065");
        // WebView.setDataDirectorySuffix exists only from API 28 and must be called before the
        // first WebView is created in this process, so it is done ahead of SDK init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(dataDirectorySuffix);
        }
        testLog("initSDK userId = " + currentSocialId + ";appID = " + WuTongAppID);
        SNADS.initSDK(context, currentSocialId, WuTongAppID);
        Log.i(TAG, "0805 066");
    }

    // 设置游戏账号
    public void setUserId(String currentSocialId) {
        Log.i(TAG, "0805 067");
        testLog("setUserId userId = " + currentSocialId);
        SNADS.setUserId(currentSocialId);
        Log.i(TAG, "0805 068");
    }

    // 用户事件发生后调用
    public void onUserEvent(int code) {
        Log.i(TAG, "0805 069");
        UserEvent event = getUserEvent(code);
        testLog("onUserEvent event = " + event);
        SNADS.onUserEvent(event);
        Log.i(TAG, "0805 070");
    }

    // 用户事件码转成用户事件
    public UserEvent getUserEvent(int code) {
        Log.i(TAG, "0805 071");
        // Code 1 and any code other than 2 give REGISTER, and 2 gives LOGIN; for example 0 or 7
        // both report REGISTER.
        UserEvent event = UserEvent.REGISTER;

        switch (code) {
            case 1:
                event = UserEvent.REGISTER;
                break;
            case 2:
                event = UserEvent.LOGIN;
                break;
        }

        return event;
    }

    // 在游戏界面里申请权限
    public void requestPermissionsIfNeed(Activity activity) {
        Log.i(TAG, "0805 072");
        testLog("requestPermissionsIfNeed ");
        SNADS.requestPermissionsIfNeed(activity);
        Log.i(TAG, "0805 073");
    }

    // 在游戏界面里接收权限回调
    public void onRequestPermissionResult(Activity activity, int code, String[] permissions, int[] results) {
        Log.i(TAG, "0805 074");
        testLog("onRequestPermissionResult requestCode = " + code);
        // Forwards the activity's permission result unchanged; code is the request code from that
        // callback.
        SNADS.onRequestPermissionResult(activity, code, permissions, results);
        Log.i(TAG, "0805 075");
    }

    public void onWithdraw(String currentSocialId, float amount, String withdrawOrderId) {
        Log.i(TAG, "0805 076");
        testLog("onWithdraw userId = " + currentSocialId + "; amount = " + amount + ";orderId = " + withdrawOrderId);
        // The channel is fixed to WithdrawChannel.WECHAT for every call, and the float amount is
        // passed through unchanged.
        SNADS.onWithdraw(currentSocialId, amount, WithdrawChannel.WECHAT, withdrawOrderId);
        Log.i(TAG, "0805 077");
    }

    // topOn广告show回调，view是TopOn广告的父布局
    public void showAd(View view, ATAdInfo adInfo, int code, double ecpm) {
        Log.i(TAG, "0805 078");
        // 广告平台
        AdPlatform adPlatform = getAdPlatform(adInfo);
        // 代码位ID，不能使用placementId，一律使用adsourceId
        String placementId = SNEvent.getTopOnRealAdId(adInfo);
        // Onshow回调adInfo中的showId
        String showId = adInfo.getShowId();
        // 广告类型
        AdType adType = getAdType(code);

        // The ecpm parameter is replaced by the value SNADS.getAdEcpm returns for this platform,
        // type and ad id, and only that value is reported.
        ecpm = getAdEcpm(adPlatform, adType, placementId, ecpm);
        testLog("showAd adPlatform = " + adPlatform + "; adType = " + adType + "; ecpm = " + ecpm + "; showId = " + showId);
        // Each show gives two reports: SNADS.showAd with the parent view and the adjusted eCPM,
        // then onTopOnAdShow with the raw ad info.
        SNADS.showAd(view, adPlatform, placementId, ecpm, showId);

        //TopOn展示上报
        SNADS.onTopOnAdShow(adType, adInfo);
        Log.i(TAG, "0805 079");
    }

    /**
     * Does the same lookups as showAd but sends neither eCPM nor view; code follows getAdType, for
     * example 6 for splash.
     */
    public void clickAd(ATAdInfo adInfo, int code) {
        Log.i(TAG, "0805 080");
        // 广告平台
        AdPlatform adPlatform = getAdPlatform(adInfo);
        // 代码位ID，不能使用placementId，一律使用adsourceId
        String placementId = SNEvent.getTopOnRealAdId(adInfo);
        // Onshow回调adInfo中的showId
        String showId = adInfo.getShowId();
        // 广告类型
        AdType adType = getAdType(code);
        testLog("clickAd adPlatform = " + adPlatform + "; adType = " + adType + "; showId = " + showId);
        SNADS.clickAd(adPlatform, placementId, showId);
        Log.i(TAG, "0805 081");
    }

    public double getAdEcpm(AdPlatform adPlatform, AdType adType, String placementId, double ecpm) {
        Log.i(TAG, "0805 082");
        return SNADS.getAdEcpm(adPlatform, adType, placementId, ecpm);
    }


    /**
     * The platform is taken from the ad info by SNEvent, not from the network firm id.
     */
    public AdPlatform getAdPlatform(ATAdInfo adInfo) {
        Log.i(TAG, "0805 083");
        return SNEvent.getTopOnRealAdPlatform(adInfo);
    }

    /**
     * Codes 1 to 6 map to reward video, full-screen video, interstitial, native, banner and
     * splash; any other code, such as 0, falls back to SPLASH.
     */
    public AdType getAdType(int code) {
        Log.i(TAG, "0805 084");
        AdType adType = AdType.SPLASH;

        switch (code) {
            case 1:
                adType = AdType.REWARD_VIDEO;
                break;
            case 2:
                adType = AdType.FULL_SCREEN_VIDEO;
                break;
            case 3:
                adType = AdType.INTERSTITIAL;
                break;
            case 4:
                adType = AdType.NATIVE;
                break;
            case 5:
                adType = AdType.BANNER;
                break;
            case 6:
                adType = AdType.SPLASH;
                break;
        }
        return adType;
    }

    /****************************************************************以下动态阈值**********************************************************************/
    //检测用户是否是风险用户
    public void isRiskUser() {
        Log.i(TAG, "0805 061");
        // The result arrives in a callback, so this method returns before the check finishes; only
        // a risky result reaches the game, as a "simulator" event with value "20", while a
        // non-risky one is just logged.
        SNADS.isRiskUser(isRisk -> {
            Log.i(TAG, "0805 062");
            if (isRisk) {
                testLog("isRiskUser ：true");
                Log.i(TAG, "0805 063");
                MainActivity.nativeAndroid.callExternalInterface("simulator", "20");
            } else {
                testLog("isRiskUser ：false");
                Log.i(TAG, "0805 064");
            }
        });
    }

    /*****************************************激励视频动态广告位*************************************/
    // 动态获取激励视频广告位ID，传参为展示位ID，用游戏的广告展示位
    public String getRewardVideoId(int scene, String reserveAdSourceId) {
        Log.i(TAG, "0805 085");
        // An empty reserveAdSourceId selects the one-argument lookup; any other value goes on as
        // the second argument. A null reserveAdSourceId throws NullPointerException at equals. The
        // same rule holds for the interstitial, banner, native and splash lookups below.
        String placementId = reserveAdSourceId.equals("") ? SNADS.getRewardVideoPlacementId(scene) : SNADS.getRewardVideoPlacementId(scene, reserveAdSourceId);
        testLog("getRewardVideoId sceneId = " + scene + "; defaultId = " + reserveAdSourceId + "; placementId = " + placementId);
        Log.i(TAG, "0805 086");
        return placementId;
    }

    //插屏广告动态广告位
    public String getInterstitialId(int scene, String reserveAdSourceId) {
        Log.i(TAG, "0805 087");
        String placementId = reserveAdSourceId.equals("") ? SNADS.getInterstitialPlacementId(scene) : SNADS.getInterstitialPlacementId(scene, reserveAdSourceId);
        testLog("getInterstitialId sceneId = " + scene + "; defaultId = " + reserveAdSourceId + "; placementId = " + placementId);
        Log.i(TAG, "0805 088");
        return placementId;
    }

    //banner广告动态广告位
    public String getBannerId(int scene, String reserveAdSourceId) {
        Log.i(TAG, "0805 089");
        String placementId = reserveAdSourceId.equals("") ? SNADS.getBannerPlacementId(scene) : SNADS.getBannerPlacementId(scene, reserveAdSourceId);
        testLog("getBannerId sceneId = " + scene + "; defaultId = " + reserveAdSourceId + "; placementId = " + placementId);
        Log.i(TAG, "0805 090");
        return placementId;
    }

    //原生广告动态广告位
    public String getNativeId(int scene, String reserveAdSourceId) {
        Log.i(TAG, "0805 091");
        String placementId = reserveAdSourceId.equals("") ? SNADS.getNativePlacementId(scene) : SNADS.getNativePlacementId(scene, reserveAdSourceId);
        testLog("getNativeId sceneId = " + scene + "; defaultId = " + reserveAdSourceId + "; placementId = " + placementId);
        Log.i(TAG, "0805 092");
        return placementId;
    }

    //开屏广告动态广告位
    public String getSplashId(int scene, String reserveAdSourceId) {
        Log.i(TAG, "0805 093");
        // For example, scene 3 with reserve "" calls getSplashPlacementId(3), while reserve "x"
        // calls getSplashPlacementId(3, "x").
        String placementId = reserveAdSourceId.equals("") ? SNADS.getSplashPlacementId(scene) : SNADS.getSplashPlacementId(scene, reserveAdSourceId);
        testLog("getSplashId sceneId = " + scene + "; defaultId = " + reserveAdSourceId + "; placementId = " + placementId);
        Log.i(TAG, "0805 094");
        return placementId;
    }
}
