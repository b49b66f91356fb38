/*
 * Loads and shows one splash ad through ATSplashAd, then returns to MainActivity whatever the
 * outcome. onCreate reads the placement id and a splash type from the intent, creates the ad with
 * this activity as its listener and starts loading. The callbacks decide the path: a load result
 * shows the ad in the container, while timeout, no-ad and dismissal all end in goToMainActivity.
 * Show, click and dismiss events are also reported to the game through MainActivity.nativeAndroid
 * and, when the pack flags allow, to the CQ log and WuTongSDK.
 */
package com.talbetec.mz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TopOnSplash extends FragmentActivity implements ATSplashAdListener {

    private static String TAG = "TopOnSplash";

    private String splashId = "";

    FrameLayout container = null;

    ATSplashAd splashAd;

    private String splashType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Same API 26 translucent-theme handling as the consent screen: the stored orientation is
        // reset before super.onCreate.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.activity_topon_splash);
        Log.i("555555", "TopOnSplash ");

        // Both extras are null if the starter did not set them; splashId goes straight to
        // ATSplashAd and later to the CQ exposure log.
        splashId = getIntent().getStringExtra("splash_rit");
        splashType = getIntent().getStringExtra("splash_type");

        container = findViewById(R.id.splash_ad_container);

        // MainActivity.tToast here and MainActivity.nativeAndroid in the callbacks are static
        // fields; if either is null, these calls throw NullPointerException.
        MainActivity.tToast.showSToast("正在加载中。。。。");

        splashAd = new ATSplashAd(this, splashId, this);

        if (splashAd != null) {
            splashAd.loadAd();
        } else {
            this.goToMainActivity();
        }
    }

    @Override
    public void onAdLoaded(boolean b) {
        Log.i(TAG, "TopOnSplash:onAdLoaded  b = " + b);
        // The ad is shown only when the flag is false and the container was found; a true flag
        // takes no action in this method.
        if (!b) {
            if (container != null) {
                splashAd.show(this, container);
            } else {
                this.goToMainActivity();
            }
        }
    }

    @Override
    public void onAdLoadTimeout() {
        Log.i(TAG, "TopOnSplash:onAdLoadTimeout");
        this.goToMainActivity();
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i(TAG, "TopOnSplash:onNoAdError=" + adError.printStackTrace());
        this.goToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        // Reports the show to the game, logs a CQ exposure with material type 0, then forwards to
        // WuTongSDK with code 6, which getAdType maps to AdType.SPLASH.
        MainActivity.nativeAndroid.callExternalInterface("SplashAdShow","");
        adShowlogForCq(splashId,0);

        double ecpm = atAdInfo.getEcpm();

        if (AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null) {
            AFApplication.getInstance().getWtSDK().showAd(container, atAdInfo, 6, ecpm);
        }
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        MainActivity.nativeAndroid.callExternalInterface("SplashAdClick","");

        if (AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null) {
            AFApplication.getInstance().getWtSDK().clickAd(atAdInfo, 6);
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        // Builds the payload "source;placementId;ecpm;splashType". Firm ids 15, 28 and 8 become
        // the labels csj, ks and gdt, and any other id is written in decimal, so firm 99 with
        // placement p1, eCPM 12.5 and type t gives "99;p1;12.5;t". The event name here starts with
        // a lower-case s, unlike the one sent in onAdShow.
        String ecpm = Double.toString(atAdInfo.getEcpm());
        int networkFirmId = atAdInfo.getNetworkFirmId();
        String adsourceID = atAdInfo.getNetworkPlacementId();
        String source = "";

        if (networkFirmId == 15) {
            source = "csj";
        } else if (networkFirmId == 28) {
            source = "ks";
        } else if (networkFirmId == 8) {
            source = "gdt";
        } else {
            source = Integer.toString(networkFirmId);
        }
        MainActivity.nativeAndroid.callExternalInterface("splashAdShow", source + ";" + adsourceID + ";" + ecpm + ";" + splashType);
        this.goToMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad object; onDestory is the method name as spelled by the ATSplashAd API.
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }

    /**
     * Requires MainActivity.getInstance() to be non-null; marks the ad as done via setIsAd, starts
     * MainActivity and finishes this screen so it is not left on the back stack.
     */
    public void goToMainActivity() {
        Log.i(TAG, "0805 005");
        MainActivity.getInstance().setIsAd();
        Intent intent = new Intent(TopOnSplash.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //CQ包曝光日志上报
    private void adShowlogForCq(String adsourceID, int materialType) {
        // Only CQ packs forward the exposure; on other packs it is dropped.
        if (AFApplication.getInstance().isCQPack()) {
            MainActivity.getInstance().adShowlogForCq(adsourceID, materialType);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.i(TAG, "TopOnSplash:onPointerCaptureChanged");
    }

    /**
     * Same reflective check as in ServicePrivacyUI; any exception leaves the result false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent or floating theme, orientation requests are ignored;
        // otherwise they reach the base class.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
