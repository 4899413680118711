/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * that point.
 */
package com.mivorio.dev677517.app704045;

import android.app.Application;

/**
 * The application object. Helpers without a Context of their own reach the app's resources
 * through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
