/*
 * Converts the spacing from dp to pixels once; each item then gets half of it on every side, so
 * neighbours sit one full spacing apart and the outer edges get half.
 */
package com.mivorio.dev230101.app322635;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing between the items: half of it on each side of every item.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        // For example, 8 dp at density 2.0 gives 8 px per side.
        this.halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
