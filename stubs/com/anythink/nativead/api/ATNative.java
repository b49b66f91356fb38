// Stand-in for the TopOn ad SDK: a native placement's loader.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATStandIn;

import java.util.Map;

public class ATNative {
    private final ATStandIn.Ad ad;
    private final ATNativeNetworkListener listener;
    private NativeAd loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        ad = new ATStandIn.Ad(placementId);
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        ATStandIn.localExtras.put(ad.placementId, localExtra);
    }

    public void makeAdRequest() {
        ad.load(info -> {
            loaded = new NativeAd(ad.take());
            listener.onNativeAdLoaded();
        }, e -> listener.onNativeAdLoadFail(e));
    }

    // The loaded ad, handed out once; null otherwise.
    public NativeAd getNativeAd() {
        NativeAd nativeAd = loaded;
        loaded = null;
        return nativeAd;
    }
}
