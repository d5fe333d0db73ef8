package com.mivorio.dev230101.app322635;

/**
 * <p>Just a simple implementation of {@link LayoutIdProvider} which returns a fixed-value ID.</p>
 */
public final class CardWideLayoutProvider implements LayoutIdProvider {

    protected final int layoutId;

    public CardWideLayoutProvider() {
        // Fixed layout: every instance returns this same resource ID.
        this.layoutId = R.layout.card_wide_scrim_title_subtitle_desc_auto_01;
    }

    @Override
    public final int getLayoutId() {
        return layoutId;
    }
}
