/*
 * ScrollView that reports each scroll-position change to one optional listener, set through
 * setOnScrollViewListener. The listener is called before the normal ScrollView handling runs.
 */
package com.lornelia.foldernotes.personallayouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView que avisa un listener cada cop que es desplaça
 */
public class ScrollViewWithScrollListener extends ScrollView {

    /**
     * Only one listener is held. A later call replaces it, and null turns notifications off.
     */
    private OnScrollViewListener mOnScrollViewListener;

    public ScrollViewWithScrollListener(Context context) {
        super(context);
    }

    public ScrollViewWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithScrollListener(Context context,
                                        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollViewListener(OnScrollViewListener l) {
        this.mOnScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener gets the view itself plus the new (l, t) and old (oldl, oldt) horizontal
        // and vertical offsets. For example, scrolling down 20 pixels gives t=120 and oldt=100.
        if (mOnScrollViewListener != null) {
            this.mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }


    public interface OnScrollViewListener {
        public void onScrollChanged(ScrollViewWithScrollListener v, int l, int t, int oldl, int oldt);
    }
}
