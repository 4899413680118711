/*
 * Fades a caption view in or out, or switches it at once, over the platform's short animation
 * time. One instance is kept per process, built from the application context. Each call first
 * cancels the view's running fade, so the latest call decides the end state.
 */
package com.mivorio.dev677517.app704045;

import android.content.Context;
import android.view.View;

/**
 * Shows and hides the caption panel of a photo, faded or at once. One per app.
 */
public final class CaptionHelper {
    private static CaptionHelper instance;
    private final int fadeDuration;

    private CaptionHelper(Context context) {
        // config_shortAnimTime is the platform's short animation duration in milliseconds, read
        // once here.
        fadeDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public static synchronized CaptionHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is passed in, and only the fade duration is read from
            // it.
            instance = new CaptionHelper(context.getApplicationContext());
        }
        return instance;
    }

    void setCaptionVisible(final View caption, final boolean visible, boolean animate) {
        // Cancelling drops an earlier fade's end action, which runs only when a fade ends
        // normally, so that action cannot later override this call's visibility.
        caption.animate().cancel();
        if (!animate) {
            caption.setAlpha(1f);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // Hiding keeps the view visible during the fade: it goes from VISIBLE at alpha 1 to alpha
        // 0, then to GONE.
        caption.setVisibility(View.VISIBLE);
        caption.setAlpha(visible ? 0f : 1f);
        caption.animate().alpha(visible ? 1f : 0f).setDuration(fadeDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Alpha goes back to 1, so outside a fade only the visibility tells whether the
                // caption is shown.
                caption.setAlpha(1f);
                caption.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
