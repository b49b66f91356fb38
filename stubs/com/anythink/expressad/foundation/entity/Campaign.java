// Stand-in for the TopOn ad SDK: the splash ad's content.
package com.anythink.expressad.foundation.entity;

public class Campaign {
    private final String id;

    public Campaign(String id) {
        this.id = id;
    }

    public String getTitle() {
        return "Ad " + id;
    }
}
