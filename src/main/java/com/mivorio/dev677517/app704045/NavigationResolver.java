/*
 * Looks up the theme the package manager records for an activity's own component.
 */
package com.mivorio.dev677517.app704045;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class NavigationResolver {
    private NavigationResolver() {
    }

    /** The theme resource the manifest gives the activity, or -1 when it cannot be read. */
    public static int resolveStyleId(Activity activity) {
        try {
            // getThemeResource falls back to the application's theme when the activity names none.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
