// Stand-in for the TopOn ad SDK: what checkAdStatus() returns.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean loading;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean loading, ATAdInfo topAdInfo) {
        this.loading = loading;
        this.topAdInfo = topAdInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    // The loaded ad, or null.
    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
