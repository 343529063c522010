package com.talrelia.vist.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MViewTest {
    /** A view taken out of its window and put back, as a list recycles it, is visible again. */
    @Test
    public void reattachedViewIsVisibleAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        MView view = new MView(activity);
        parent.addView(view);
        parent.removeView(view);
        parent.addView(view);
        assertTrue(view.isVisible());
    }
}
