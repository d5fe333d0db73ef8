package com.mivorio.dev230101.app322635;

/**
 * When the action queued with InterstitialHelperBase.showWhenReady runs.
 */
public final class AdState {
    /** No interstitial: the action runs at once. */
    public static final int DISABLED = 0;
    /** The action runs before the interstitial is shown. */
    public static final int BEFORE_SHOW = 1;
    /** The action runs right after the interstitial is shown. */
    public static final int AFTER_SHOW = 2;
    /** The action runs when the interstitial is closed. */
    public static final int AFTER_CLOSE = 3;
    /** The action runs when the interstitial is closed or fails. */
    public static final int AFTER_CLOSE_OR_FAIL = 4;
}
