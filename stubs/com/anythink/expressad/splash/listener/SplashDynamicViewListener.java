// Stand-in for the TopOn ad SDK: told when the splash view is built.
package com.anythink.expressad.splash.listener;

import android.view.View;

public interface SplashDynamicViewListener {
    void onSplashViewReady(View view);

    void onSplashError(String message);
}
