// Stand-in for the WuTong (SNADS) SDK, which no registry serves: its event types, and how it
// reads a TopOn ad's network and ad-source id.
package com.sntech.event;

import com.anythink.core.api.ATAdInfo;

public class SNEvent {

    public enum AdPlatform { CSJ, KS, GDT, OTHER }

    public enum AdType { REWARD_VIDEO, FULL_SCREEN_VIDEO, INTERSTITIAL, NATIVE, BANNER, SPLASH }

    public enum UserEvent { REGISTER, LOGIN }

    public enum WithdrawChannel { WECHAT }

    public static String getTopOnRealAdId(ATAdInfo adInfo) {
        return adInfo.getNetworkPlacementId();
    }

    public static AdPlatform getTopOnRealAdPlatform(ATAdInfo adInfo) {
        switch (adInfo.getNetworkFirmId()) {
            case 15:
                return AdPlatform.CSJ;
            case 28:
                return AdPlatform.KS;
            case 8:
                return AdPlatform.GDT;
            default:
                return AdPlatform.OTHER;
        }
    }
}
