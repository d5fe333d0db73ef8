/*
 * Interstitial implementation for when interstitials are off. It reports DISABLED, is never loaded
 * or requested, ignores load requests, and returns false from every show check and attempt.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;

public final class NoOpInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected final boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected final int getAdState() {
        return AdState.DISABLED;
    }

    @Override
    protected final boolean isLoaded() {
        return false;
    }

    @Override
    protected final void loadAd() {
        // Do nothing
    }

    @Override
    protected final boolean isRequested() {
        return false;
    }

    @Override
    protected final boolean tryShow() {
        return false;
    }
}
