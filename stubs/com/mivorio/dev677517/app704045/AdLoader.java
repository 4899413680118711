/*
 * STAND-IN: no ad network runs here. This replaces the ad SDK's loader so that the screens run:
 * a banner container is left empty and hidden, and no interstitial is ever loaded.
 */
package com.mivorio.dev677517.app704045;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.Placement placement) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public static void loadNext() {
    }
}
