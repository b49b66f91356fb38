/*
 * Wraps the AnyThink ad SDK for an Egret game hosted by MainActivity, managing rewarded video,
 * interstitial, full-screen (a second ATInterstitial placement), banner and native express ads.
 * The game drives it through named callbacks registered in initEgretForTopon, and hears back
 * through MainActivity.nativeAndroid.callExternalInterface events such as RewardVideoAdLoaded or
 * InterAdDismiss. While MainActivity reports a first load, the load callbacks chain each loader in
 * the order reward, express, interstitial, banner, full screen, and the full-screen callbacks end
 * that phase. Afterwards, failed or closed ads are queued in interOrFullList or
 * bannerOrExpressList and reloaded either at once or after 10 seconds. setGameActivity must run
 * first, since every load path dereferences the activity.
 */
package com.talbetec.mz;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * All ad state lives in instance fields shared by SDK listeners, Egret bridge callbacks and
 * Handler runnables; new Handler() binds to the Looper of the thread that calls the loader, so
 * delayed reloads run on that thread.
 */
public class TopOnCollection {
    /**
     * Tag for most log lines; queue diagnostics go through testLog under a separate tag.
     */
    private static String TAG = "TopOnCollection";

    /**
     * Native loader from the latest loadExpressAd; loadExpressView pulls the loaded NativeAd from
     * it.
     */
    private ATNative atNatives;

    /**
     * Stamped only when a reward ad finishes loading, so RewardLoadedTime reports seconds since
     * the previous successful reward load.
     */
    private long loadTime;

    /**
     * Host activity supplying the banner and express containers, the first-load flag and the
     * shared last-show timestamp; set by setGameActivity.
     */
    private MainActivity newMainActivity;

    //是否服务器奖励
    private boolean isServer = true;
    /**
     * Placeholder until the loadRewardVideo callback supplies the first field of its parameter;
     * sent as user_id in the reward local extras.
     */
    private String userId = "user123";

    // ============================激励视频=========================
    private ATRewardVideoAd mRewardVideoAd = null;
    /**
     * Stays empty until setRewardAdID runs; loadRewardAd returns without requesting while it is
     * empty.
     */
    private String rewardAdID = "";
    // 广告视频播放完毕标记位
    private boolean isVideoComplete = false;
    private long loadRewardTime = 0;
    /**
     * Counts reward load failures; showRewardAd resets it to zero when an ad is actually shown.
     */
    private int rewardErrorCount = 0;

    /**
     * True from a request until onRewardedVideoAdLoaded; a load failure does not clear it, so
     * showRewardAd then returns early and leaves retrying to the 10 second timer.
     */
    private boolean rewardIsLoading = false;
    /**
     * Set by a click during the current playback and sent as the last field of videoComplete;
     * cleared at every close.
     */
    private boolean videoAdClickedFlag = false;


    // ============================插屏广告=====================
    private String interAdID = "";
    private ATInterstitial mInterstitialAd = null;
    /**
     * When true, loadInterOrFull waits 10 seconds before reloading the interstitial instead of
     * reloading at once.
     */
    private boolean interLoadIsError = false;
    /**
     * Time of the latest interstitial load failure.
     */
    private long interLoadErrorTime = 0;
    /**
     * Incremented per interstitial load failure and reset when an interstitial is shown.
     */
    private int interdErrorCount = 0;

    /**
     * True while an interstitial request is outstanding; showInterAd does not queue another reload
     * while it is set.
     */
    private boolean isLoadInter = true;



    // ============================banner广告=====================
    private ATBannerView mBannerView = null;
    /**
     * Banner height in dp, turned into pixels by dip2px for the key_height extra.
     */
    private float bannerAdHeight = 60;
    private String bannerAdID = "";
    /**
     * Impression info from the latest onBannerShow; cleared on each load so showBannerAd only
     * reports an impression seen for the current ad.
     */
    private ATAdInfo bannerAtAdInfo = null;
    /**
     * One-shot report flag: showBannerAd sets it, and whichever of showBannerAd or onBannerShow
     * reports first clears it; hide and close clear it as well.
     */
    private boolean isShowBannerReport = false;
    /**
     * Starts true, so showBannerAd does nothing until the first onBannerLoaded.
     */
    private boolean isBannerLoading = true;
    /**
     * Blocks closeBannerAd from queuing a second reload until the banner loads again.
     */
    private boolean isBannerClose = false;
    /**
     * Stamped on every banner load result; the hideBannerAd callback compares its age with
     * bannerLoadCDTime.
     */
    private long bannerTimeShow = 0;
    /**
     * Game-supplied label appended to the bannerAdShow event.
     */
    private String bannerType = "";
    /**
     * Seconds after a banner load result beyond which hiding becomes a close plus reload; default
     * 15, changeable from the game.
     */
    private int bannerLoadCDTime = 15;


    // ============================ExpressAd广告=====================
    private String expressAdID = "";
    /**
     * Currently rendered native ad; the previous one is destroyed when loadExpressView replaces
     * it.
     */
    private NativeAd mNativeAd = null;
    /**
     * Impression info for mNativeAd; cleared when a new ad replaces it.
     */
    private ATAdInfo mNativeAdATAdInfo = null;
    private boolean isShowExpressReport = false;
    /**
     * Container view rebuilt on each loadExpressView into which the native ad is rendered.
     */
    private ATNativeAdView anyThinkNativeAdView = null;
    /**
     * Express height in dp; loadExpressAd subtracts two 10 dp margins after conversion.
     */
    private float expressAdHeight = 320;
    /**
     * True while a native request is outstanding; showExpressAd and closeExpressAd return early
     * while it is set.
     */
    private boolean isLoadExpress = false;
    /**
     * Blocks closeExpressAd from queuing a second reload until a native ad loads again.
     */
    private boolean isExpressClose = false;
    /**
     * Whether the game currently wants the express ad visible; loadExpressView uses it for the
     * initial visibility of a freshly rendered view.
     */
    private boolean isShowExpress = false;

    /**
     * Stamped on every express load result; the expressAdHide callback compares its age with
     * expressLoadCDTime.
     */
    private long expressTimeShow = 0;
    private String expressType = "";
    /**
     * Seconds after an express load result beyond which hiding becomes a close plus reload;
     * default 15.
     */
    private int expressLoadCDTime = 15;

    // ============================全屏广告=====================
    private String fullScreenAdID = "";
    /**
     * Separate ATInterstitial used for the full-screen placement.
     */
    private ATInterstitial mFullScreenAd = null;
    /**
     * When true, loadInterOrFull waits 10 seconds before reloading the full-screen ad.
     */
    private boolean fullLoadIsError = false;
    private long fullLoadErrorTime = 0;
    private int fullErrorCount = 0;

    /**
     * Set when a full-screen request starts and cleared on load; showFullScreenAd does not queue
     * another reload while it is set.
     */
    private boolean isFullLoading = false;

    // 待重新加载的插屏(1)/全屏(2)队列
    private ArrayList<Integer> interOrFullList = new ArrayList<Integer>();

    // 待重新加载的banner(2)/信息流(3)队列
    private ArrayList<Integer> bannerOrExpressList = new ArrayList<Integer>();



    //rewardVideo start

