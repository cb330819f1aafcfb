package com.quadenex.baselibrary;

public class ConfigInitializer {

    // The values that hold until a config arrives, and wherever it leaves a key out.
    public static void init() {
        RemoteConfig.updateInfo = null;
        RemoteConfig.showMenu = false;
        RemoteConfig.bannerState = 0;
        RemoteConfig.interstitialState = 0;
        RemoteConfig.appStoreUrl = null;
    }
}
