/*
 * Drives the app from the splash screen into the main screen under Robolectric, with StandIn.start
 * run before the test. The splash must still be open after 1.5 s of main-looper time and finished
 * by 2 s. By then it has stored is_first as true and started MainActivity, and that intent is used
 * to build MainActivity. Each tab click shows only its own child in fragment_container. A
 * MainActivity saved and then restored comes back with all three children and the first one shown.
 */
package com.dradera.vr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.vr.R;
import com.dradera.vr.StandIn;
import com.dradera.vr.utils.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startStandIn() {
        StandIn.start();
    }

    @Test
    public void splashStoresFirstRunAndOpensMainWhoseTabsSwitch() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Moves the main looper's clock forward 1500 ms and runs the tasks due by then; the splash
        // is still open at this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(welcome.isFinishing());
        // Another 500 ms brings the total to 2000 ms, by which point the splash has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(welcome.isFinishing());
        assertEquals(true, SPUtils.get(welcome, "is_first", false));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the intent the splash started, so any extras it carried reach
        // the main screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.fragment_container);
        // Only the first tab is in the container at start; later tabs appear once they are first
        // clicked.
        assertEquals(1, container.getChildCount());
        assertShown(container, 0);
        main.findViewById(R.id.tab2).performClick();
        StandIn.idle();
        main.findViewById(R.id.tab3).performClick();
        StandIn.idle();
        assertShown(container, 2);
        // the tabs were added in the order 首页, VR, 资讯
        assertEquals("VR", ((TextView) container.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("资讯", ((TextView) container.getChildAt(2).findViewById(R.id.title)).getText().toString());
        main.findViewById(R.id.tab2).performClick();
        StandIn.idle();
        assertShown(container, 1);
        main.findViewById(R.id.tab1).performClick();
        StandIn.idle();
        assertShown(container, 0);

        // turned: the three tabs that the screen keeps come back, with the first one shown
        Bundle state = new Bundle();
        // Saves state before tearing the activity down, as a rotation would; the activity built
        // next receives this Bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        container = (ViewGroup) main.findViewById(R.id.fragment_container);
        StandIn.idle();
        assertEquals(3, container.getChildCount());
        assertShown(container, 0);
    }

    /**
     * Passes only when the child at index shown is VISIBLE and every other child is not; for
     * example, shown = 2 with three children expects false, false, true.
     */
    private static void assertShown(ViewGroup container, int shown) {
        for (int i = 0; i < container.getChildCount(); i++) {
            assertEquals(i == shown, container.getChildAt(i).getVisibility() == View.VISIBLE);
        }
    }
}
