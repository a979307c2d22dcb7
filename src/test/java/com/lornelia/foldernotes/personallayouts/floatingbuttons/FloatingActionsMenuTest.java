/*
 * Checks the expand and collapse cycle of the floating actions menu with one added action button
 * and a listener that counts callbacks. The main button, found as the menu's last child, toggles
 * the state, and the added button is visible only while the menu is expanded. Calling collapse on
 * a menu that is already collapsed must not fire the listener again.
 */
package com.lornelia.foldernotes.personallayouts.floatingbuttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatingActionsMenuTest {

    /**
     * Callback counters; JUnit makes a fresh instance per test, so both start at zero.
     */
    private int expandit, collapsat;

    @Test
    public void mainButtonExpandsAndCollapseClosesWithOneCallbackEach() {
        Context context = RuntimeEnvironment.getApplication();
        FloatingActionsMenu menu = new FloatingActionsMenu(context, null);
        FloatingActionButton boto = new FloatingActionButton(context, null);
        menu.addView(boto);
        menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                expandit++;
            }

            @Override
            public void onMenuCollapsed() {
                collapsat++;
            }
        });
        // The menu's own main button comes after the added button in child order.
        View botoPrincipal = menu.getChildAt(menu.getChildCount() - 1);
        assertFalse(menu.isExpanded());
        assertEquals(View.GONE, boto.getVisibility());

        botoPrincipal.performClick();
        assertTrue(menu.isExpanded());
        assertEquals(View.VISIBLE, boto.getVisibility());
        assertEquals(1, expandit);

        menu.collapse();
        // The second collapse does nothing, so collapsat stays at 1.
        menu.collapse();
        assertFalse(menu.isExpanded());
        assertEquals(View.GONE, boto.getVisibility());
        assertEquals(1, collapsat);

        botoPrincipal.performClick();
        // Of these two taps, one expands and one collapses, giving expandit 2 and collapsat 2.
        botoPrincipal.performClick();
        assertEquals(2, expandit);
        assertEquals(2, collapsat);
    }
}
