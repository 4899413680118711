/*
 * Int codes 0 to 3 naming when an interstitial's pending action runs; the class is never
 * instantiated.
 */
package com.mivorio.dev677517.app704045;

/** When an interstitial runs its pending action: see InterstitialHelperBase. */
public final class AdState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_SHOWN = 2;
    public static final int ON_SHOWN_OR_FAILED = 3;

    private AdState() {
    }
}
