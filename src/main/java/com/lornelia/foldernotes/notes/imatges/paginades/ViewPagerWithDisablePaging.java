package com.lornelia.foldernotes.notes.imatges.paginades;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the note images. A zoomed TouchImageView keeps the swipe for itself (it asks its
 * parent not to intercept), so the pages only turn while the image is not zoomed.
 */
public class ViewPagerWithDisablePaging extends ViewPager {

    public ViewPagerWithDisablePaging(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
