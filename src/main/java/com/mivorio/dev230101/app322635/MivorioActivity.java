/*
 * Subclasses answer through abstract hooks that onCreate and Home handling read. The delayed ad
 * load is posted on a Handler bound to the constructing thread's looper and is removed in
 * onDestroy, so a screen destroyed within the delay never runs it. Up in the menu and
 * ParentChecker both rely on parentIntent.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate lays out the screen through setContentView(), applies the
 * detail overrides on detail screens, shows Up when the parent screen is reachable and schedules
 * onDelayedAdLoad. The request code is loaded at the start and saved whenever a screen stops.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** How long after onCreate the ads are loaded again. */
    static final long DELAYED_AD_LOAD_MILLIS = 3000;

    private final Handler handler = new Handler();

    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    /**
     * Finds the parent screen: the first class of getParentClassNamesArray that is not this
     * screen and that this package declares. The style name is the look the caller asks for;
     * every screen of this app has the same one.
     */
    public static class ParentChecker {
        public boolean isReachable(Activity activity, String style) {
            return parentIntent(activity) != null;
        }
    }

    static Intent parentIntent(Activity activity) {
        // The cast means callers must pass a MivorioActivity, or a ClassCastException is thrown.
        for (String name : ((MivorioActivity) activity).getParentClassNamesArray()) {
            // Skips the screen's own name: with the names {A, B} on screen A, B is tried.
            if (!name.equals(activity.getClass().getName())) {
                Intent intent = new Intent().setClassName(activity, name);
                // Only the first other name is tried; if it does not resolve, the result is null
                // even when a later name would resolve.
                return intent.resolveActivity(activity.getPackageManager()) != null ? intent : null;
            }
        }
        // An empty list, or one naming only this screen, gives no parent.
        return null;
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** The overrides of a detail screen; this app's screens have no background image. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called once, DELAYED_AD_LOAD_MILLIS after onCreate; the screens load their ads again here. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before anything else, so the request counter holds its saved value for the rest of
        // onCreate.
        RequestCodeStore.loadRequestCode(this);
        if (isDetailActivity()) {
            // Must come before super.onCreate and setContentView, because views inflated
            // afterwards read the theme as it stands at that moment.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Without a toolbar, or without a support action bar, Up is never shown.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Relies on isParentReachable agreeing with parentIntent, since a null intent here
            // throws. CLEAR_TOP brings back an existing parent instead of stacking a new one, and
            // finish drops this screen.
            startActivity(parentIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop every time any screen stops, so the stored value follows the
        // latest stop.
        RequestCodeStore.saveRequestCode(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }
}
