/*
 * Checks link schemes with exact, case-sensitive comparisons and prepares links for display and
 * for the dialer.
 */
package com.mivorio.dev677517.app704045;

import android.net.Uri;

/**
 * Tests and display forms of the links the web pages handle.
 */
public final class UriUtils {
    private static final int MAX_DISPLAY_LENGTH = 80;

    private UriUtils() {
    }

    /** Whether the link names a screen of the app, as mivorio://ClassName[/page]. */
    public static boolean isMivorioScheme(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /** Whether the link is loaded in the WebView itself. */
    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
    }

    public static String getDisplayUrl(Uri uri) {
        // Percent escapes are decoded, so %20 shows as a space.
        return Uri.decode(uri.toString());
    }

    public static String shortenForDisplay(String text) {
        // Null, and any text of up to 80 characters, is returned as it is.
        if (text == null || text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Longer text keeps 79 characters plus the ellipsis, so 100 characters become 80.
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }

    /** The tel: link that the dialer is started on. */
    public static Uri toDialUri(Uri uri) {
        // Only the part after the scheme is kept, so callto:123 becomes tel:123.
        return Uri.parse("tel:" + uri.getSchemeSpecificPart());
    }
}
