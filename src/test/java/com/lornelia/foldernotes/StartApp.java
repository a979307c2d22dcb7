package com.lornelia.foldernotes;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the launcher activity on a fresh install, as a device does, follows it to the
 * screen it reaches and prints that screen. Run with: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppDriver.device();
        Activity shown = AppDriver.launch();
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : AppDriver.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
