/*
 * Stand-in for the AppBrain ad SDK, which is not rebuilt here. It reaches no network.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {

    public static void init(Context context) {
    }
}
