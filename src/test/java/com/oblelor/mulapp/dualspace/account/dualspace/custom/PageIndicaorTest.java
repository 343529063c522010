/*
 * Checks that PageIndicaor follows a ViewPager backed by FeedbackPagerAdapter. It shows one dot
 * per page and marks the current page's dot as selected. With auto-hide on, it disappears when
 * there is only one page. bind attaches the indicator before the items are loaded, so it calls
 * refresh to rebuild the dots from the new page count.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblelor.mulapp.dualspace.account.feedback.FeedbackItem;
import com.oblelor.mulapp.dualspace.account.feedback.FeedbackPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageIndicaorTest {

    /** Wires pager, adapter and dots the way FeedbackDialog does. */
    private static PageIndicaor bind(ViewPager pager, int items) {
        FeedbackPagerAdapter adapter = new FeedbackPagerAdapter(pager.getContext());
        pager.setAdapter(adapter);
        PageIndicaor indicator = new PageIndicaor(pager.getContext());
        // The setters return the indicator, which is why they can be chained; the pager must
        // already have its adapter here.
        indicator.setAutoHide(true).setAnimatorClass(ScaleUpAnimator.class).setViewPager(pager);
        List<FeedbackItem> list = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            list.add(new FeedbackItem());
        }
        adapter.setItems(list);
        // Without this, the dots would reflect the pager from before the items were set.
        indicator.refresh();
        return indicator;
    }

    @Test
    public void dotsFollowThePagerAndHideWithOnePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        PageIndicaor indicator = bind(pager, 9);
        // Nine items give three dots and four items give one page, which fits four items per page:
        // 9 becomes 4 + 4 + 1.
        assertEquals(3, indicator.getChildCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertTrue(indicator.getChildAt(0).isSelected());

        // Selection is read right after setCurrentItem with no looper idle, so the indicator must
        // update from the page-change callback at once.
        pager.setCurrentItem(2);
        assertFalse(indicator.getChildAt(0).isSelected());
        assertTrue(indicator.getChildAt(2).isSelected());

        // Four items fill a single page, so auto-hide makes the indicator GONE.
        assertEquals(View.GONE, bind(new ViewPager(activity), 4).getVisibility());
    }
}
