/*
 * Checks the two-page key guide. Its go button first turns the page and relabels itself. On the
 * last page it starts the flight screen, clears the shared first-entry flag and finishes. The back
 * view finishes without starting anything.
 */
package com.dalvefen.activity;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.dalvefen.R;
import com.dalvefen.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyExplainActivityTest {

    @Test
    public void nextShowsSecondPageThenGoOpensFlightScreenOnce() {
        KeyExplainActivity activity = Robolectric.buildActivity(KeyExplainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_bg_big);
        Button go = activity.findViewById(R.id.btn_go);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("NEXT", go.getText().toString());

        go.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("GO", go.getText().toString());

        // The flag is static and shared by every test in the process, so it is set before the
        // click and put back to true afterwards.
        AppData.isFirstEnterMainActivity = true;
        go.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppData.isFirstEnterMainActivity);
        assertTrue(activity.isFinishing());
        AppData.isFirstEnterMainActivity = true;
    }

    @Test
    public void backClosesTheGuide() {
        KeyExplainActivity activity = Robolectric.buildActivity(KeyExplainActivity.class).setup().get();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        // A null next intent means the back view started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
