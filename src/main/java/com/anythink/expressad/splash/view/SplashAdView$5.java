package com.anythink.expressad.splash.view;

import android.view.View;
import com.anythink.expressad.foundation.entity.Campaign;
import com.anythink.expressad.splash.listener.SplashDynamicViewListener;

/**
 * Callback bound to one campaign and its index.
 */
final class SplashAdView$5 implements SplashDynamicViewListener {
    final SplashAdView this$0;
    final /* synthetic */ Campaign val$campaign;
    final /* synthetic */ int val$index;

    SplashAdView$5(SplashAdView this$0, Campaign campaign, int index) {
        this.this$0 = this$0;
        val$campaign = campaign;
        val$index = index;
    }

    @Override // com.anythink.expressad.splash.listener.SplashDynamicViewListener
    public final void onSplashViewReady(View view) {
        // With no splashView, the ready view is ignored and the campaign is never rendered.
        if (this.this$0.splashView != null) {
            // Flag and native view are set before renderCampaign runs with the captured campaign
            // and index.
            this.this$0.splashView.setDynamicView(true);
            this.this$0.splashView.setSplashNativeView(view);
            this.this$0.renderCampaign(val$campaign, val$index);
        }
    }

    @Override // com.anythink.expressad.splash.listener.SplashDynamicViewListener
    public final void onSplashError(String message) {
        this.this$0.handleError(message);
    }
}
