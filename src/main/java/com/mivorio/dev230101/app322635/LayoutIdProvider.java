package com.mivorio.dev230101.app322635;

/**
 * <p>Provides a layout resource ID.</p>
 */
public interface LayoutIdProvider {
    /**
     * Returns a Layout Resource ID to be inflated/used.
     * @return The Layout Resource ID integer
     */
    int getLayoutId();
}