    private void loadRewardAd() {
        // Builds a fresh ATRewardVideoAd for rewardAdID, wires its listener, applies local extras
        // and requests a load; with an empty id it only logs, so the first-load chain does not
        // advance from here.
        if(rewardAdID.equals("")){
            Log.i(TAG, "loadRewardAd:id is null");
            return;
        }
        // Set before the SDK call so showRewardAd does not queue a second request meanwhile.
        rewardIsLoading = true;
        mRewardVideoAd = new ATRewardVideoAd(newMainActivity, rewardAdID);
        // 初始化监听事件
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdLoaded");
                String ecpm = "";
                // ecpm stays an empty string when the SDK has no top ad info yet.
                if (mRewardVideoAd.checkAdStatus() != null && mRewardVideoAd.checkAdStatus().getATTopAdInfo() != null) {
                    double cpm = mRewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm();
                    ecpm = String.valueOf(cpm);
                }

                // The empty RewardVideoAdLoaded is also sent on failure, so the game gets it
                // whenever a request ends; only the success variant carries the ecpm.
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoadedSuccess", ecpm);


                // First step of the startup chain: once the reward request ends, the express ad
                // loads unless a native ad already exists.
                if(newMainActivity.getIsFirstLoad()){//第一次进游戏
                    //首次加载顺序：激励视频 -> 信息流 -> 插屏 -> banner -> 全屏
                    if(mNativeAd != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadExpressAd();
                    }

                }else{//不是第一次进游戏
                    // Example: previous success stamped at 100,000 ms and now 145,300 ms gives
                    // 45,300 ms, reported as 45 seconds.
                    int totalTime = Long.valueOf((System.currentTimeMillis() - loadTime)).intValue() / 1000;
                    MainActivity.nativeAndroid.callExternalInterface("RewardLoadedTime", String.valueOf(totalTime));
                }

                loadTime = System.currentTimeMillis();

                rewardIsLoading = false;
            }
            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                // The SDK's AdError.printStackTrace returns the error description used as text
                // here and in the event below.
                String errorStr = error.printStackTrace();
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdFailed=" + errorStr);

                // AdLoadFailInfo carries the placement id, the callback name and the error, joined
                // by the |*| separator; every ad kind uses this format.
                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", rewardAdID + "|*|onRewardedVideoAdFailed|*|" + errorStr);



                isVideoComplete = false;
                // Tells the game the request ended even though nothing loaded.
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");

                // The startup chain advances on failure as well as on success.
                if(newMainActivity.getIsFirstLoad()){
                    if(mNativeAd != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadExpressAd();
                    }
                }

                // rewardIsLoading stays true from the request, so showRewardAd waits for this 10
                // second retry.
                rewardErrorCount++;
                loadRewardForError();
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayStart");

                double ecpm = atAdInfo.getEcpm();

