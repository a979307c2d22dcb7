/*
 * Animates a view's layout height between 0 and its full height. expand measures the view at its
 * parent's width to learn the target height, and collapse starts from the height it has now. Both
 * pass to animar, which sets params.height on each frame and, at the end, puts back WRAP_CONTENT
 * and the final visibility.
 */
package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens a view from height 0 to its measured height, or closes it to 0 and then hides it (GONE).
 * ANIMATION_DURATION is in milliseconds.
 */
public class AnimationExpandAndCollapseView {

    public int ANIMATION_DURATION = 300;

    public AnimationExpandAndCollapseView() {
    }

    public void expand(View v) {
        int amplada = ((View) v.getParent()).getWidth();
        // A parent that has not been laid out yet has width 0, so the view is measured unbounded
        // to still get a height; with an exact width, wrapping text gets its true height.
        v.measure(amplada > 0 ? View.MeasureSpec.makeMeasureSpec(amplada, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animar(v, 0, v.getMeasuredHeight(), View.VISIBLE);
    }

    public void collapse(View v) {
        animar(v, v.getHeight(), 0, View.GONE);
    }

    private void animar(final View v, int alturaInicial, int alturaFinal, final int visibilitatFinal) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // The start height is set before the view is made visible, so expanding from GONE begins
        // at 0 and not at its wrapped height for a frame.
        params.height = alturaInicial;
        v.setVisibility(View.VISIBLE);
        v.requestLayout();
        ValueAnimator animador = ValueAnimator.ofInt(alturaInicial, alturaFinal);
        animador.setDuration(ANIMATION_DURATION);
        animador.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animador.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Going back to WRAP_CONTENT lets an expanded view follow later content changes; a
                // collapsed view ends GONE, so the wrapped height takes no space.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setVisibility(visibilitatFinal);
                v.requestLayout();
            }
        });
        animador.start();
    }
}
