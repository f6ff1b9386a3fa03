/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here. It reaches no network and displays
 * nothing: showing an ad is one log line tagged "StartApp".
 */
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.sdk.ads.splash.SplashConfig;

public class StartAppAd {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public void loadAd() {
        ready = true;
    }

    /** Shows and uses up the ready ad; false when none is ready. */
    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        Log.i("StartApp", "interstitial shown");
        return true;
    }
}
