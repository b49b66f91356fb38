/*
 * Handles the result of building a dynamic splash view for one campaign. When the view is ready,
 * it marks the host's splash view as dynamic, installs the built view, then renders the captured
 * campaign at its index. On error, it passes the message to the host's handler.
 */
package com.anythink.expressad.splash.view;

import android.view.View;
import com.anythink.expressad.foundation.entity.Campaign;
import com.anythink.expressad.splash.listener.SplashDynamicViewListener;

final class SplashAdView$5 implements SplashDynamicViewListener {
    final SplashAdView splashAdView;
    final Campaign campaign;
    final int index;

    SplashAdView$5(SplashAdView splashAdView, Campaign campaign, int index) {
        this.splashAdView = splashAdView;
        this.campaign = campaign;
        this.index = index;
    }

    @Override
    public final void onSplashViewReady(View view) {
        // If the host has no splash view, the ready view is dropped and nothing is rendered.
        if (this.splashAdView.splashView != null) {
            this.splashAdView.splashView.setDynamicView(true);
            this.splashAdView.splashView.setSplashNativeView(view);
            // This runs after the native view is set, so rendering sees the dynamic view.
            this.splashAdView.renderCampaign(campaign, index);
        }
    }

    @Override
    public final void onSplashError(String message) {
        this.splashAdView.handleError(message);
    }
}
