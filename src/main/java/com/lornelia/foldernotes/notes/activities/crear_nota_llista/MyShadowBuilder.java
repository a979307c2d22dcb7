package com.lornelia.foldernotes.notes.activities.crear_nota_llista;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.foldernotes.core.Utils;

/**
 Extended the DragShadowBuilder (i pass a mview for constructor and set a shadow for it)
 */

class MyShadowBuilder extends View.DragShadowBuilder {
    private Drawable shadow;
    private MotionEvent event;

    /**
     * The shadow is a bitmap taken when the builder is created. Later changes to the view do not
     * appear in the shadow.
     */
    public MyShadowBuilder(View v, MotionEvent event) {
        // Then it passes to the super constructor, which sets the View as the shadow view.
        super(v);
        // In Android Drawable is a general abstraction for something that can be drawn. Most often you will deal with Bitmap an image that can be drawn on the screen,
        // but also objects like ShapeDrawable and NinePatchDrawable which are other kinds of Drawable.
        this.shadow = new BitmapDrawable(v.getContext().getResources(), Utils.getBitmapFromView(v));
        // The event coordinates are relative to the touched view, so the shadow keeps the spot the
        // user grabbed under the finger.
        this.event = event;
    }
    // Defines a callback that sends the drag shadow dimensions and touch point back to the system.
    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        // The shadow size is the view's current laid-out size, read when the drag starts rather
        // than at construction.
        int height = getView().getHeight();
        int width = getView().getWidth();

        // sets the dimensions of the shadow in the size parameters via the point
        this.shadow.setBounds(0, 0, width, height);

        // sets size parameter to member that will be used for scaling shadow image
        size.set(width, height);

        // Assigns the touch point as a measure of where the touch of the user is @ this point in the code. I am using x/y MotionEvent coords of the view itemLayout (not raw coords)
        touch.set( (int) event.getX(), (int) event.getY());

    }

    @Override
    public void onDrawShadow(Canvas canvas) { this.shadow.draw(canvas); }
}
