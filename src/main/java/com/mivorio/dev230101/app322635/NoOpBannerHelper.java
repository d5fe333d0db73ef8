/*
 * Banner implementation that does nothing: it never reports ready, returns false for every show or
 * container insertion, and reports status 0.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpBannerHelper extends AdHelperBase {
    @Override
    protected final boolean isReady() {
        return false;
    }
    @Override
    protected final boolean showInView(Activity activity, View view) {
        return false;
    }
    @Override
    public final boolean addToContainer(Activity activity, ViewGroup adContainer, int idx) {
        return false;
    }
    @Override
    protected final int getStatus() {
        return 0;
    }
}
