/*
 * A ViewPager that adds only the package-visible pendingSelection field, null until set, plus the
 * two constructors used from code and from layout inflation.
 */
package com.mivorio.dev230101.app322635;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {
    /** A page still to be selected; cleared once a page is selected. */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
