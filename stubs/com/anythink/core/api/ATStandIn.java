// Stand-in for the TopOn ad SDK (no registry serves it): test switches and shared plumbing.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class ATStandIn {
    // Number of coming loads (any ad type) that fail with a no-fill AdError.
    private static int failLoads;
    // While true, a reward video closes without onReward.
    public static boolean skipReward;
    // The next reward video or interstitial show fails instead of playing.
    public static boolean failNextPlay;
    // How long the network takes to answer the coming loads, in ms (0: at once).
    public static long loadMillis;
    // Last map given to setLocalExtra, by placement id.
    public static final Map<String, Map<String, Object>> localExtras = new HashMap<>();

    private static Runnable showing;
    private static int showCount;

    public static void failNextLoads(int n) {
        failLoads = n;
    }

    public static void reset() {
        failLoads = 0;
        skipReward = false;
        failNextPlay = false;
        loadMillis = 0;
        localExtras.clear();
        showing = null;
    }

    // Clicks the reward, interstitial or splash ad showing now (posted); false if none.
    public static boolean click() {
        Runnable r = showing;
        if (r != null) {
            post(r);
        }
        return r != null;
    }

    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, millis);
    }

    // Posts each step when the one before has run.
    public static void chain(Runnable... steps) {
        chain(steps, 0);
    }

    private static void chain(Runnable[] steps, int i) {
        if (i < steps.length) {
            post(() -> {
                steps[i].run();
                chain(steps, i + 1);
            });
        }
    }

    // Null, or the error of a failing play.
    public static AdError takePlayFailure() {
        boolean fail = failNextPlay;
        failNextPlay = false;
        return fail ? new AdError("4005", "Play failed (stand-in)") : null;
    }

    public static void startShowing(Runnable click) {
        showing = click;
    }

    public static void stopShowing(Runnable click) {
        if (showing == click) {
            showing = null;
        }
    }

    public static final class Ad {
        public final String placementId;
        private boolean loading;
        private ATAdInfo loaded;

        public Ad(String placementId) {
            this.placementId = placementId;
        }

        // Ignored while loading. Price 10.00 to 99.99; one show per loaded ad, so a fresh show id.
        public void load(Consumer<ATAdInfo> onLoaded, Consumer<AdError> onFailed) {
            if (loading) {
                return;
            }
            loading = true;
            boolean fail = failLoads > 0;
            failLoads -= fail ? 1 : 0;
            postDelayed(() -> {
                loading = false;
                int hash = String.valueOf(placementId).hashCode();
                double ecpm = (1000 + Math.floorMod(hash, 9000)) / 100.0;
                loaded = fail ? null : new ATAdInfo(placementId, 15, ecpm, "show-" + ++showCount);
                if (fail) {
                    onFailed.accept(new AdError("4001", "No fill (stand-in)"));
                } else {
                    onLoaded.accept(loaded);
                }
            }, loadMillis);
        }

        public boolean isReady() {
            return loaded != null;
        }

        public ATAdStatusInfo status() {
            return new ATAdStatusInfo(loading, loaded);
        }

        public ATAdInfo take() {
            ATAdInfo info = loaded;
            loaded = null;
            return info;
        }
    }
}
