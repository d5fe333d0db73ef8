package com.mivorio.dev230101.app322635.ads;

/**
 * Where on a screen a banner goes.
 */
public enum AdPlacement {
    /** Below the screen's content, in its contentAdLayout. */
    CONTENT
}
