/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here. It reaches no network.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
