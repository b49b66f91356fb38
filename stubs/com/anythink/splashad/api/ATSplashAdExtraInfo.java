// Stand-in for the TopOn ad SDK: extra facts about a dismiss.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
