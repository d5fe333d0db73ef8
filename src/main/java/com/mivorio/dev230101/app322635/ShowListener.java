/*
 * Notified when something is shown, either generally or inside a given activity view.
 */
package com.mivorio.dev230101.app322635;

import android.app.Activity;
import android.view.View;

public interface ShowListener {

    void onShow();
    void onShowInView(Activity activity, View view);
}
