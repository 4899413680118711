/*
 * Subclasses answer the abstract questions, and onCreate combines them in order: theme overlay,
 * layout, action bar visibility and Up arrow, then a posted ad hook. The names from
 * getParentClassNamesArray both enable the Up arrow and name the screen that Up returns to. Only
 * the first name is used for that.
 */
package com.mivorio.dev677517.app704045;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail theme overlay, sets the screen's layout, shows the
 * action bar with Up to the parent screen, and posts the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the parent screen is reachable with the app's theme.
     */
    public static class ParentHelper {
        public boolean isParentReachable(Context context, String themeName) {
            // True only when the name equals the theme_name string exactly.
            return context.getString(R.string.theme_name).equals(themeName);
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Subclasses may return another overlay; it is applied only when isDetailActivity is true.
     */
    protected int getDetailOverridesResId() {
        // No background image is configured for the app.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Empty by default; it runs once after onCreate unless the screen is already finishing.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay goes on before super.onCreate and before the layout, so the window and
            // the inflated views already see its attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            String[] parents = getParentClassNamesArray();
            // Up shows only when the parent is reachable and at least one parent class is named; a
            // null or empty array hides it.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && parents != null && parents.length > 0);
        }
        // Posting runs the hook after onCreate and the current main-thread work have finished, not
        // during creation.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A screen finished in the meantime skips the hook.
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        } else {
            // Without a support action bar, the title goes to the activity itself.
            setTitle(titleResId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No analytics service is configured: the screen view is only logged.
        Log.i("MivorioActivity", "Screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            String[] parents = getParentClassNamesArray();
            if (parents != null && parents.length > 0) {
                Intent intent = new Intent();
                // The first parent name is resolved as a class name within this app's package.
                intent.setClassName(this, parents[0]);
                // CLEAR_TOP returns to an existing parent instance and removes the screens above
                // it. finish also closes this screen when the parent was not on the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        // Every other item, and Up with no parent named, gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
