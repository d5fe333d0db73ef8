/*
 * Hides a view with View.GONE when an attached animation ends; start and repeat events are
 * ignored.
 */
package com.mivorio.dev230101.app322635;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    /**
     * Weak so the listener does not keep the view alive; if the view is collected first, the end
     * event does nothing.
     */
    final WeakReference<View> viewRef;

    final int hiddenVisibility;

    public VisibilityAnimationListener(View targetView) {
        this.viewRef = new WeakReference<View>(targetView);
        this.hiddenVisibility = View.GONE;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        View targetView = viewRef.get();
        if (targetView != null) {
            targetView.setVisibility(hiddenVisibility);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
