/*
 * Glide target that receives a decoded Palette and hands it to a listener. Glide asks getSize for
 * dimensions, and this target answers with the fixed width and height given to the constructor.
 * When loading finishes, onResourceReady forwards the Palette. Request storage and the empty
 * lifecycle callbacks come from RequestTarget.
 */
package com.mivorio.dev230101.app322635;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public final class PaletteTarget extends RequestTarget {
    private final PaletteReadyListener paletteListener;
    private final int width, height;

    public PaletteTarget(PaletteReadyListener paletteListener, int width, int height) {
        this.paletteListener = paletteListener;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Glide accepts sizes above 0 or Target.SIZE_ORIGINAL; anything else, such as 0, throws
        // before the size callback is invoked.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height
                    + ", either provide dimensions in the constructor"
                    + " or call override()");
        }

        cb.onSizeReady(width, height);
    }

    @Override
    public final void onResourceReady(Object obj, GlideAnimation animation) {
        // The load must be transcoded to a Palette; any other resource type fails this cast.
        final Palette palette = (Palette) obj;
        if (paletteListener != null) {
            paletteListener.onPaletteReady(palette);
        }
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
    }
    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
    }
}
