/*
 * AdHelper.loadBanner uses only addToContainer, with index 0, on a slot it has just emptied;
 * readiness, status and showInView are left to each subclass.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad network's banner or native ad, as AdHelper places it.
 */
public abstract class AdHelperBase {
    protected abstract boolean isReady();

    protected abstract boolean showInView(Activity activity, View view);

    /** Adds the ad to adContainer at index idx; false when there is none to add. */
    public abstract boolean addToContainer(Activity activity, ViewGroup adContainer, int idx);

    protected abstract int getStatus();
}
