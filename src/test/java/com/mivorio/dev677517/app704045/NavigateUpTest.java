/*
 * Walks every activity the manifest declares except MainActivity and builds each one through its
 * full lifecycle. For each, it checks that the action bar shows Up, and that selecting home starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the screen. The final count catches a
 * screen added to or dropped from the manifest.
 */
package com.mivorio.dev677517.app704045;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigateUpTest {

    /** Every screen the manifest declares besides MainActivity offers Up, which returns to MainActivity. */
    @Test
    public void upOnEveryScreenReturnsToMainActivity() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES is what makes the returned PackageInfo carry its activities array.
        ActivityInfo[] declared = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        int screens = 0;
        for (ActivityInfo info : declared) {
            if (info.name.equals(MainActivity.class.getName())) {
                continue;
            }
            screens++;
            // The cast fails for any screen not built on AppCompatActivity, since its support
            // action bar is read next.
            AppCompatActivity screen = (AppCompatActivity) Robolectric
                    .buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            ActionBar bar = screen.getSupportActionBar();
            assertNotEquals(info.name, 0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // clickMenuItem reports whether the item was handled, so false means the screen
            // ignores home.
            assertTrue(info.name, shadowOf(screen).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(info.name, MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(info.name, (up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(info.name, screen.isFinishing());
        }
        // Both a missing screen and an extra one change this count.
        assertEquals(13, screens);
    }
}
