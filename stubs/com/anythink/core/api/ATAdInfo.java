// Stand-in for the TopOn ad SDK: one loaded ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final int firmId;
    private final double ecpm;
    private final String showId;

    public ATAdInfo(String placementId, int firmId, double ecpm, String showId) {
        this.placementId = placementId;
        this.firmId = firmId;
        this.ecpm = ecpm;
        this.showId = showId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getNetworkFirmId() {
        return firmId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getShowId() {
        return showId;
    }
}
