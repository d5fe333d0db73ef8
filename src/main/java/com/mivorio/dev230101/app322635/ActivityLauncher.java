/*
 * Has one static method that wraps startActivity in an anonymous Runnable and hands it to
 * AdHelper.interstitialHelper.showWhenReady, which runs it at the point its AdState picks.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial helper, which picks the point where the start runs.
 */
public final class ActivityLauncher {
    public static void launch(final Activity activity, final Intent intent) {
        AdHelper.interstitialHelper.showWhenReady(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
