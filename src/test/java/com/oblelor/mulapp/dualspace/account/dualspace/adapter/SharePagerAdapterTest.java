/*
 * Loads ten channels into a SharePagerAdapter inside a ViewPager and checks the paging. Channels
 * go eight to a page in a four-column GridView, so ten make pages of 8 and 2. Setting the same
 * list again still gives two pages instead of appending more.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.network.ShareChannel;

@RunWith(RobolectricTestRunner.class)
public class SharePagerAdapterTest {

    @Test
    public void channelsAreLaidOutEightToAPageInFourColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        SharePagerAdapter adapter = new SharePagerAdapter(activity);
        pager.setAdapter(adapter);
        List<ShareChannel> channels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Each channel is labelled with its index, so items can be told apart on the pages.
            ShareChannel channel = new ShareChannel("c" + i, 100);
            channel.label = "c" + i;
            channels.add(channel);
        }
        adapter.setChannels(channels);
        // Idling the main looper lets the pager create its page views before getChildAt reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        // Ten channels at eight per page: 10 / 8 rounded up gives 2 pages.
        assertEquals(2, adapter.getCount());
        GridView first = (GridView) pager.getChildAt(0);
        GridView second = (GridView) pager.getChildAt(1);
        assertEquals(8, first.getAdapter().getCount());
        // Index 8 is the ninth channel, the first one that no longer fits on page one.
        assertEquals(channels.get(8), second.getAdapter().getItem(0));
        assertEquals(2, second.getAdapter().getCount());
        assertEquals(4, first.getNumColumns());

        // A refresh replaces the pages.
        adapter.setChannels(channels);
        assertEquals(2, adapter.getCount());
    }
}
