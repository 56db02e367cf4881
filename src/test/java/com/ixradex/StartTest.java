/*
 * Checks the first-run guide and that later runs skip it. The first start shows a five-page guide
 * and, from a tap on its last page, moves on to the merchant main screen; a second start of the
 * welcome screen goes straight there and has no guide pager in its layout.
 */
package com.ixradex;

import android.support.v4.view.ViewPager;

import com.ixradex.activity.MerMainActivity;
import com.ixradex.activity.WelcomeActivity;
import com.ixradex.activity.permissions.CarDragonKingLaunchPermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreenAndLaterRunsSkipIt() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppRule.next(first, CarDragonKingLaunchPermissionsActivity.class);
        ViewPager guide = (ViewPager) first.findViewById(R.id.guide_viewpager);
        assertEquals(5, guide.getAdapter().getCount());
        // Item 4 is the last page; the pager's children are searched for one with a click
        // listener, since child order need not match page order.
        guide.setCurrentItem(4);
        shadowOf(first.getMainLooper()).idle();
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                guide.getChildAt(i).performClick();
            }
        }
        AppRule.next(first, MerMainActivity.class);
        assertTrue(first.isFinishing());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppRule.next(again, MerMainActivity.class);
        assertTrue(again.isFinishing());
        // No guide pager in the layout shows the guide was skipped, not just left unshown.
        assertNull(again.findViewById(R.id.guide_viewpager));
    }
}
