/*
 * Asks the package manager whether any activity resolves the attach-data or set-wallpaper Intents.
 * The lookup uses the application object from MivorioApplication.getInstance.
 */
package com.mivorio.dev677517.app704045;

import android.content.Context;
import android.content.Intent;

/**
 * Which ways of setting a wallpaper the device offers.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    private static boolean isHandled(Intent intent) {
        Context context = MivorioApplication.getInstance();
        // Any resolving activity counts; an empty list means no app would take the Intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether an app takes ACTION_ATTACH_DATA for images. */
    public static boolean isChooserSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether an app picks wallpapers itself (ACTION_SET_WALLPAPER). */
    public static boolean hasFallbackActivity() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void startFallbackActivity(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
