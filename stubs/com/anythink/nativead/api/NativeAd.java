// Stand-in for the TopOn ad SDK: one loaded native ad.
package com.anythink.nativead.api;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandIn;

import java.util.List;

public class NativeAd {
    private final ATAdInfo info;
    private ATNativeEventListener events;
    private ATNativeDislikeListener dislike;
    private boolean impressed;
    private boolean destroyed;

    NativeAd(ATAdInfo info) {
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        events = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislike = listener;
    }

    public void renderAdView(ATNativeAdView view,
            ATNativeAdRenderer<? super NativeMaterial> renderer) {
        View content = renderer.createView(view.getContext(), info.getNetworkFirmId());
        renderer.renderAdView(content, new NativeMaterial(info.getNetworkPlacementId()));
        view.removeAllViews();
        view.addView(content);
    }

    // Adds the SDK's close button; the impression fires once the view is attached and shown.
    public void prepare(ATNativeAdView view, List<View> clickViews,
            FrameLayout.LayoutParams closeParams) {
        for (View v : clickViews == null ? List.<View>of() : clickViews) {
            v.setOnClickListener(c -> ATStandIn.post(() -> {
                if (events != null && !destroyed) {
                    events.onAdClicked(view, info);
                }
            }));
        }
        view.removeView(view.closeView);
        TextView close = new TextView(view.getContext());
        close.setText("×");
        close.setOnClickListener(c -> ATStandIn.post(() -> {
            if (dislike != null && !destroyed) {
                dislike.onAdCloseButtonClick(view, info);
            }
        }));
        int wrap = FrameLayout.LayoutParams.WRAP_CONTENT;
        view.addView(close, closeParams != null ? closeParams
                : new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.END));
        view.closeView = close;
        view.setOnShown(() -> {
            if (events != null && !impressed && !destroyed) {
                impressed = true;
                events.onAdImpressed(view, info);
            }
        });
    }

    public void destory() {
        destroyed = true;
    }
}
