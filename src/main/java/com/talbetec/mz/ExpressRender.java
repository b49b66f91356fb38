/*
 * The ad library calls createView to inflate express_ad_view, then renderAdView to fill its three
 * text views from the ad's material. renderAdView also refills the single clickViews list that
 * getClickView hands out, so that list holds only the views of the most recently rendered ad.
 */
package com.talbetec.mz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.NativeMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a native (express) ad: title, description and call-to-action, each taking the ad's clicks.
 */
public class ExpressRender implements ATNativeAdRenderer<NativeMaterial> {
    private final MainActivity activity;
    private final List<View> clickViews = new ArrayList<>();

    public ExpressRender(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Both parameters are ignored; the layout is inflated from the activity with no parent.
        return LayoutInflater.from(activity).inflate(R.layout.express_ad_view, null);
    }

    @Override
    public void renderAdView(View view, NativeMaterial ad) {
        TextView title = view.findViewById(R.id.express_title);
        TextView desc = view.findViewById(R.id.express_desc);
        TextView cta = view.findViewById(R.id.express_cta);
        title.setText(ad.getTitle());
        desc.setText(ad.getDescriptionText());
        cta.setText(ad.getCallToActionText());
        clickViews.clear();
        clickViews.add(title);
        clickViews.add(desc);
        clickViews.add(cta);
    }

    public List<View> getClickView() {
        return clickViews;
    }
}
