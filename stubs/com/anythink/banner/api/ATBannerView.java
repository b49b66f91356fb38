// Stand-in for the TopOn ad SDK: a banner; a loaded one shows once it is on screen (attached and
// shown).
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandIn;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private ATStandIn.Ad ad = new ATStandIn.Ad(null);
    private ATBannerListener listener;
    private ATAdInfo info;
    private boolean shown;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setPlacementId(String placementId) {
        ad = new ATStandIn.Ad(placementId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        ATStandIn.localExtras.put(ad.placementId, localExtra);
    }

    public void loadAd() {
        ad.load(loaded -> {
            if (!destroyed) {
                info = loaded;
                shown = false;
                setOnClickListener(v -> ATStandIn.post(() -> {
                    if (!destroyed) {
                        listener.onBannerClicked(loaded);
                    }
                }));
                listener.onBannerLoaded();
                showIfVisible();
            }
        }, e -> {
            if (!destroyed) {
                listener.onBannerFailed(e);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        showIfVisible();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showIfVisible();
    }

    public void destroy() {
        destroyed = true;
    }

    private void showIfVisible() {
        ATAdInfo shownInfo = info;
        if (shownInfo != null && !shown && !destroyed && isShown()) {
            shown = true;
            ATStandIn.post(() -> {
                if (!destroyed) {
                    listener.onBannerShow(shownInfo);
                }
            });
        }
    }
}
