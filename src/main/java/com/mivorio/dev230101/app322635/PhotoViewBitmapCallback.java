/*
 * Applies a loaded bitmap only while the PhotoView still carries a matching String tag, so a view
 * reused for another image keeps its newer content. Clearing the tag afterwards makes the first
 * matching result the only one applied.
 */
package com.mivorio.dev230101.app322635;

import android.graphics.drawable.BitmapDrawable;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.SoftReference;

/** Sets a loaded bitmap on a PhotoView if the view's tag still matches the expected tag. */
public final class PhotoViewBitmapCallback implements ImageLoader.BitmapLoadCallback {
    /**
     * Soft reference so a pending load does not keep the view alive; once it is cleared, the
     * result is dropped.
     */
    private final SoftReference<PhotoView> viewRef;
    private final String expectedTag;

    public PhotoViewBitmapCallback(PhotoView photoView, String expectedTag) {
        this.viewRef = new SoftReference<>(photoView);
        this.expectedTag = expectedTag;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable bitmap) {
        final PhotoView photoView = viewRef.get();
        if (photoView != null) {
            final Object tagObj = photoView.getTag();
            // A null or non-String tag skips the update, so a view whose tag was already reset
            // ignores later results.
            if (tagObj != null && tagObj instanceof String) {
                String storedTag = (String) tagObj;
                // A null expectedTag never matches, because equalsIgnoreCase(null) returns false.
                if (storedTag == null || storedTag.equalsIgnoreCase(expectedTag)) {
                    photoView.setImageDrawable(bitmap);
                    photoView.setTag(null); // Reset
                }  // Otherwise, tags don't match -> skip
            }
        }
    }
}
