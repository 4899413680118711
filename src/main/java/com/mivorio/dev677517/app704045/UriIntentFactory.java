/*
 * Gives the URI an Intent is built on. rewrite passes the link through unchanged.
 * resolveFallbackUri swaps an intent: link for its browser_fallback_url extra when that extra is
 * present.
 */
package com.mivorio.dev677517.app704045;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * The URIs that the web pages build their Intents on.
 */
public final class UriIntentFactory {
    private UriIntentFactory() {
    }

    /** The URI an Intent is built on: the link itself. The request code is the caller's own. */
    public static Uri rewrite(Uri uri, int requestCode) {
        return uri;
    }

    /** For an intent: link its browser_fallback_url, else the link itself. */
    public static Uri resolveFallbackUri(Uri uri) throws URISyntaxException {
        if ("intent".equals(uri.getScheme())) {
            // A malformed intent link throws URISyntaxException to the caller; links of other
            // schemes are never parsed.
            String fallback = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url");
            if (fallback != null) {
                return Uri.parse(fallback);
            }
        }
        return uri;
    }
}
