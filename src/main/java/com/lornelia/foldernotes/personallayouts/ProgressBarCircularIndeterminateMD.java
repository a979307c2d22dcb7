/*
 * A ProgressBar built from the platform's default progressBarStyle and kept in indeterminate mode;
 * its one colour setting tints the spinning drawable.
 */
package com.lornelia.foldernotes.personallayouts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate circular spinner. setBackgroundColor colours the spinner, not the background.
 */
public class ProgressBarCircularIndeterminateMD extends ProgressBar {

    public ProgressBarCircularIndeterminateMD(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ProgressBarCircularIndeterminateMD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (getIndeterminateDrawable() != null) {
            // mutate gives this bar its own drawable state, so the filter should not reach other
            // bars built from the same resource; SRC_IN keeps the drawable's shape and alpha and
            // replaces its colour.
            getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
