/*
 * Draws a string centred over a horizontal bar, after the bar itself. The text is kept in a String
 * and its size and colour in a single Paint, and each setter ends with postInvalidate so the next
 * onDraw uses the new values.
 */
package com.lornelia.foldernotes.personallayouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar (max 100) with a text centred over it. The setters may be called from
 * a background thread: they keep the value and post a redraw.
 */
public class TextProgressBar extends ProgressBar {

    private String text = "";
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(false);
        setMax(100);
        pintura.setColor(Color.BLACK);
        pintura.setTextAlign(Paint.Align.CENTER);
        setTextSize(14);
    }

    public void setText(String text) {
        // Null becomes "", so onDraw always has a string to draw.
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    /** Size in sp. */
    public void setTextSize(int size) {
        // Converting sp with the display metrics makes the text follow the user's font scale: 14
        // sp at density 2 and scale 1 gives 28 px.
        pintura.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        postInvalidate();
    }

    public void setTextColor(int color) {
        pintura.setColor(color);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative and descent positive, so half their sum is the distance from the
        // baseline to the text's middle; subtracting it centres the text. Height 40, ascent -20,
        // descent 6: y = 20 + 7 = 27.
        float y = getHeight() / 2f - (pintura.descent() + pintura.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, pintura);
    }
}
