/*
 * A tab strip bound to a ViewPager. setViewPager builds one equal-width TextView per page title
 * and registers the inner EscoltaPager, which records page position and scroll offset and passes
 * every event on to the optional delegat. dispatchDraw paints the underline, the indicator placed
 * between the current tab and the next by that offset, and one-pixel dividers over the tabs.
 * Setters for drawn parts invalidate, and text setters restyle the existing tabs through
 * actualitzarTabs, so they work before or after setViewPager.
 */
package com.lornelia.foldernotes.personallayouts.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs, one per page title of the pager given to setViewPager. A tap on a tab
 * shows its page; an indicator under the tabs follows the pager as it scrolls, over a full-width
 * underline, with dividers between the tabs. Sizes are in pixels. The listener set with
 * setOnPageChangeListener hears every page event of the pager.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private ViewPager pager;
    /**
     * Only escoltaPager is registered on the pager, and it forwards to this listener, so the
     * indicator keeps updating whatever listener the caller sets.
     */
    private ViewPager.OnPageChangeListener delegat;
    /**
     * Kept as one instance so the same object can be removed when another pager is bound.
     */
    private final ViewPager.OnPageChangeListener escoltaPager = new EscoltaPager();
    private int posicio = 0;
    /**
     * Fraction 0..1 of the way from page posicio to posicio + 1, as the pager reports it, used to
     * slide the indicator.
     */
    private float desplacament = 0f;

    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorIndicador = 0xFF666666;
    private int colorSubratllat = 0x1A000000;
    private int colorDivisor = 0x1A000000;
    /**
     * These three are pixels, set from dp in the constructor and later given as pixels by the
     * setters.
     */
    private int alturaIndicador;
    private int alturaSubratllat;
    private int paddingDivisor;
    private Typeface typeface = null;
    private int estilTypeface = Typeface.BOLD;
    private int colorText = 0xFF666666;
    private int midaText;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float dp = getResources().getDisplayMetrics().density;
        alturaIndicador = (int) (8 * dp);
        alturaSubratllat = (int) (2 * dp);
        paddingDivisor = (int) (12 * dp);
        // 12 sp converted to pixels, the unit that midaText holds.
        midaText = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // The earlier pager is unhooked so its scrolling no longer moves this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(escoltaPager);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(escoltaPager);
        posicio = pager.getCurrentItem();
        desplacament = 0f;
        // Tabs are rebuilt from scratch, so calling setViewPager again after the page count
        // changes refreshes them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives no tabs, and dispatchDraw then draws only the
        // underline.
        int pagines = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < pagines; i++) {
            final int pagina = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so the click goes to the pager bound at
                    // that time.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(pagina);
                }
            });
            // Width 0 with weight 1 splits the width equally: 3 tabs in 900 px are 300 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // New tabs take the typeface, colour and size already set.
        actualitzarTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegat = listener;
    }

    public void setIndicatorColor(int color) {
        colorIndicador = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        colorSubratllat = color;
        invalidate();
    }

    public void setDividerPadding(int padding) {
        paddingDivisor = padding;
        invalidate();
    }

    public void setIndicatorHeight(int altura) {
        alturaIndicador = altura;
        invalidate();
    }

    public void setTypeface(Typeface typeface, int estil) {
        this.typeface = typeface;
        estilTypeface = estil;
        actualitzarTabs();
    }

    public void setTextColor(int color) {
        colorText = color;
        actualitzarTabs();
    }

    public void setTextSize(int px) {
        midaText = px;
        actualitzarTabs();
    }

    private void actualitzarTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTypeface(typeface, estilTypeface);
            tab.setTextColor(colorText);
            // PX because midaText already holds pixels; the default sp unit would scale it a
            // second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, midaText);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lines paint over the tabs.
        super.dispatchDraw(canvas);
        int altura = getHeight();
        pintura.setColor(colorSubratllat);
        canvas.drawRect(0, altura - alturaSubratllat, getWidth(), altura, pintura);
        if (getChildCount() == 0) {
            return;
        }
        // min guards against posicio being past the last tab, for instance after the tabs were
        // rebuilt with fewer pages.
        View tab = getChildAt(Math.min(posicio, getChildCount() - 1));
        float esquerra = tab.getLeft();
        float dreta = tab.getRight();
        // Example: tab 0 at 0..300, tab 1 at 300..600, offset 0.25 gives an indicator at 75..375.
        // The last tab has no next tab, so it does not slide.
        if (desplacament > 0f && posicio < getChildCount() - 1) {
            View seguent = getChildAt(posicio + 1);
            esquerra += (seguent.getLeft() - esquerra) * desplacament;
            dreta += (seguent.getRight() - dreta) * desplacament;
        }
        pintura.setColor(colorIndicador);
        canvas.drawRect(esquerra, altura - alturaIndicador, dreta, altura, pintura);
        pintura.setColor(colorDivisor);
        // A 1 px divider at the right edge of each tab but the last, inset by paddingDivisor at
        // top and bottom.
        for (int i = 0; i < getChildCount() - 1; i++) {
            float x = getChildAt(i).getRight();
            canvas.drawRect(x, paddingDivisor, x + 1, altura - paddingDivisor, pintura);
        }
    }

    private class EscoltaPager implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            posicio = position;
            desplacament = positionOffset;
            invalidate();
            if (delegat != null) {
                delegat.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // onPageSelected can arrive in the middle of a scroll; posicio is taken only when no
            // offset is pending, and during a scroll onPageScrolled keeps it in step.
            if (desplacament == 0f) {
                posicio = position;
                invalidate();
            }
            if (delegat != null) {
                delegat.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the indicator is set from the pager's current item with no
            // offset, so it rests exactly on one tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                posicio = pager.getCurrentItem();
                desplacament = 0f;
                invalidate();
            }
            if (delegat != null) {
                delegat.onPageScrollStateChanged(state);
            }
        }
    }
}
