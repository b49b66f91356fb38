// Stand-in for the AppLog analytics SDK, which no registry serves: the settings init reads.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private String appName = "";

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    // Where reports go and whether play time is reported: nothing is sent here.
    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppName() {
        return appName;
    }
}
