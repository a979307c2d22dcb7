/*
 * An image view that starts fitted (FIT_CENTER). On the first pinch it switches to MATRIX mode
 * with a copy of the fitted matrix, which pinches scale and one-finger drags translate. escala
 * follows the zoom relative to the fitted image, and aplicarMatriu clamps the image to the view
 * after every change. resetImage returns to the fitted mode, which is what ends zooming.
 */
package com.lornelia.foldernotes.notes.imatges.paginades;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView shown fitted to its size that zooms with two fingers (up to 4 times) and pans with
 * one while zoomed. While zoomed it keeps the touches from the parent (the pager).
 */
public class TouchImageView extends ImageView {

    private static final float ESCALA_MAXIMA = 4f;
    private final Matrix matriu = new Matrix();
    /**
     * Zoom relative to the fitted image: 1 means fitted, and it stays between 1 and ESCALA_MAXIMA.
     */
    private float escala = 1f;
    /**
     * Last pointer position, the base for the drag delta on ACTION_MOVE.
     */
    private float ultimX, ultimY;
    private ScaleGestureDetector detectorEscala;

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the matrix FIT_CENTER computed makes the first zoom start from the
                    // fitted image instead of the identity (unscaled, at the top left).
                    matriu.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The step is clamped so escala stays in 1..4: at escala 2 a factor of 3 is cut to
                // 4/2 = 2, giving 4; a factor of 0.3 is raised to 1/2 = 0.5, giving 1.
                float factor = Math.max(1f / escala, Math.min(detector.getScaleFactor(), ESCALA_MAXIMA / escala));
                escala *= factor;
                // Shrinking to within 1% of fitted snaps back to FIT_CENTER, so rounding never
                // leaves escala just above 1 with isZoomed still true and the pager blocked.
                if (factor < 1f && escala < 1.01f) {
                    resetImage();
                    return true;
                }
                matriu.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                aplicarMatriu();
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return escala > 1f;
    }

    /** Back to the image fitted to the view. */
    public void resetImage() {
        escala = 1f;
        matriu.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detectorEscala.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimX = event.getX();
                ultimY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger of two lifts, the drag goes on from the other one, so the next
                // move does not jump by the distance between the fingers.
                int queda = event.getActionIndex() == 0 ? 1 : 0;
                ultimX = event.getX(queda);
                ultimY = event.getY(queda);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only with one finger outside a pinch; the last position is
                // updated anyway, so the first move after a pinch adds no jump.
                if (isZoomed() && event.getPointerCount() == 1 && !detectorEscala.isInProgress()) {
                    matriu.postTranslate(event.getX() - ultimX, event.getY() - ultimY);
                    aplicarMatriu();
                }
                ultimX = event.getX();
                ultimY = event.getY();
                break;
        }
        if (isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed, ACTION_DOWN included, so the view keeps getting the rest of
        // each gesture.
        return true;
    }

    /** Keeps the zoomed image over the view: no gap at an edge, centred on a side smaller than the view. */
    private void aplicarMatriu() {
        // The drawable's bounds are mapped through the matrix to find where the image lies in view
        // pixels.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matriu.mapRect(rect);
        matriu.postTranslate(desplacament(rect.left, rect.right, getWidth()), desplacament(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matriu);
    }

    private static float desplacament(float inici, float fi, int mida) {
        if (fi - inici <= mida) {
            // Example: view 1000 wide, image at 100..700 (600 wide): shift (1000-600)/2 - 100 =
            // 100, giving 200..800. A wider image with its left edge at 50 shifts by -50; one with
            // its right edge at 900 shifts by +100.
            return (mida - (fi - inici)) / 2 - inici;
        }
        if (inici > 0) {
            return -inici;
        }
        return fi < mida ? mida - fi : 0;
    }
}
