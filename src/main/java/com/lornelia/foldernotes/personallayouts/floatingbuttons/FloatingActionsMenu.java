/*
 * A vertical layout that makes its own round "+" main button in the constructor and, through the
 * addView override, places every later child above it. expandit is the one piece of state:
 * canviarEstat sets it, shows or hides every child other than the main button, turns the "+" 45
 * degrees and tells the listener. collapse acts only when the menu is expanded.
 */
package com.lornelia.foldernotes.personallayouts.floatingbuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.foldernotes.R;

/**
 * A column of FloatingActionButtons (its children, from XML) above a round "+" main button that
 * it adds itself, always last. The buttons show only while the menu is expanded; a tap on the
 * main button expands or collapses it, and the listener hears of each change.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final TextView botoPrincipal;
    /**
     * Whether the action buttons are shown; it also sets the visibility of buttons added later.
     */
    private boolean expandit = false;
    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
        float dp = getResources().getDisplayMetrics().density;
        botoPrincipal = new TextView(context);
        botoPrincipal.setText("+");
        botoPrincipal.setTextColor(Color.WHITE);
        botoPrincipal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        botoPrincipal.setGravity(Gravity.CENTER);
        GradientDrawable cercle = new GradientDrawable();
        cercle.setShape(GradientDrawable.OVAL);
        cercle.setColor(getResources().getColor(R.color.colorFloatButton));
        botoPrincipal.setBackgroundDrawable(cercle);
        botoPrincipal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // expandit is known to be false in the else branch, so expanding goes straight to
                // canviarEstat; collapse makes its own check.
                if (expandit) {
                    collapse();
                } else {
                    canviarEstat(true);
                }
            }
        });
        LayoutParams params = new LayoutParams((int) (56 * dp), (int) (56 * dp));
        params.topMargin = (int) (8 * dp);
        // The layout has no children yet, so the main button is child 0; children inflated from
        // XML come later and go in front of it through the addView override.
        addView(botoPrincipal, params);
    }

    /** The buttons of the menu go above the main button, shown only while expanded. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The constructor's addView also passes through here, and the main button keeps the index
        // it is given.
        if (child != botoPrincipal) {
            child.setVisibility(expandit ? VISIBLE : GONE);
            // An index of -1 (append) or one past the end becomes the main button's slot,
            // getChildCount() - 1, so the main button stays last: with two buttons plus the main
            // one (count 3), an appended child goes to 2 and pushes the main button to 3.
            if (index < 0 || index >= getChildCount()) {
                index = getChildCount() - 1;
            }
        }
        super.addView(child, index, params);
    }

    public boolean isExpanded() {
        return expandit;
    }

    public void collapse() {
        if (expandit) {
            canviarEstat(false);
        }
    }

    private void canviarEstat(boolean expandir) {
        expandit = expandir;
        for (int i = 0; i < getChildCount(); i++) {
            View fill = getChildAt(i);
            if (fill != botoPrincipal) {
                fill.setVisibility(expandir ? VISIBLE : GONE);
            }
        }
        // The rotation is set at once, without animation.
        botoPrincipal.setRotation(expandir ? 45f : 0f);
        // The listener is optional; with none set, the change is silent.
        if (listener != null) {
            if (expandir) {
                listener.onMenuExpanded();
            } else {
                listener.onMenuCollapsed();
            }
        }
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }
}
