// Stand-in for the WuTong (SNADS) ad and report SDK, which no registry serves. It sends nothing:
// each report is kept in order (getReports) where a run can read it; placement ids are made from
// the app id, the ad type and the game's scene; the risk check answers "not risky" unless a
// test's own call sets it.
package com.sntech.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.sntech.event.SNEvent;
import com.sntech.net.constant.NetConstants;

import java.util.ArrayList;
import java.util.List;

public class SNADS {
    private static String TAG = "SNADS";
    private static String appId = "";
    private static String userId = "";
    private static boolean riskUser = false;
    private static final List<String> reports = new ArrayList<>();

    public static void initSDK(Context context, String currentSocialId, String wuTongAppId) {
        appId = wuTongAppId;
        userId = currentSocialId;
        NetConstants.context = context.getApplicationContext();
        NetConstants.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        NetConstants.channelId = wuTongAppId;
        report("init|" + wuTongAppId + "|" + currentSocialId);
    }

    public static void setUserId(String currentSocialId) {
        userId = currentSocialId;
    }

    public static void onUserEvent(SNEvent.UserEvent event) {
        report("userEvent|" + event + "|" + userId);
    }

    public static void requestPermissionsIfNeed(Activity activity) {
        report("requestPermissions");
    }

    public static void onRequestPermissionResult(Activity activity, int code, String[] permissions, int[] results) {
        report("permissionResult|" + code);
    }

    public static void onWithdraw(String currentSocialId, float amount, SNEvent.WithdrawChannel channel, String orderId) {
        report("withdraw|" + currentSocialId + "|" + amount + "|" + channel + "|" + orderId);
    }

    public static void showAd(View view, SNEvent.AdPlatform platform, String placementId, double ecpm, String showId) {
        report("showAd|" + platform + "|" + placementId + "|" + ecpm + "|" + showId);
    }

    public static void onTopOnAdShow(SNEvent.AdType adType, ATAdInfo adInfo) {
        report("topOnShow|" + adType + "|" + adInfo.getNetworkPlacementId());
    }

    public static void clickAd(SNEvent.AdPlatform platform, String placementId, String showId) {
        report("clickAd|" + platform + "|" + placementId + "|" + showId);
    }

    public static double getAdEcpm(SNEvent.AdPlatform platform, SNEvent.AdType adType, String placementId, double ecpm) {
        return ecpm;
    }

    public static void isRiskUser(final RiskUserCallback callback) {
        final boolean isRisk = riskUser;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(isRisk));
    }

    public static String getRewardVideoPlacementId(int scene) {
        return placementId("reward", scene);
    }

    public static String getRewardVideoPlacementId(int scene, String reserveAdSourceId) {
        return appId.isEmpty() ? reserveAdSourceId : placementId("reward", scene);
    }

    public static String getInterstitialPlacementId(int scene) {
        return placementId("inter", scene);
    }

    public static String getInterstitialPlacementId(int scene, String reserveAdSourceId) {
        return appId.isEmpty() ? reserveAdSourceId : placementId("inter", scene);
    }

    public static String getBannerPlacementId(int scene) {
        return placementId("banner", scene);
    }

    public static String getBannerPlacementId(int scene, String reserveAdSourceId) {
        return appId.isEmpty() ? reserveAdSourceId : placementId("banner", scene);
    }

    public static String getNativePlacementId(int scene) {
        return placementId("native", scene);
    }

    public static String getNativePlacementId(int scene, String reserveAdSourceId) {
        return appId.isEmpty() ? reserveAdSourceId : placementId("native", scene);
    }

    public static String getSplashPlacementId(int scene) {
        return placementId("splash", scene);
    }

    public static String getSplashPlacementId(int scene, String reserveAdSourceId) {
        return appId.isEmpty() ? reserveAdSourceId : placementId("splash", scene);
    }

    private static String placementId(String type, int scene) {
        return appId + "_" + type + "_" + scene;
    }

    private static void report(String line) {
        Log.i(TAG, line);
        reports.add(line);
    }

    // ---- for tests ----

    public static List<String> getReports() {
        return reports;
    }

    public static void setRiskUser(boolean isRisk) {
        riskUser = isRisk;
    }
}
