package com.mivorio.dev230101.app322635;

import com.bumptech.glide.request.Request;

/**
 * Simple interface for getting and setting the {@link Request} of a target.
 */
public interface RequestHolder {
    /**
     * RequestTarget forwards its getRequest and setRequest calls to this holder.
     */
    Request getRequest();

    void setRequest(Request request);
}
