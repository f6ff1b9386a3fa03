/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here. It holds the splash settings only.
 */
package com.startapp.sdk.ads.splash;

public class SplashConfig {

    public enum Theme {
        BLAZE
    }

    public static SplashConfig getDefaultSplashConfig() {
        return new SplashConfig();
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
