// Stand-in for the TopOn ad SDK: shows one splash ad through SplashAdView$5. No anonymous
// classes here (javac would number them SplashAdView$1..): lambdas only.
package com.anythink.expressad.splash.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandIn;
import com.anythink.core.api.AdError;
import com.anythink.expressad.foundation.entity.Campaign;
import com.anythink.expressad.splash.listener.SplashDynamicViewListener;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

public class SplashAdView {
    private static final long SHOW_MILLIS = 5000;

    private final Context context;
    SplashNativeView splashView;
    String message;
    private ViewGroup container;
    private ATAdInfo info;
    private ATSplashAdListener listener;
    private boolean destroyed;
    private final Runnable click = () -> {
        if (!destroyed) {
            listener.onAdClick(info);
        }
    };

    public SplashAdView(Context context) {
        this.context = context;
    }

    // Builds the ad's view (posted) and hands it to SplashAdView$5.
    public void show(Campaign campaign, ViewGroup container, ATAdInfo info,
            ATSplashAdListener listener) {
        this.container = container;
        this.info = info;
        this.listener = listener;
        splashView = new SplashNativeView(context);
        SplashDynamicViewListener viewListener = new SplashAdView$5(this, campaign, 0);
        ATStandIn.post(() -> {
            if (container == null) {
                viewListener.onSplashError("No container for the splash ad");
                return;
            }
            TextView view = new TextView(context);
            view.setText(campaign.getTitle());
            view.setOnClickListener(v -> ATStandIn.post(click));
            viewListener.onSplashViewReady(view);
        });
    }

    // Shows the splash view, then dismisses it after SHOW_MILLIS.
    void renderCampaign(Campaign campaign, int index) {
        if (!destroyed) {
            container.addView(splashView);
            ATStandIn.startShowing(click);
            listener.onAdShow(info);
            ATStandIn.postDelayed(() -> {
                if (!destroyed) {
                    ATStandIn.stopShowing(click);
                    container.removeView(splashView);
                    listener.onAdDismiss(info, new ATSplashAdExtraInfo());
                }
            }, SHOW_MILLIS);
        }
    }

    void handleError(String error) {
        message = error;
        if (!destroyed) {
            listener.onNoAdError(new AdError("4003", error));
        }
    }

    public void destroy() {
        destroyed = true;
        ATStandIn.stopShowing(click);
    }
}
