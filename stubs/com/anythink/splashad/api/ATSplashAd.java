// Stand-in for the TopOn ad SDK: a splash placement, shown by SplashAdView.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandIn;
import com.anythink.expressad.foundation.entity.Campaign;
import com.anythink.expressad.splash.view.SplashAdView;

public class ATSplashAd {
    // A load not answered within this time is reported as timed out.
    public static final long TIMEOUT_MILLIS = 5000;

    private final ATStandIn.Ad ad;
    private final ATSplashAdListener listener;
    private SplashAdView view;
    private boolean destroyed;
    private boolean answered;
    private boolean timedOut;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        ad = new ATStandIn.Ad(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        answered = false;
        timedOut = false;
        ATStandIn.postDelayed(() -> {
            if (!answered && !destroyed) {
                timedOut = true;
                listener.onAdLoadTimeout();
            }
        }, TIMEOUT_MILLIS);
        ad.load(info -> {
            answered = true;
            if (!destroyed) {
                listener.onAdLoaded(timedOut);
            }
        }, e -> {
            answered = true;
            if (!destroyed) {
                listener.onNoAdError(e);
            }
        });
    }

    // Does nothing when not loaded.
    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = ad.take();
        if (info != null && !destroyed) {
            view = new SplashAdView(activity);
            view.show(new Campaign(ad.placementId), container, info, listener);
        }
    }

    public void onDestory() {
        destroyed = true;
        if (view != null) {
            view.destroy();
        }
    }
}
