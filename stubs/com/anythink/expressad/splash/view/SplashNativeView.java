// Stand-in for the TopOn ad SDK: holds the splash ad's view.
package com.anythink.expressad.splash.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SplashNativeView extends FrameLayout {
    public SplashNativeView(Context context) {
        super(context);
    }

    // A dynamic view is not drawn differently here.
    public void setDynamicView(boolean dynamicView) {
    }

    public void setSplashNativeView(View view) {
        removeAllViews();
        addView(view);
    }
}
