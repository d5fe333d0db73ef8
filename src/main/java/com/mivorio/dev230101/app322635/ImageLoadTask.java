/*
 * Once handed to ImageLoader.load, this callback runs on the main thread. The view is held softly,
 * so a pending load does not keep it alive, and the path matches the tag without regard to case.
 */
package com.mivorio.dev230101.app322635;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/** Sets a loaded bitmap on an ImageView if the view's tag still names the loaded path. */
public final class ImageLoadTask implements ImageLoader.BitmapLoadCallback {
    private final SoftReference<ImageView> viewRef;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.viewRef = new SoftReference<>(imageView);
        this.path = path;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable bitmap) {
        ImageView imageView = viewRef.get();
        // A recycled view carries the path of its new photo, or no tag once it has one.
        if (imageView != null && imageView.getTag() instanceof String
                && ((String) imageView.getTag()).equalsIgnoreCase(path)) {
            imageView.setImageDrawable(bitmap);
            // Clearing the tag marks the view as filled, so a second delivery for the same path
            // finds no tag and is skipped.
            imageView.setTag(null);
        }
    }
}