                // Reports the impression to the Wt SDK with kind code 1, used for reward video
                // throughout this class.
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().showAd(null, atAdInfo, 1, ecpm);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayEnd");

            }
            @Override
            public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo atAdInfo) {
                String errorStr = error.printStackTrace();
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayFailed=" + errorStr);

                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", rewardAdID + "|*|onRewardedVideoAdPlayFailed|*|" + errorStr);
                // Marks a load in progress before scheduling the 10 second retry, so showRewardAd
                // does not queue another one.
                isVideoComplete = false;
                rewardIsLoading = true;

                loadRewardForError();

                // Tells the game which network placement failed to play.
                MainActivity.nativeAndroid.callExternalInterface("rewardVideoPlayFailed", atAdInfo.getNetworkPlacementId());
            }
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Builds the result payload for the game before deciding whether the reward was
                // earned.
                String adString = AFApplication.getInstance().getAdString();
                String cpm = Double.toString(atAdInfo.getEcpm());
                int firmId = atAdInfo.getNetworkFirmId();
                String adnName = "";
                // Maps three network firm ids to short labels and otherwise uses the number as
                // text, so firm id 42 yields the label "42"; the same mapping recurs in the other
                // show and close callbacks.
                if (firmId == 15) {
                    adnName = "csj";
                } else if (firmId == 28) {
                    adnName = "ks";
                } else if (firmId == 8) {
                    adnName = "gdt";
                } else {
                    adnName = Integer.toString(firmId);
                }
                String placementId = atAdInfo.getNetworkPlacementId();

                // Example payload when rewarded after a click:
                // label;0;placementId;adString;12.5;1.
                String videoAdClickedString = videoAdClickedFlag ? "1" : "0";

                // The reward is granted only if onReward fired before the close; otherwise the
                // player gets a toast and the game gets videoClose.
                if (isVideoComplete) {
                    MainActivity.nativeAndroid.callExternalInterface("videoComplete", adnName + ";0;" + placementId + ";" + adString + ";" + cpm + ";" + videoAdClickedString);
                    isVideoComplete = false;
                } else {
                    MainActivity.tToast.showLToast("未完成广告观看条件，不能获得奖励");
                    MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                }
                videoAdClickedFlag = false;

                // Restarts the shared 1 second debounce measured by the showVideo and
                // fullScreenAdShow callbacks.
                newMainActivity.updateShowAdTime();

                // Marks a load in progress, then reloads the same ad object 600 ms later; extras
                // are set again because they are applied per load.
                rewardIsLoading = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRewardLocalExtra();

                        mRewardVideoAd.load();
                    }
                }, 600);
            }
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadRewardAd:onRewardedVideoAdPlayClicked");
                // Remembered until close so videoComplete can report the click.
                videoAdClickedFlag = true;

                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().clickAd(atAdInfo, 1);
                }
            }
            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // Read by onRewardedVideoAdClosed to decide between videoComplete and videoClose.
                isVideoComplete = true;
            }
        });
        // 在load之前设置本地参数

        setRewardLocalExtra();

        //开始加载广告
        mRewardVideoAd.load();

        // Tells the game a reward request has started.
        MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdRequest", "");
    }

    /**
     * Shows a cached reward video, or tells the game it is unavailable and makes sure a reload is
     * pending.
     */
    public void showRewardAd(MainActivity _activity) {

        // A null ad means loadRewardAd has not run; during the first load the startup chain
        // creates it, so nothing is requested here.
        if (mRewardVideoAd == null) {
            if(!newMainActivity.getIsFirstLoad()){
                loadRewardAd();
            }
            return;
        }

        if (mRewardVideoAd.isAdReady()) { // 广告是否缓存成功，如果成功将展示广告
            Log.i(TAG, "showRewardAd:show");

            // A successful show resets the failure streak.
            rewardErrorCount = 0;

            // Show log kind 1 is used for reward video, 0 for the other ad kinds.
            adShowlogForCq(rewardAdID, 1);

            mRewardVideoAd.show(_activity);
        } else {
            Log.i(TAG, "showRewardAd:Not Loaded");

            // The game is told the video closed and that an ad is still loading, so it does not
            // wait for a reward.
            MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
            MainActivity.nativeAndroid.callExternalInterface("adLoading", "");


            // A request is already in flight or awaiting its scheduled retry.
            if(rewardIsLoading){//正在加载中
                return;
            }

            // Retries after 10 seconds only when the SDK reports it is not loading.
            if(mRewardVideoAd.checkAdStatus() != null && !mRewardVideoAd.checkAdStatus().isLoading()){
                loadRewardForError();
            }
        }
    }

    //rewardVideo end


    //interstitial start

    private void loadInterAd() {
        // With no id the game is told the interstitial was dismissed so it does not wait, and the
        // startup chain still moves on to the banner.
        if(interAdID.equals("")){
            Log.i(TAG, "loadInterAd:id is null");
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");

            if(newMainActivity.getIsFirstLoad()){
                if(mBannerView != null){
                    Log.d(TAG,"no first Load");
                }else{
                    loadBannerAd();
                }
            }
            return;
        }

        // Marked before the request so showInterAd does not queue a duplicate.
        isLoadInter = true;
        mInterstitialAd = new ATInterstitial(newMainActivity, interAdID);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "loadInterAd:onInterstitialAdLoaded");

                // Startup chain step: interstitial done, banner next, unless a banner view already
                // exists.
                if(newMainActivity.getIsFirstLoad()){
                    if(mBannerView != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadBannerAd();
                    }
                }else{
                    // Outside the first load, a successful load drops the queue entry that
                    // requested it; e.g. [1] becomes [].
                    if(interOrFullList != null && interOrFullList.size() > 0){
                        interOrFullList.remove(0);
                    }
                }

                // InterAdLoaded is also sent on failure, so it tells the game the request ended;
                // InterAdLoadedSuccess is sent only here.
                MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("InterAdLoadedSuccess", "");

                interLoadIsError = false;
                isLoadInter = false;

            }
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                String errorString = adError.printStackTrace();
                Log.i(TAG, "loadInterAd:onInterstitialAdLoadFail=" + errorString);

                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", interAdID + "|*|onInterstitialAdLoadFail|*|" + errorString);


                // Trace after a close queued [1]: this add gives [1,1], loadInterOrFull(false)
                // pops one to leave [1], and with the error flag set the reload runs in 10
                // seconds; during the first load the entry stays queued because only the banner is
                // started.
                interOrFullList.add(1);

                MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");

                // The error flag makes loadInterOrFull delay the reload by 10 seconds.
                interLoadIsError = true;
                interLoadErrorTime = System.currentTimeMillis();
                interdErrorCount++;

                if(newMainActivity.getIsFirstLoad()){
                    if(mBannerView != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadBannerAd();
                    }
                }else{
                    loadInterOrFull(false);
                }
            }
            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdClicked");
                // Forwards the click to the game, then to the Wt SDK with kind code 3, used for
                // interstitials.
                MainActivity.nativeAndroid.callExternalInterface("InterAdClick", "");

                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().clickAd(atAdInfo, 3);
                }
            }
            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdShow");


                double ecpm = atAdInfo.getEcpm();
                int firmId = atAdInfo.getNetworkFirmId();
                String adnName = "";
                if (firmId == 15) {
                    adnName = "csj";
                } else if (firmId == 28) {
                    adnName = "ks";
                } else if (firmId == 8) {
                    adnName = "gdt";
                } else {
                    adnName = Integer.toString(firmId);
                }
                String placementId = atAdInfo.getNetworkPlacementId();
                // Sent when the ad shows, as label;placementId;ecpm.
                MainActivity.nativeAndroid.callExternalInterface("InterAdComplete", adnName + ";" + placementId + ";" + ecpm);

                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().showAd(null, atAdInfo, 3, ecpm);
                }
            }
            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdClose");

                // Tells the game the ad closed, then queues an entry 1 and reloads at once; the
                // close path leaves the entry at the head until onInterstitialAdLoaded removes it.
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");

                interOrFullList.add(1);
                loadInterOrFull(true);
            }


            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdVideoStart");
            }
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Log.i(TAG, "loadInterAd:onInterstitialAdVideoEnd");
            }
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                String errorString = adError.printStackTrace();
                Log.i(TAG, "loadInterAd:onInterstitialAdVideoError=" + errorString);

                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", interAdID + "|*|onInterstitialAdVideoError|*|" + errorString);

                // Video playback errors are handled like a close: the game is released and a
                // reload is queued at once.
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");

                // Marked before queuing so showInterAd will not add another entry meanwhile.
                isLoadInter = true;

                interOrFullList.add(1);
                loadInterOrFull(true);
            }
        });

        mInterstitialAd.load();

        MainActivity.nativeAndroid.callExternalInterface("InterAdRequest", "");
    }

    /**
     * Shows a cached interstitial, or dismisses at once and makes sure a reload is pending; the
     * game always gets InterAdDismiss when nothing is shown.
     */
    public void showInterAd(MainActivity _activity) {
        Log.i(TAG, "showInterAd:11111111111");

        // A null ad means loadInterAd has not run; outside the first load it is created here.
        if (mInterstitialAd == null) {
            Log.i(TAG, "showInterAd:222222222");

            if(!newMainActivity.getIsFirstLoad()){
                loadInterAd();

                Log.i(TAG, "showInterAd:333333333");
            }

            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");

            return;
        }

        // On show the failure streak is reset and the error flag cleared, so a later reload from
        // the close callback runs without delay.
        if (mInterstitialAd.isAdReady()) { // 广告是否缓存成功，如果成功将展示广告
            Log.i(TAG, "showInterAd:show");

            interdErrorCount = 0;
            adShowlogForCq(interAdID, 0);

            mInterstitialAd.show(_activity);
            interLoadIsError = false;
        } else {
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
            Log.i(TAG, "showInterAd:44444444");

            // A request is already outstanding.
            if(isLoadInter){
                return;
            }

            Log.i(TAG, "showInterAd:55555555555");

            // Queues an entry 1 and reloads at once, but only when the SDK reports it is idle.
            if(mInterstitialAd.checkAdStatus() != null && !mInterstitialAd.checkAdStatus().isLoading()){
                isLoadInter = true;
                interOrFullList.add(1);
                Log.i(TAG, "showInterAd:66666666");
                loadInterOrFull(true);
            }
        }
    }

    //interstitial end

    //fullScreen start
    private void loadFullScreenAd() {
        // With no id the first-load phase ends here, since the full-screen ad is the last step of
        // the startup chain.
        if(fullScreenAdID.equals("")){
            Log.i(TAG, "loadFullScreenAd:id is null");
            if(newMainActivity.getIsFirstLoad()){
                newMainActivity.setIsFirstLoad(false);
            }
            return;
        }

        // Marked before the request so showFullScreenAd does not queue a duplicate.
        isFullLoading = true;
        mFullScreenAd = new ATInterstitial(newMainActivity, fullScreenAdID);
        mFullScreenAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // The first full-screen load result ends the first-load phase; afterwards a
                // success drops the queue entry that requested it.
                if(newMainActivity.getIsFirstLoad()){
                    newMainActivity.setIsFirstLoad(false);
                }else{
                    if(interOrFullList != null && interOrFullList.size() > 0){
                        interOrFullList.remove(0);
                    }
                }

                // cpm stays an empty string when the SDK has no top ad info.
                String cpm = "";
                if (mFullScreenAd.checkAdStatus() != null && mFullScreenAd.checkAdStatus().getATTopAdInfo() != null) {
                    double ecpm = mFullScreenAd.checkAdStatus().getATTopAdInfo().getEcpm();
                    cpm = String.valueOf(ecpm);
                }

                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoadedSuccess", cpm);

                // Clearing the error flag lets later queued reloads run without the 10 second
                // delay.
                fullLoadIsError = false;
                isFullLoading = false;

                // When entries remain, loadInterOrFull(false) removes the head entry before
                // looking at what is left.
                if(interOrFullList != null && interOrFullList.size() > 0){
                    loadInterOrFull(false);
                }
            }
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                String errorString = adError.printStackTrace();
                Log.i(TAG, "loadFullScreenAd:onInterstitialAdLoadFail=" + errorString);

                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", fullScreenAdID + "|*|onInterstitialAdLoadFail|*|" + errorString);


                // A failed load also ends the first-load phase, so the chain cannot stall on it.
                if(newMainActivity.getIsFirstLoad()){
                    newMainActivity.setIsFirstLoad(false);
                }

                // FullScreenAdLoaded tells the game the request ended; no success event is sent
                // here.
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");

                fullLoadIsError = true;
                fullLoadErrorTime = System.currentTimeMillis();
                fullErrorCount++;

                // Trace from a close that queued [2]: adding gives [2,2], loadInterOrFull(false)
                // pops to [2], and with the error flag set the reload runs after 10 seconds.
                interOrFullList.add(2);
                loadInterOrFull(false);
            }
            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                // Click reports go to the game and to the Wt SDK with kind code 2, used for
                // full-screen ads.
                MainActivity.nativeAndroid.callExternalInterface("FullScreenClick", "");

                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().clickAd(atAdInfo, 2);
                }
            }
            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                MainActivity.nativeAndroid.callExternalInterface("FullScreenShow", "");

                double ecpm = atAdInfo.getEcpm();

                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().showAd(null, atAdInfo, 2, ecpm);
                }
            }
            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // FullScreenClose carries label;placementId;adString;cpm, built with the same firm
                // id mapping as the reward close.
                String adString = AFApplication.getInstance().getAdString();
                String cpm = Double.toString(atAdInfo.getEcpm());
                int firmId = atAdInfo.getNetworkFirmId();
                String adnName = "";
                if (firmId == 15) {
                    adnName = "csj";
                } else if (firmId == 28) {
                    adnName = "ks";
                } else if (firmId == 8) {
                    adnName = "gdt";
                } else {
                    adnName = Integer.toString(firmId);
                }
                String placementId = atAdInfo.getNetworkPlacementId();
                MainActivity.nativeAndroid.callExternalInterface("FullScreenClose", adnName + ";" + placementId + ";" + adString + ";" + cpm);

                // Restarts the shared debounce, then queues an entry 2 and reloads at once.
                newMainActivity.updateShowAdTime();
                interOrFullList.add(2);
                loadInterOrFull(true);
            }
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                //视频类广告，开始播放视频
            }
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                //视频类广告，结束播放视频
            }
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                String errorString = adError.printStackTrace();
                Log.i(TAG, "loadFullScreenAd:onInterstitialAdVideoError=" + errorString);
                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", fullScreenAdID + "|*|onInterstitialAdVideoError|*|" + errorString);

                // Marked as loading so showFullScreenAd will not queue another entry while this
                // reload is pending.
                isFullLoading = true;
                interOrFullList.add(2);
                loadInterOrFull(false);
            }
        });

        mFullScreenAd.load();

        MainActivity.nativeAndroid.callExternalInterface("FullScreenAdRequest", "");
    }



    /**
     * Shows a cached full-screen ad, or reports adLoading and makes sure a reload is pending.
     */
    public void showFullScreenAd(MainActivity _activity) {
        // During the first load the startup chain creates the ad, so only adLoading is sent.
        if (mFullScreenAd == null) {
            if(!newMainActivity.getIsFirstLoad()){
                loadFullScreenAd();
            }
            MainActivity.nativeAndroid.callExternalInterface("adLoading", "");
            return;
        }

        // On show the failure streak is reset and the error flag cleared.
        if (mFullScreenAd.isAdReady()) { // 广告是否缓存成功，如果成功将展示广告
            fullErrorCount = 0;

            adShowlogForCq(fullScreenAdID, 0);

            mFullScreenAd.show(_activity);

            fullLoadIsError = false;
        } else {
            // During the first load nothing is reported or queued; the startup chain is still
            // running.
            if(newMainActivity.getIsFirstLoad()){
                return;
            }

            Log.i(TAG, "showFullScreenAd:Not Loaded");
            MainActivity.nativeAndroid.callExternalInterface("adLoading", "");

            // A request is already outstanding.
            if(isFullLoading){//正在加载中
                return;
            }

            // Queues an entry 2 and reloads at once, only when the SDK reports it is idle.
            if(mFullScreenAd.checkAdStatus() != null && !mFullScreenAd.checkAdStatus().isLoading()){
                isFullLoading = true;
                interOrFullList.add(2);
                loadInterOrFull(true);
            }
        }
    }

    //fullScreen end

    //Banner start

    /**
     * 加载广告
     */
    private void loadBannerAd(){
        // With no id the startup chain skips ahead to the full-screen ad.
        if(bannerAdID.equals("")){
            Log.i(TAG, "loadBannerAd:id is null");
            if(newMainActivity.getIsFirstLoad()){
                if(mFullScreenAd != null){
                    Log.d(TAG,"no first Load");
                }else{
                    loadFullScreenAd();
                }
            }
            return;
        }


        // Blocks showBannerAd and closeBannerAd until a load result arrives.
        isBannerLoading = true;

        // The previous view is removed and destroyed before the new one is created, so this method
        // leaves at most one of its banner views in the container.
        if (mBannerView != null) {
            newMainActivity.getmBannerContainer().removeView(mBannerView);
            mBannerView.destroy();
        }
        mBannerView = new ATBannerView(newMainActivity);
        // The banner spans the full screen width; its height comes from bannerAdHeight, e.g. 60 dp
        // at density 3 gives 180 px.
        int width_px = newMainActivity.getResources().getDisplayMetrics().widthPixels;
        int height_px = dip2px(bannerAdHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_px, LayoutParams.WRAP_CONTENT);

        mBannerView.setLayoutParams(params);
        // Attached now but hidden at the end of this method; showBannerAd makes it visible.
        newMainActivity.getmBannerContainer().addView(mBannerView);
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "loadBannerAd:onBannerLoaded");

                // Clears the close guard and the stale impression info so the next show and close
                // act on this ad.
                isBannerClose = false;
                isBannerLoading = false;
                bannerAtAdInfo = null;

                // Startup chain step: banner done, full-screen next unless it already exists; the
                // game gets no banner events during the first load.
                if(newMainActivity.getIsFirstLoad()){
                    Log.i(TAG, "loadBannerAd:onBannerLoaded 000");
                    if(mFullScreenAd != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadFullScreenAd();
                    }
                }else{
                    Log.i(TAG, "loadBannerAd:onBannerLoaded 111");
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoadedSuccess", "");

                    if(bannerOrExpressList != null && bannerOrExpressList.size() > 0){
                        testLog("loadBannerAd:bannerOrExpressList=" + bannerOrExpressList);
                    }
                    Log.i(TAG, "loadBannerAd:onBannerLoaded 111");

                }
                // The load time starts the window that decides whether hiding closes and reloads.
                loadBannerTime();
            }

            @Override
            public void onBannerFailed(AdError errorCode) {
                String errorStr = errorCode.printStackTrace();
                Log.i(TAG, "loadBannerAd:onBannerFailed=" + errorStr);

                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", bannerAdID + "|*|onBannerFailed|*|" + errorStr);


                // The startup chain advances on failure too.
                if(newMainActivity.getIsFirstLoad()){
                    if(mFullScreenAd != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadFullScreenAd();
                    }
                }else{
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                }

                // Stamps the result time, then queues an entry 2; loadBannerOrExpress(false) pops
                // it and reloads the same view after 10 seconds.
                loadBannerTime();
                bannerOrExpressList.add(2);
                loadBannerOrExpress(false);
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.i(TAG, "loadBannerAd:onBannerClicked");

                // Clicks go to the game and to the Wt SDK with kind code 5, used for banners.
                MainActivity.nativeAndroid.callExternalInterface("bannerAdClick","");

                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().clickAd(entity, 5);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.i(TAG, "loadBannerAd:onBannerShow");
                // Kept so a later showBannerAd can report this impression.
                bannerAtAdInfo = entity;

                double ecpm = entity.getEcpm();
                int firmId = entity.getNetworkFirmId();
                String adnName = "";
                if (firmId == 15) {
                    adnName = "csj";
                } else if (firmId == 28) {
                    adnName = "ks";
                } else if (firmId == 8) {
                    adnName = "gdt";
                } else {
                    adnName = Integer.toString(firmId);
                }
                String placementId = entity.getNetworkPlacementId();
                // bannerAdShow carries label;placementId;ecpm;bannerType.
                MainActivity.nativeAndroid.callExternalInterface("bannerAdShow", adnName + ";" + placementId + ";" + ecpm + ";" + bannerType );

                // Show log kind 0, shared by interstitial, full-screen and banner ads.
                adShowlogForCq(bannerAdID, 0);

                // Reports only once per showBannerAd call, via the one-shot flag.
                if(isShowBannerReport && AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    isShowBannerReport = false;
                    Log.i(TAG, "loadBannerAd:onBannerShow  1111");
                    AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmBannerContainer(), entity, 5, ecpm);

                }
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                Log.i(TAG, "loadBannerAd:onBannerClose");

                // Empties the whole banner container, not only this view.
                newMainActivity.getmBannerContainer().removeAllViews();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                //广告自动展示间隔结束自动刷新广告成功
                Log.i(TAG, "loadBannerAd:onBannerAutoRefreshed");
            }

            @Override
            public void onBannerAutoRefreshFail(AdError errorCode) {
                //广告自动展示间隔结束自动刷新广告失败
                String errorStr = errorCode.printStackTrace();
                Log.i(TAG, "loadBannerAd:onBannerAutoRefreshFail=" + errorStr);

                // Auto-refresh failures are only reported; no reload is queued.
                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", bannerAdID + "|*|onBannerAutoRefreshFail|*|" + errorStr);

            }
        });

        // 通过本地参数传入广告宽高（px）
        Map<String, Object> extras = new HashMap<String, Object>();
        // Width and height in pixels go to the SDK as local extras, set together with the
        // placement id before loadAd.
        extras.put("key_width", width_px);
        extras.put("key_height",height_px);
        mBannerView.setPlacementId(bannerAdID);
        mBannerView.setLocalExtra(extras);
        mBannerView.loadAd();

        // Hidden right after the load starts, so the ad stays invisible until the game asks for
        // it.
        mBannerView.setVisibility(View.GONE);

        MainActivity.nativeAndroid.callExternalInterface("BannerAdRequest", "");
    }

    /**
     * 显示广告
     */
    public void showBannerAd(MainActivity _activity, String type){
        // A type such as "a;b" stores "b"; without a separator the whole string is stored; null or
        // empty keeps the previous label.
        if(type != null && !type.equals("")){
            String[] info = type.split(";");

            if(info.length > 1){
                bannerType = info[1];
            }else{
                bannerType = type;
            }
        }

        // Set before the loading check so a later onBannerShow can still report this request.
        isShowBannerReport = true;

        // Nothing is shown while a load is outstanding or before the first loadBannerAd.
        if(isBannerLoading || mBannerView == null){
            Log.i(TAG, "showBannerAd bannerAd is loading");
            return;
        }

        Log.i(TAG, "showBannerAd bannerType = " + type);

        // Clears the express container, so a banner show removes any express ad from screen.
        newMainActivity.getmExpressContainer().removeAllViews();

        // closeBannerAd detaches the view; it is reattached here with full screen width.
        if(mBannerView.getParent() == null){
            int width_px = newMainActivity.getResources().getDisplayMetrics().widthPixels;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_px, LayoutParams.WRAP_CONTENT);

            mBannerView.setLayoutParams(params);

            newMainActivity.getmBannerContainer().addView(mBannerView);

        }
        mBannerView.setVisibility(View.VISIBLE);

        Log.i(TAG, "showBannerAd:000000");

        // If the impression already happened, the report is sent now and the flag cleared, so
        // onBannerShow will not report it again.
        if(bannerAtAdInfo != null && isShowBannerReport){
            isShowBannerReport = false;
            double ecpm = bannerAtAdInfo.getEcpm();
            Log.i(TAG, "showBannerAd:1111111");

            if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                Log.i(TAG, "showBannerAd:222222");
                AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmBannerContainer(), bannerAtAdInfo, 5, ecpm);
            }
        }
    }

    /**
     * 隐藏广告
     */
    public void hideBannerAd(MainActivity _activity){

        // Only hides the view; it stays attached and no reload is queued.
        Log.i(TAG, "hideBannerAd");
        isShowBannerReport = false;

        if(mBannerView == null){
            return;
        }
        if(mBannerView.getParent() != null){
            mBannerView.setVisibility(View.GONE);
        }
    }


    /**
     * 关闭广告
     */
    public void closeBannerAd(MainActivity _activity){

        // Detaches the banner, then queues an immediate reload unless one is pending, the first
        // load is running, or a close already queued one.
        Log.i(TAG, "closeBannerAd");
        isShowBannerReport = false;

        newMainActivity.getmBannerContainer().removeView(mBannerView);

        if(isBannerLoading){
            return;
        }

        if(newMainActivity.getIsFirstLoad()){
            return;
        }

        if(isBannerClose){
            return;
        }

        // Set before queuing so repeated closes add only one entry; onBannerLoaded clears it.
        isBannerClose = true;
        bannerOrExpressList.add(2);
        loadBannerOrExpress(true);
    }

    //Banner end

    //expressAd start

    private void loadExpressAd(){

        // Requests a native express ad; with an empty id the startup chain moves straight on to
        // the interstitial.
        Log.i(TAG, "loadExpressAd:0000");
        if(expressAdID.equals("")){
            Log.i(TAG, "loadExpressAd:id is null");
            if(newMainActivity.getIsFirstLoad()){
                if(mInterstitialAd != null){
                    Log.d(TAG,"mInterstitialAd no first Load");
                }else{
                    loadInterAd();
                }
            }

            return;
        }

        // Blocks showExpressAd and closeExpressAd until a load result arrives.
        isLoadExpress = true;

        Log.i(TAG, "loadExpressAd:1111");


        // A new ATNative loader replaces the previous one on every call, including queued reloads.
        atNatives = new ATNative(newMainActivity, expressAdID, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.i(TAG, "loadExpressAd:onNativeAdLoaded");


                // Startup chain step: express done, interstitial next unless it already exists.
                if(newMainActivity.getIsFirstLoad()){
                    Log.i(TAG, "loadExpressAd:onNativeAdLoaded 000");
                    //首次加载：信息流之后加载插屏
                    if(mInterstitialAd != null){
                        Log.d(TAG,"no first Load");
                    }else{
                        loadInterAd();
                    }
                }else{
                    Log.i(TAG, "loadExpressAd:onNativeAdLoaded 111");
                    if(bannerOrExpressList != null && bannerOrExpressList.size() > 0){
                        testLog("loadExpressAd:bannerOrExpressList=" + bannerOrExpressList);
                    }
                }
                Log.i(TAG, "loadExpressAd:onNativeAdLoaded 222");

                // Flags are cleared before loadExpressView, which renders the new ad and reads
                // isShowExpress for its initial visibility.
                isLoadExpress = false;
                isExpressClose = false;
                loadExpressView();

                MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoadedSuccess", "");

                // Starts the window that decides whether hiding closes and reloads.
                loadExpressTime();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                String errorStr = adError.printStackTrace();
                Log.i(TAG, "loadExpressAd:onNativeAdLoadFail=" + errorStr);

                MainActivity.nativeAndroid.callExternalInterface("AdLoadFailInfo", expressAdID + "|*|onNativeAdLoadFail|*|" + errorStr);


                // During the first load with an interstitial already created, this returns early,
                // so neither ExpressAdLoaded nor a queued retry happens.
                if(newMainActivity.getIsFirstLoad()){
                    Log.i(TAG, "first loadInterAd");
                    if(mInterstitialAd != null){
                        return;
                    }
                    loadInterAd();
                }
                // Queues an entry 3; loadBannerOrExpress(false) pops it and rebuilds the loader
                // after 10 seconds.
                MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                loadExpressTime();
                bannerOrExpressList.add(3);
                loadBannerOrExpress(false);
            }
        });

        // Example at density 3: margin is 30 px and 320 dp becomes 960 px, giving a requested
        // height of 900 px.
        int margin = dip2px(10);
        int width_px = newMainActivity.getResources().getDisplayMetrics().widthPixels;
        int height_px = dip2px(expressAdHeight) - margin * 2;

        Map<String, Object> localParams = new HashMap<String, Object>();

        // 传入广告宽高（px）
        localParams.put("key_width", width_px);
        localParams.put("key_height", height_px);
        // The last two keys and their values are passed to the SDK unchanged.
        localParams.put("tt_image_height", 0);//图片高度
        localParams.put("gdtad_height", -2);

        // Extras must be set before makeAdRequest so they apply to this request.
        atNatives.setLocalExtra(localParams);

        //开始加载广告
        atNatives.makeAdRequest();

        // Tells the game an express request started.
        MainActivity.nativeAndroid.callExternalInterface("ExpressAdRequest", "");

    }

    /**
     * Moves the loaded native ad into a new view: replaces and destroys the previous ad, wires
     * event and close listeners, renders with ExpressRender, registers clicks and attaches the
     * view to the express container.
     */
    private void loadExpressView(){
        Log.i(TAG, "loadExpressView:0000");

        final NativeAd nativeAd = atNatives.getNativeAd();//返回 SDK 的 NativeAd 代理
        // Nothing happens when the SDK has no ad to hand over.
        if (nativeAd != null) {
            anyThinkNativeAdView = new ATNativeAdView(newMainActivity);

            // 销毁旧的NativeAd
            if(mNativeAd != null){
                // The old ad is destroyed before the new one takes its place.
                mNativeAd.destory();
                mNativeAd = null;
            }
            mNativeAd = nativeAd;
            // Impression info is cleared so showExpressAd does not report the previous ad.
            mNativeAdATAdInfo = null;
            Log.i(TAG, "loadExpressView:1111");

            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    Log.i(TAG, "loadExpressView:onAdImpressed");

                    // Kept so a later showExpressAd can report this impression.
                    mNativeAdATAdInfo = entity;

                    double ecpm = entity.getEcpm();
                    int firmId = entity.getNetworkFirmId();
                    String adnName = "";
                    if (firmId == 15) {
                        adnName = "csj";
                    } else if (firmId == 28) {
                        adnName = "ks";
                    } else if (firmId == 8) {
                        adnName = "gdt";
                    } else {
                        adnName = Integer.toString(firmId);
                    }
                    String placementId = entity.getNetworkPlacementId();
                    // expressAdShow carries label;placementId;ecpm;expressType.
                    MainActivity.nativeAndroid.callExternalInterface("expressAdShow", adnName + ";" + placementId + ";" + ecpm + ";" + expressType);

                    // Reports only once per showExpressAd call, also bumping the game's show
                    // counter.
                    if(isShowExpressReport && AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                        isShowExpressReport = false;
                        Log.i(TAG, "loadExpressView:onAdImpressed 111111");
                        AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmExpressContainer(),entity, 4, ecpm);

                        MainActivity.nativeAndroid.callExternalInterface("showExpressAdCount", "");
                    }
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    Log.i(TAG, "loadExpressView:onAdClicked");

                    // Clicks go to the game and to the Wt SDK with kind code 4, used for express
                    // ads.
                    MainActivity.nativeAndroid.callExternalInterface("expressClicked", "");

                    if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                        AFApplication.getInstance().getWtSDK().clickAd(entity, 4);
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i(TAG, "loadExpressView:onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i(TAG, "loadExpressView:onAdVideoEnd");

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    Log.i(TAG, "loadExpressView:onAdVideoProgress=" + progress);

                }
            });

            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                    Log.i(TAG, "loadExpressView:onAdCloseButtonClick 0000");
                    // Acts only while the view is attached; closeExpressAd then clears the
                    // container and queues a reload.
                    if(view.getParent() != null){
                        Log.i(TAG, "loadExpressView:onAdCloseButtonClick 1111");
                        anyThinkNativeAdView.setVisibility(View.GONE);
                        closeExpressAd(newMainActivity);
                    }
                }
            });

            ExpressRender expressRender = new ExpressRender(newMainActivity);

            // A render failure is only logged; the view is still prepared and attached.
            try {
                nativeAd.renderAdView(anyThinkNativeAdView, expressRender);
            }catch (Exception exception){
                Log.e(TAG,"loadExpressView:error=" + exception.getMessage());
                exception.printStackTrace();
            }

            int width_px = newMainActivity.getResources().getDisplayMetrics().widthPixels;
            // Registers the click view exposed by the renderer with the native ad.
            mNativeAd.prepare(anyThinkNativeAdView, expressRender.getClickView(), null);

            // 添加到信息流容器
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_px, LayoutParams.WRAP_CONTENT);
            // Attached to the express container with full screen width.
            newMainActivity.getmExpressContainer().addView(anyThinkNativeAdView, params);


            // Shown only if the game asked for it; otherwise the view waits hidden for
            // showExpressAd.
            if(isShowExpress){
                anyThinkNativeAdView.setVisibility(View.VISIBLE);
            }else{
                anyThinkNativeAdView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A non-empty type becomes the label for expressAdShow; null or empty keeps the previous one.
     */
    public void showExpressAd(String type){
        if(type != null && !type.equals("")){
            expressType = type;
        }

        // Set before the checks so a later impression can still report this request.
        isShowExpressReport = true;

        // Nothing to show before the first native ad has been rendered.
        if(anyThinkNativeAdView == null){
            Log.i(TAG, "showExpressAd:anyThinkNativeAdView is null");
            return;
        }
        if(isLoadExpress){
            Log.i(TAG, "showExpressAd: express is loading ");
            return;
        }

        // Recorded before attaching so a view rendered later starts visible too.
        isShowExpress = true;

        // hideExpressAd and closeExpressAd detach the view; it is reattached here with full screen
        // width.
        if(anyThinkNativeAdView.getParent() == null){
            int width_px = newMainActivity.getResources().getDisplayMetrics().widthPixels;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_px, LayoutParams.WRAP_CONTENT);
            newMainActivity.getmExpressContainer().addView(anyThinkNativeAdView, params);
        }

        anyThinkNativeAdView.setVisibility(View.VISIBLE);

        Log.i(TAG, "showExpressAd:000000");

        // If the impression already happened, it is reported now and the flag cleared, so
        // onAdImpressed will not report again.
        if(mNativeAdATAdInfo != null && isShowExpressReport){
            isShowExpressReport = false;
            double ecpm = mNativeAdATAdInfo.getEcpm();
            Log.i(TAG, "showExpressAd:111111");
            if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                Log.i(TAG, "showExpressAd:222222");
                AFApplication.getInstance().getWtSDK().showAd(newMainActivity.getmExpressContainer(),mNativeAdATAdInfo, 4, ecpm);
            }
            MainActivity.nativeAndroid.callExternalInterface("showExpressAdCount", "");
        }

    }

    /**
     * Clears the express container without queuing a reload; showExpressAd reattaches the same
     * view.
     */
    public void hideExpressAd(){
        Log.i(TAG, "hideExpressAd");

        isShowExpressReport = false;
        isShowExpress = false;

        newMainActivity.getmExpressContainer().removeAllViews();

    }

    /**
     * Clears the express container, then queues an immediate rebuild unless a load is outstanding
     * or a close already queued one.
     */
    public void closeExpressAd(MainActivity _activity){

        isShowExpressReport = false;
        isShowExpress = false;

        Log.i(TAG, "closeExpressAd");

        newMainActivity.getmExpressContainer().removeAllViews();

        if(isLoadExpress){
            Log.i(TAG, "closeExpressAd 111");
            return;
        }

        if(isExpressClose){
            Log.i(TAG, "closeExpressAd 333");
            return;
        }
        Log.i(TAG, "closeExpressAd 222");

        // Set before queuing so repeated closes add one entry; onNativeAdLoaded clears it.
        isExpressClose = true;

        bannerOrExpressList.add(3);
        loadBannerOrExpress(true);
    }

    //expressAd end


    /**
     * dp、dip转换px
     */
    public int dip2px(float dpValue) {
        // Rounds dp times density to the nearest pixel; 60 dp at density 2.625 gives 157.5 + 0.5 =
        // 158.
        final float scale = newMainActivity.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Destroys only the banner view and the native ad; the reward, interstitial and full-screen
     * objects are left as they are.
     */
    public void adDestroy(){
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }

        if(mNativeAd != null){
            mNativeAd.destory();
            mNativeAd = null;
        }
    }

    /**
     * Whole seconds since startTime, truncated; 3,999 ms gives 3.
     */
    private int getTotalTime(long startTime) {
        return Long.valueOf(System.currentTimeMillis() - startTime).intValue() / 1000;
    }

    /**
     * Registers every game-callable entry point on the Egret bridge; each callback reads its
     * single string parameter.
     */
    public void initEgretForTopon(){
        //rewardView start
        MainActivity.nativeAndroid.setExternalInterface("loadRewardVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Without a parameter the game is told the request ended so it does not wait.
                if(param == null || param.equals("")){
                    Log.e(TAG,"videoId is null");
                    MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                    return;
                }
                // Expects userId;adKey, e.g. "u42;3" sets the user id to "u42" and loads with key
                // "3"; fewer than two fields only sends RewardVideoAdLoaded.
                String[] array = param.split(";");
                if(array.length <= 1){
                    MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                    return;
                }
                userId = array[0];

                String adKey = array[1];

                newMainActivity.setUserId(userId);
                setRewardAdID(adKey);
                topOnLoadReward();
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("showVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Milliseconds since the last ad show or tap, shared with fullScreenAdShow.
                long timeDifference = Long.valueOf((System.currentTimeMillis() - MainActivity.getInstance().getShowAdTime())).intValue();

                // The stamp is refreshed before the check, so taps 600 ms apart keep being
                // rejected; a tap 1,100 ms after the previous one passes.
                newMainActivity.updateShowAdTime();

                // Rejected taps get videoClose and adTouchOften so the game does not wait for a
                // reward.
                if(timeDifference < 1000){
                    Log.i(TAG, "showRewardVideo: touch frequently");
                    MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                    MainActivity.nativeAndroid.callExternalInterface("adTouchOften", "");
                    return;
                }

                showRewardAd(newMainActivity);
            }
        });
        //rewardView end

        //interView start
        MainActivity.nativeAndroid.setExternalInterface("createInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // An empty id is answered with InterAdLoaded so the game does not wait.
                if(param == null || param.equals("")){
                    Log.e(TAG,"createInterstitialAd id is null");
                    MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                    return;
                }
                setInterAdID(param);
                // During the first load the id is only stored; the startup chain loads the
                // interstitial later.
                if(newMainActivity.getIsFirstLoad()){
                    MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
                }else{
                    topOnLoadInter();
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("interAdStart", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                Log.i(TAG, "showInterAd:new");
                // Parameter is ignored; showInterAd handles every state.
                showInterAd(newMainActivity);
            }
        });
        //interView end

        //bannerView start
        MainActivity.nativeAndroid.setExternalInterface("createBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                if(param == null || param.equals("")){
                    Log.e(TAG,"createBannerAd id is null");
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                    return;
                }

                // "x;id" uses the second field as the banner id; a single value is used as is.
                String[] arr = param.split(";");

                if(arr.length > 1){
                    setBannerAdID(arr[1]);
                }else{
                    setBannerAdID(arr[0]);
                }
                // During the first load the id is only stored and the game is released; the
                // startup chain loads the banner.
                if(MainActivity.getInstance().getIsFirstLoad()){
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
                }else{
                    topOnLoadBanner();
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("bannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                if(param != null && !param.equals("")){
                }
                Log.i(TAG, "showBannerAd:new");
                // The raw parameter is passed on; showBannerAd ignores null or empty labels.
                showBannerAd(newMainActivity,param);
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("hideBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Example: a banner that loaded 16 seconds ago with the default 15 second limit is
                // closed and reloaded; one that loaded 10 seconds ago is only hidden.
                long startTime = bannerTimeShow;
                int elapsedSeconds = Long.valueOf(System.currentTimeMillis() - startTime).intValue()/1000;

                Log.i(TAG, "hideBannerAd:new");

                if(elapsedSeconds > bannerLoadCDTime){
                    closeBannerAd(newMainActivity);
                }
                else{
                    hideBannerAd(newMainActivity);
                }


            }
        });
        //bannerView end

        //fullScreen start
        MainActivity.nativeAndroid.setExternalInterface("fullScreenAdLoad", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Only stores the id and releases the game; the full-screen ad is loaded by the
                // startup chain or by showFullScreenAd.
                if(param == null || param.equals("")){
                    Log.e(TAG,"fullScreenAdLoad id is null");
                    MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
                    return;
                }
                setFullScreenAdID(param);
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("fullScreenAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {

                // Same 1 second debounce as showVideo, but rejected taps send nothing to the game.
                long timeDifference = Long.valueOf((System.currentTimeMillis() - MainActivity.getInstance().getShowAdTime())).intValue();

                newMainActivity.updateShowAdTime();

                if(timeDifference < 1000){
                    Log.i(TAG, "showFullScreenAd: touch frequently");
                    return;
                }

                showFullScreenAd(newMainActivity);
            }
        });
        //fullScreen end

        //expressAd start
        MainActivity.nativeAndroid.setExternalInterface("expressAdLoad", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // An empty id is answered with ExpressAdLoaded so the game does not wait.
                if(param == null || param.equals("")){
                    Log.e(TAG,"ExpressAd id is null");
                    MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                    return;
                }
                setExpressAdID(param);

                // During the first load the id is only stored; the startup chain loads the express
                // ad.
                if(newMainActivity.getIsFirstLoad()){
                    MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
                }else{
                    topOnLoadExpress();
                }
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("expressAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                Log.i(TAG, "showExpressAd:new");
                // The parameter becomes the expressAdShow label when non-empty.
                showExpressAd(param);
            }
        });

        MainActivity.nativeAndroid.setExternalInterface("expressAdHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // Past expressLoadCDTime seconds since the last express load result, hiding closes
                // and reloads; otherwise the view is only removed.
                long startTime = expressTimeShow;
                int elapsedSeconds = Long.valueOf(System.currentTimeMillis() - startTime).intValue()/1000;

                Log.i(TAG, "expressAdHide:new");

                if(elapsedSeconds > expressLoadCDTime){
                    closeExpressAd(newMainActivity);
                }
                else{
                    hideExpressAd();
                }
            }
        });
        //expressAd end

        //isServerAd
        MainActivity.nativeAndroid.setExternalInterface("isServerAd_add", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                // "1" stops setRewardLocalExtra from attaching user data; any other non-empty
                // value restores it; null or empty changes nothing.
                if(param != null && !param.equals("")){
                    if(param.equals("1")){
                        isServer = false;
                    }else{
                        isServer = true;
                    }
                }
            }
        });

        //expressLoadCDTime
        MainActivity.nativeAndroid.setExternalInterface("expressLoadCDTime", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                if(param != null && !param.equals("")){
                    // The parameter must be a decimal integer, since Integer.parseInt throws
                    // NumberFormatException otherwise.
                    expressLoadCDTime = Integer.parseInt(param);
                }
            }
        });

        //bannerLoadCDTime
        MainActivity.nativeAndroid.setExternalInterface("bannerLoadCDTime", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                if(param != null && !param.equals("")){
                    // Same integer requirement as expressLoadCDTime.
                    bannerLoadCDTime = Integer.parseInt(param);
                }
            }
        });
    }

    /**
     * Stored for the next setRewardLocalExtra call.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRewardAdID(String id) {
        // With the Wt SDK present the incoming id is an integer key, e.g. "3" becomes
        // getRewardVideoId(3, ""); otherwise it is used as the placement id directly.
        if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
            int key = Integer.parseInt(id);
            id = AFApplication.getInstance().getWtSDK().getRewardVideoId(key,"");
        }
        this.rewardAdID = id;
        testLog(" rewardAdID = " + this.rewardAdID);
    }

    public void setInterAdID(String id) {
        // Same key translation as setRewardAdID, through getInterstitialId.
        if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
            int key = Integer.parseInt(id);
            id = AFApplication.getInstance().getWtSDK().getInterstitialId(key,"");
        }
        this.interAdID = id;
        testLog(" interAdID = " + this.interAdID);
    }

    public void setBannerAdID(String id) {
        // Same key translation, through getBannerId.
        if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
            int key = Integer.parseInt(id);
            id = AFApplication.getInstance().getWtSDK().getBannerId(key,"");
        }
        this.bannerAdID = id;
        testLog(" bannerAdID = " + this.bannerAdID);
    }

    public void setExpressAdID(String id) {
        // Same key translation, through getNativeId.
        if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
            int key = Integer.parseInt(id);
            id = AFApplication.getInstance().getWtSDK().getNativeId(key,"");
        }
        this.expressAdID = id;
        testLog(" expressAdID = " + this.expressAdID);
    }

    public void setFullScreenAdID(String id) {
        // Unlike the other setters, the full-screen id is stored exactly as given.
        if(AFApplication.getInstance().isWTPack()){
            AFApplication.getInstance().getWtSDK();
        }
        this.fullScreenAdID = id;
        testLog(" fullScreenAdID = " + this.fullScreenAdID);
    }

    /**
     * Must run before any loader or bridge callback, since they all dereference the activity.
     */
    public void setGameActivity(MainActivity _activity){
        newMainActivity = _activity;
    }

    /**
     * Public entry points that start one loader each; the activity can begin the startup chain
     * with topOnLoadReward.
     */
    public void topOnLoadReward(){
        loadRewardAd();
    }

    public void topOnLoadInter(){
        loadInterAd();
    }

    public void topOnLoadBanner(){
        loadBannerAd();
    }

    public void topOnLoadExpress(){
        loadExpressAd();
    }

    public void topOnLoadFullScreen(){
        loadFullScreenAd();
    }


    private void adShowlogForCq(String placementId,int adType){
        // Forwards show logs to the activity only when the CQ pack is active.
        if(AFApplication.getInstance().isCQPack()){
            MainActivity.getInstance().adShowlogForCq(placementId,adType);
        }
    }

    /**
     * Starts the express close-versus-hide window.
     */
    private void loadExpressTime(){
        expressTimeShow = System.currentTimeMillis();
    }

    /**
     * Starts the banner close-versus-hide window.
     */
    private void loadBannerTime(){
        bannerTimeShow = System.currentTimeMillis();
    }

    /**
     * Reloads the existing reward ad object after 10 seconds, reapplying local extras first.
     */
    private void loadRewardForError(){

        testLog("loadRewardForError:begin");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRewardLocalExtra();
                mRewardVideoAd.load();
            }
        }, 10000);

    }

    /**
     * Services interOrFullList, whose entries are 1 for interstitial and 2 for full-screen; close
     * paths pass true and keep the head, other paths pass false and drop it first, then the new
     * head picks the ad and its error flag picks a 10 second or immediate reload.
     */
    private void loadInterOrFull(boolean isClose){

        testLog("loadInterOrFullForError:begin");

        if(!isClose){
            if(interOrFullList != null && interOrFullList.size() > 0){
                interOrFullList.remove(0);
            }
        }

        // An empty queue means nothing is waiting.
        if(interOrFullList == null || interOrFullList.size() <= 0){
            return;
        }

        testLog("loadInterOrFullForError:interOrFullList=" + interOrFullList);

        // Any head value above 1 selects the full-screen ad.
        if(interOrFullList.get(0) > 1){//全屏
            testLog("showFullScreenAd:fullLoadIsError=" + fullLoadIsError);

            // After a failure the reload waits 10 seconds, then skips if the SDK is already
            // loading; a null status rebuilds the ad through loadFullScreenAd.
            if(fullLoadIsError){
                long loadTime = 10000;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mFullScreenAd.checkAdStatus() != null){
                            if(mFullScreenAd.checkAdStatus().isLoading()){
                                testLog("loadFullScreenAd:fullAd is loading or show");
                                return;
                            }
                            mFullScreenAd.load();
                        }else{
                            loadFullScreenAd();
                        }
                    }
                }, loadTime);

            }else {
                // Without a recent failure the reload happens at once, unless the SDK reports it
                // is already loading.
                if(mFullScreenAd.checkAdStatus() != null){
                    if(mFullScreenAd.checkAdStatus().isLoading()){
                        testLog("loadFullScreenAd:fullAd is loading or show");
                        return;
                    }
                    mFullScreenAd.load();
                }else{
                    loadFullScreenAd();
                }
            }

        }else{
            testLog("loadInterOrFull:Not Loaded; interLoadIsError=" + interLoadIsError);

            // After a failure the interstitial reload waits 10 seconds and skips if a load is
            // already running.
            if(interLoadIsError){
                long loadTime = 10000;
                testLog("loadInterAd:loadTime="+loadTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mInterstitialAd.checkAdStatus() != null){
                            testLog("showInterAd:checkAdStatus isLoading="+mInterstitialAd.checkAdStatus().isLoading());

                            if(mInterstitialAd.checkAdStatus().isLoading()){
                                testLog("loadInterAd:interAd is loading or show");
                                return;
                            }
                            mInterstitialAd.load();
                        }else{
                            mInterstitialAd.load();
                        }
                    }
                }, loadTime);
            }else {
                testLog("loadInterOrFull:checkAdStatus");
                // Without a recent failure the reload is immediate; a null status rebuilds the ad
                // through loadInterAd.
                if(mInterstitialAd.checkAdStatus() != null){
                    testLog("loadInterOrFull:checkAdStatus isLoading="+mInterstitialAd.checkAdStatus().isLoading());

                    if(mInterstitialAd.checkAdStatus().isLoading()){
                        return;
                    }
                    mInterstitialAd.load();
                }else{
                    testLog("loadInterOrFull:checkAdStatus is null");
                    loadInterAd();
                }

            }
        }

    }

    /**
     * Pops the head of bannerOrExpressList, entries 2 for banner and 3 for express, marks that
     * kind as loading and schedules its reload.
     */
    private void loadBannerOrExpress(boolean isClose){
        testLog("loadBannerOrExpress:begin");

        if(bannerOrExpressList == null || bannerOrExpressList.size() <= 0){
            return;
        }

        testLog("loadBannerOrExpress:bannerOrExpressList=" + bannerOrExpressList);

        // Failures wait 10 seconds before reloading; closes pass true and reload at once.
        long loadTime = 10000;
        if(isClose){
            loadTime = 0;
        }
        // The entry is removed here whatever its type, so each call consumes exactly one entry.
        int adType = bannerOrExpressList.get(0);
        bannerOrExpressList.remove(0);

        testLog("loadBannerOrExpress:adType = " + adType);
        switch (adType){
            // Entries of 1 and unknown values are dropped without a reload.
            case 1:
                break;
            case 2:
                testLog("loadBannerOrExpress:BannerLoading");
                // Marked loading now so showBannerAd and closeBannerAd wait for the delayed
                // reload.
                isBannerLoading = true;
                loadTimeRun(loadTime,adType);
                break;
            case 3:
                testLog("loadBannerOrExpress:LoadExpress");
                // Marked loading now so showExpressAd and closeExpressAd wait for the delayed
                // rebuild.
                isLoadExpress = true;
                loadTimeRun(loadTime,adType);
                break;
            default:
                break;

        }
    }

    /**
     * Banners reload through the existing view, keeping its listener and extras; express ads go
     * through loadExpressAd, which builds a new loader.
     */
    private void loadTimeRun(final long loadTime, int adType){
        switch (adType){
            case 1:
                break;
            case 2:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        testLog("loadBannerOrExpress:BannerLoading 000");
                        mBannerView.loadAd();
                        testLog("loadBannerOrExpress:BannerLoading 111");
                    }
                }, loadTime);

                break;
            case 3:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        testLog("loadBannerOrExpress:LoadExpress 000");
                        loadExpressAd();
                        testLog("loadBannerOrExpress:LoadExpress 111");
                    }
                }, loadTime);
                break;
        }
    }

    /**
     * Queue diagnostics use their own log tag.
     */
    private void testLog(String msg){
        Log.i("adList", msg);
    }

    private void updateLoadRewardTime(){
        loadRewardTime = System.currentTimeMillis();
    }

    /**
     * Attaches user_id and user_custom_data to the reward ad before a load, but only while
     * isServer is true.
     */
    private void setRewardLocalExtra() {
        if (mRewardVideoAd != null) {
            Map<String, Object> localMap = new HashMap<String, Object>();
            localMap.put("user_id", userId);
            String jsonString = "";
            try {
                // If the helper throws, user_custom_data is sent as an empty string.
                jsonString = Adelegate.getStringFromTime();
            } catch (Exception e) {
                Log.i("Exception", e.getMessage());
                e.getStackTrace();
            }
            localMap.put("user_custom_data", jsonString);
            if (isServer) {
                mRewardVideoAd.setLocalExtra(localMap);
            }
        }
    }
}
