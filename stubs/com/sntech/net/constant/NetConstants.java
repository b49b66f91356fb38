// Stand-in for the WuTong (SNADS) SDK, which no registry serves: the values its network layer
// keeps once the SDK has started.
package com.sntech.net.constant;

import android.content.Context;

public class NetConstants {
    public static Context context;
    public static String deviceId = "";
    public static String channelId = "";
}
