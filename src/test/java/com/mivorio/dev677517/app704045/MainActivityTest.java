/*
 * Robolectric tests of the start screen. They find the launcher activity through the manifest and
 * build it. They lay out its RecyclerView of entries at a fixed size so every row exists as a
 * child view, then read and click those rows. The checks cover the entry count, that each of the
 * first 13 entries starts the activity whose label matches its text, and that the list lets go of
 * its adapter once removed from its parent.
 */
package com.mivorio.dev677517.app704045;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: launches the activity the manifest names for the launcher and prints its screen. */
    @Test
    public void startsFromLauncher() throws Exception {
        // setPackage limits the query to this app, so the size check below fails if the manifest
        // declares no launcher activity or more than one.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        // The class is taken from the resolved manifest entry, so the test fails if the launcher
        // points anywhere but MainActivity: asSubclass throws ClassCastException for any other
        // class.
        Class<?> cls = Class.forName(found.get(0).activityInfo.name);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(cls.asSubclass(MainActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.entries);
        // Same sizing as laidOutEntries: without a layout pass the list has no children to count
        // or print.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        System.out.println(activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        }
        // This counts bound child views, not adapter items, so it holds only while the 4000-pixel
        // height fits every row.
        assertEquals(14, list.getChildCount());
    }

    /**
     * A RecyclerView creates child views only for the space it is laid out in. Zero measure specs,
     * then a 1080 by 4000 layout, give room for all rows before they are read or clicked.
     */
    private static RecyclerView laidOutEntries(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.entries);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Each screen entry opens, through its link, the activity whose label is the entry's title. */
    @Test
    public void tappingEachScreenEntryOpensThatScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = laidOutEntries(activity);
        PackageManager pm = activity.getPackageManager();
        // Only the first 13 of the 14 children are tapped. getNextStartedActivity removes the
        // intent it returns, so each pass sees only what its own click started, and null means the
        // click started nothing.
        for (int i = 0; i < 13; i++) {
            TextView entry = (TextView) list.getChildAt(i);
            entry.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(entry.getText().toString(), started);
            // The entry text serves both as the failure message and as the expected label, which
            // is loaded through PackageManager from the started component.
            assertEquals(entry.getText().toString(),
                    pm.getActivityInfo(started.getComponent(), 0).loadLabel(pm).toString());
        }
    }

    /** When the list leaves the window, DetachingRecyclerView drops its adapter. */
    @Test
    public void listDropsItsAdapterWhenDetached() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = laidOutEntries(activity);
        assertNotNull(list.getAdapter());
        ((ViewGroup) list.getParent()).removeView(list);
        // Removing the list from its parent detaches it from the window, which is when the adapter
        // is expected to become null.
        assertNull(list.getAdapter());
    }
}
