/*
 * Two package-visible static fields hold the helpers, so tests can swap them and put them back.
 * loadBanner empties the slot and then has the banner helper add at index 0, so after any number
 * of loads the slot holds only what the latest call added; onInterstitialFinished just asks for
 * the next interstitial.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev230101.app322635.ads.AdPlacement;

/**
 * The app's ads: the banner helper that fills the screens' ad slots and the interstitial helper
 * that ActivityLauncher goes through. This build has no ad network, so both are the no-op helpers.
 */
public final class AdHelper {
    static AdHelperBase bannerHelper = new NoOpBannerHelper();
    static InterstitialHelperBase interstitialHelper = new NoOpInterstitialHelper();

    /**
     * Fills the slot anew with the banner helper's ad; it stays empty when there is none. One
     * banner helper serves every placement.
     */
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        // A null layout skips the load entirely.
        if (adLayout != null) {
            adLayout.removeAllViews();
            bannerHelper.addToContainer(activity, adLayout, 0);
        }
    }

    /** Reported by the interstitial helper when its queued action is done: the next one is loaded. */
    public static void onInterstitialFinished() {
        interstitialHelper.loadAd();
    }
}
