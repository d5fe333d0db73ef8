package com.mivorio.dev230101.app322635;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

/**
 * <p>A {@link Target} implementation which keeps its {@link Request} in a {@link RequestHolder}.</p>
 *
 * @param <Z> The {@link Target} resource type
 */

public abstract class RequestTarget<Z> implements Target<Z> {

    /**
     * All request state lives in this holder. setRequest and getRequest only forward to it.
     */
    private final RequestHolder requestHolder = new RequestHolder() {
        private Request request;

        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public void setRequest(Request request) {
            this.request = request;
        }
    };

    /**
     * Not final, so subclasses can override it. This base version does nothing with the drawable.
     */
    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public final void setRequest(Request request) {
        requestHolder.setRequest(request);
    }

    @Override
    public final Request getRequest() {
        return requestHolder.getRequest();
    }

    @Override
    public final void onStart() { //Nothing to do

    }

    @Override
    public final void onStop() { //Nothing to do

    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onLoadCleared(final Drawable drawable) {
    }

    /**
     * Not final, unlike the other callbacks, so subclasses such as PaletteTarget can hook
     * failures.
     */
    @Override
    public void onLoadFailed(final Exception exception, Drawable errorDrawable) {
        // Subclasses may override this to react to a failed load.
    }

}
