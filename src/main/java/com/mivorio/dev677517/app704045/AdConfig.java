/*
 * Holds only the Placement enum, and the class cannot be instantiated.
 */
package com.mivorio.dev677517.app704045;

/** Where a banner ad is placed. */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
