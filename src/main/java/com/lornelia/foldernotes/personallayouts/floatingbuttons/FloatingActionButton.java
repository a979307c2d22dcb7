/*
 * Builds, in code, a horizontal row of a text label and a 56 dp round icon button from the
 * fab_title, fab_icon and fab_colorNormal attributes. The label's rounded background is held in a
 * field, so setBackgroundTextColor can recolour it later; the other setters pass straight to the
 * label.
 */
package com.lornelia.foldernotes.personallayouts.floatingbuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;

/**
 * A round button (fab_colorNormal, default colorFloatButton, with the fab_icon drawable) and, at
 * its left, a text label (fab_title) on a rounded dark background. Without a title there is no
 * label. A click anywhere on it is a click on the button.
 */
public class FloatingActionButton extends LinearLayout {

    /**
     * Label left of the round button; it is GONE when no fab_title is set, so it takes no space.
     */
    private final TextView etiqueta;
    /**
     * The same object is the label's background, so changing its colour here changes the label.
     */
    private final GradientDrawable fonsEtiqueta = new GradientDrawable();

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        // RIGHT gravity keeps the round button at the right edge, with the label extending to its
        // left.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // defStyle serves as the default style attribute, and values set in XML override it. The
        // array is recycled right after the three reads, so nothing may read from it later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton, defStyle, 0);
        String titol = a.getString(R.styleable.FloatingActionButton_fab_title);
        Drawable icona = a.getDrawable(R.styleable.FloatingActionButton_fab_icon);
        // colorFloatButton is used when fab_colorNormal is not set.
        int color = a.getColor(R.styleable.FloatingActionButton_fab_colorNormal, getResources().getColor(R.color.colorFloatButton));
        a.recycle();

        // density turns dp into pixels: at density 2 the 56 dp button is 112 px and the 12 dp
        // margin 24 px; the casts truncate, so 8 dp at density 1.5 is 12 px.
        float dp = getResources().getDisplayMetrics().density;
        etiqueta = new TextView(context);
        etiqueta.setText(titol);
        etiqueta.setTextColor(Color.WHITE);
        etiqueta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        etiqueta.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        fonsEtiqueta.setCornerRadius(4 * dp);
        fonsEtiqueta.setColor(getResources().getColor(R.color.BlackGrey));
        etiqueta.setBackgroundDrawable(fonsEtiqueta);
        etiqueta.setVisibility(titol == null ? View.GONE : View.VISIBLE);
        LayoutParams paramsEtiqueta = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsEtiqueta.rightMargin = (int) (12 * dp);
        addView(etiqueta, paramsEtiqueta);

        ImageView boto = new ImageView(context);
        // The circle's colour is set only here; no setter changes it later.
        GradientDrawable cercle = new GradientDrawable();
        cercle.setShape(GradientDrawable.OVAL);
        cercle.setColor(color);
        boto.setBackgroundDrawable(cercle);
        boto.setImageDrawable(icona);
        // CENTER draws the icon at its own size, unscaled, in the middle of the circle.
        boto.setScaleType(ImageView.ScaleType.CENTER);
        addView(boto, new LayoutParams((int) (56 * dp), (int) (56 * dp)));
    }

    /** Colour of the label's background. */
    public void setBackgroundTextColor(int color) {
        fonsEtiqueta.setColor(color);
        // The drawable is changed in place, so the label is invalidated to draw it with the new
        // colour.
        etiqueta.invalidate();
    }

    public void setTextColor(int color) {
        etiqueta.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        etiqueta.setTextSize(unit, size);
    }

    public void setTypeface(Typeface typeface) {
        etiqueta.setTypeface(typeface);
    }
}
