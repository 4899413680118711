/*
 * Reads the wallpaper switch from the app's resources and starts the Intents behind the app's
 * links. openMivorioUri maps a mivorio link's host to a class in this package by reflection. It
 * then either starts that class as an Activity or calls its runIntent(Context). The other methods
 * build view, send-to and mail Intents.
 */
package com.mivorio.dev677517.app704045;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The app's switches, and the actions the screens hand links to.
 */
public final class FeatureFlags {
    /**
     * Extra key under which openMivorioUri passes the link's path to the started Activity.
     */
    static final String NAVIGATION_PAGE = "com.mivorio.dev677517.app704045.NAVIGATION_PAGE";

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        // Needs MivorioApplication.onCreate to have run, because getInstance is null before that.
        return MivorioApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_disabled);
    }

    /**
     * Opens mivorio://ClassName[/page]: an Activity of the app is started with the page as
     * NAVIGATION_PAGE; a class with runIntent(Context) has it run. Returns false when the class is
     * unknown or cannot be run.
     */
    public static boolean openMivorioUri(Activity activity, Uri uri) {
        try {
            Class<?> target = Class.forName(FeatureFlags.class.getPackage().getName() + "." + uri.getHost());
            if (Activity.class.isAssignableFrom(target)) {
                Intent intent = new Intent(activity, target);
                String page = uri.getPath();
                if (page != null && !page.isEmpty()) {
                    intent.putExtra(NAVIGATION_PAGE, page);
                }
                activity.startActivity(intent);
            } else {
                // Needs a public no-argument constructor and a public runIntent(Context), and
                // makes a new instance on every call. An exception thrown inside runIntent arrives
                // wrapped as InvocationTargetException and also yields false.
                target.getMethod("runIntent", Context.class).invoke(target.newInstance(), activity);
            }
            return true;
        } catch (ReflectiveOperationException | ActivityNotFoundException e) {
            // Covers an unknown class, a missing method or constructor, and an Activity that no
            // installed component resolves.
            return false;
        }
    }

    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static Intent createViewIntent(Uri uri, String scheme) {
        // smsto links get ACTION_SENDTO; every other scheme gets ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    public static void sendEmail(Context context, String address, String subject, String text) {
        // fromParts puts the address in as the scheme-specific part of a mailto URI, encoding it
        // as needed.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Runs when no installed app handles ACTION_SENDTO, so the tap ends in a short toast
            // and not an exception.
            Toast.makeText(context, R.string.no_email_clients_configured, Toast.LENGTH_SHORT).show();
        }
    }
}
