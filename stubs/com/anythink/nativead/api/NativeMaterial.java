// Stand-in for the TopOn ad SDK: the texts of a native ad.
package com.anythink.nativead.api;

public class NativeMaterial {
    private final String placementId;

    public NativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescriptionText() {
        return "Stand-in native ad for " + placementId;
    }

    public String getCallToActionText() {
        return "Open";
    }
}
