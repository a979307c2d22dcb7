/*
 * Tests the tab strip bound to a ViewPager with three titled pages. setUp builds a plain view
 * adapter, gives the strip a listener that records each selected position, and only then binds the
 * pager. The tests check that one tab is made per page title and that tapping a tab moves the
 * pager. They also check that binding again or swapping the listener neither duplicates nor
 * misroutes page-selection callbacks.
 */
package com.lornelia.foldernotes.personallayouts.tabs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    /**
     * Positions the strip passes on to its listener, in the order they arrive.
     */
    private final ArrayList<Integer> seleccionades = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        pager = new ViewPager(context);
        // Minimal adapter with titles pagina0 to pagina2. Each page is an empty View that is also
        // its own key, matched by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "pagina" + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View pagina = new View(container.getContext());
                container.addView(pagina);
                return pagina;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        tabs = new PagerSlidingTabStrip(context, null);
        // The listener is set before setViewPager, so the strip already holds it when it binds.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                seleccionades.add(position);
            }
        });
        tabs.setViewPager(pager);
    }

    @Test
    public void oneTabPerTitleAndATapShowsItsPage() {
        assertEquals(3, tabs.getChildCount());
        // Each tab is a TextView that holds its page's title.
        assertEquals("pagina1", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Tapping tab 2 selects page 2, and tapping tab 0 goes back to page 0.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pageChangesReachTheListenerOnceEvenAfterASecondSetViewPager() {
        pager.setCurrentItem(1);
        // Binding the same pager a second time rebuilds the tabs, still three, without appending
        // new ones.
        tabs.setViewPager(pager);
        assertEquals(3, tabs.getChildCount());
        pager.setCurrentItem(2);
        // Two selections give exactly two entries, so after the second bind the listener is not
        // reached twice per change.
        assertEquals(2, seleccionades.size());
        assertEquals(Integer.valueOf(1), seleccionades.get(0));
        assertEquals(Integer.valueOf(2), seleccionades.get(1));

        final ArrayList<Integer> nous = new ArrayList<Integer>();
        // Replacing the listener sends later changes only to the new one; the old list stays at
        // two entries.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nous.add(position);
            }
        });
        pager.setCurrentItem(0);
        assertEquals(1, nous.size());
        assertEquals(2, seleccionades.size());
    }
}
