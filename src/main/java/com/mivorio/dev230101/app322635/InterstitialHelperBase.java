/*
 * Base for interstitial ad helpers. Subclasses report the ad state and load and show ads; this
 * class runs a caller's pending action at the right point and tells AdHelper the interstitial is
 * finished. showWhenReady stores the action and runs it at once when the state is BEFORE_SHOW. It
 * then tries to show the ad, running the action if showing fails or the state is AFTER_SHOW;
 * otherwise onAdDismissed or onAdFailed runs it later, depending on the state. It also holds
 * static fields for a receiver that keeps the last audio item reported as paused.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    /**
     * Set by showWhenReady and cleared by runPendingAction right after it runs.
     */
    private Runnable pendingAction;

    boolean adsEnabled = true;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if ("".equals(action)) {
                    String state = intent.getStringExtra("");
                    AudioService.State enumState = AudioService.State.valueOf(state);
                    switch (enumState) {
                        case Paused:
                            // Only a Paused state with awaitingAudioItem set stores the item;
                            // clearing the flag keeps later pauses from overwriting it.
                            if (awaitingAudioItem) {
                                lastAudioItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                            }
                            break;
                        default:
                            // Ignore.
                            break;
                    }
                }
            }
        }
    }

    static Context appContext;
    static AudioItem lastAudioItem;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager broadcastHelper;
    static boolean awaitingAudioItem;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean showWhenReady(Runnable action) {
        pendingAction = action;
        int state = getAdState();
        if (state == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        boolean shown = tryShow();
        if (!shown || getAdState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        return shown;
    }

    public String getDefaultLabel() {
        return "developer_forgot_about_this_one";
    }

    protected abstract int getAdState();

    protected abstract boolean isLoaded();

    protected abstract boolean isRequested();

    protected abstract boolean tryShow();

    protected abstract void loadAd();

    protected abstract boolean canShow(Activity activity);

    protected final void onAdDismissed() {
        int state = getAdState();
        // The action runs only in the two AFTER_CLOSE states, but AdHelper is told the
        // interstitial finished in every case.
        if (state == AdState.AFTER_CLOSE || state == AdState.AFTER_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        int state = getAdState();
        // Only AFTER_CLOSE_OR_FAIL runs the action on failure; AFTER_CLOSE waits for a dismissal.
        if (state == AdState.AFTER_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

}
