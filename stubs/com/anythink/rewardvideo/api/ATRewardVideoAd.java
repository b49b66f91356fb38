// Stand-in for the TopOn ad SDK: a reward video placement.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATStandIn;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final ATStandIn.Ad ad;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        ad = new ATStandIn.Ad(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        ATStandIn.localExtras.put(ad.placementId, localExtra);
    }

    public void load() {
        ad.load(info -> listener.onRewardedVideoAdLoaded(),
                e -> listener.onRewardedVideoAdFailed(e));
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return ad.status();
    }

    // Uses the ad up; nothing when not ready.
    public void show(Activity activity) {
        // The activity goes unused and no video plays: the callbacks only run in order, while the
        // SDK's show plays the ad full screen from that activity.
        ATAdInfo info = ad.take();
        AdError error = info == null ? null : ATStandIn.takePlayFailure();
        if (error != null) {
            ATStandIn.post(() -> listener.onRewardedVideoAdPlayFailed(error, info));
        } else if (info != null) {
            Runnable click = () -> listener.onRewardedVideoAdPlayClicked(info);
            ATStandIn.startShowing(click);
            boolean reward = !ATStandIn.skipReward;
            ATStandIn.chain(() -> listener.onRewardedVideoAdPlayStart(info), () -> {
                if (reward) {
                    listener.onReward(info);
                }
            }, () -> listener.onRewardedVideoAdPlayEnd(info), () -> {
                ATStandIn.stopShowing(click);
                listener.onRewardedVideoAdClosed(info);
            });
        }
    }
}
