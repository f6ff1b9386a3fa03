/*
 * Stand-in for the AppBrain ad SDK, which is not rebuilt here. It reaches no network and displays
 * nothing: showing an ad is one log line tagged "AppBrain".
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class InterstitialBuilder {

    private boolean ready;
    private Runnable onDoneCallback;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDoneCallback) {
        this.onDoneCallback = onDoneCallback;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        ready = true;
        return this;
    }

    /** Shows and uses up the ready ad; the done callback runs as the ad closes. */
    public boolean show(Context context) {
        if (!ready) {
            return false;
        }
        ready = false;
        Log.i("AppBrain", "interstitial shown");
        if (onDoneCallback != null) {
            onDoneCallback.run();
        }
        return true;
    }
}
