// Stand-in for the TopOn ad SDK: an interstitial or full screen ad.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATStandIn;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final ATStandIn.Ad ad;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        ad = new ATStandIn.Ad(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(info -> listener.onInterstitialAdLoaded(),
                e -> listener.onInterstitialAdLoadFail(e));
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return ad.status();
    }

    // Uses the ad up; nothing when not ready.
    public void show(Activity activity) {
        // The activity goes unused and nothing is drawn: the callbacks only run in order, while
        // the SDK's show displays the ad over that activity.
        ATAdInfo info = ad.take();
        AdError error = info == null ? null : ATStandIn.takePlayFailure();
        if (error != null) {
            ATStandIn.post(() -> listener.onInterstitialAdVideoError(error));
        } else if (info != null) {
            Runnable click = () -> listener.onInterstitialAdClicked(info);
            ATStandIn.startShowing(click);
            ATStandIn.chain(() -> listener.onInterstitialAdShow(info),
                    () -> listener.onInterstitialAdVideoStart(info),
                    () -> listener.onInterstitialAdVideoEnd(info), () -> {
                        ATStandIn.stopShowing(click);
                        listener.onInterstitialAdClose(info);
                    });
        }
    }
}
