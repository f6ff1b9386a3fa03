/*
 * Stand-in for the AppBrain ad SDK, which is not rebuilt here. It reaches no network.
 */
package com.appbrain;

public class AdId {

    public static final AdId DEFAULT = new AdId();
}
