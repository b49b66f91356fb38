// Stand-in for the TopOn ad SDK: the view a native ad lives in.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATStandIn;

public class ATNativeAdView extends FrameLayout {
    View closeView;
    private Runnable onShown;

    public ATNativeAdView(Context context) {
        super(context);
    }

    // The close button NativeAd.prepare added, or null.
    public View getCloseView() {
        return closeView;
    }

    void setOnShown(Runnable onShown) {
        this.onShown = onShown;
        checkShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkShown();
    }

    private void checkShown() {
        ATStandIn.post(() -> {
            if (onShown != null && isAttachedToWindow() && isShown()) {
                onShown.run();
            }
        });
    }
}
