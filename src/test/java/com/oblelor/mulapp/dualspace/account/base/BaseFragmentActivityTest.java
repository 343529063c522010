/*
 * Checks BaseFragmentActivity.switchFragment on a minimal Host. Switching hides the shown fragment
 * but keeps it added, shows the target, and switching back reverses which one is hidden. Host
 * builds a FrameLayout container whose id matches getContainerId, so transactions have a view to
 * attach to. Page returns a bare View. Each call is followed by executePendingTransactions because
 * commits are queued rather than run at once.
 */
package com.oblelor.mulapp.dualspace.account.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {
    /**
     * The container is created in onCreate with the id getContainerId returns, so it exists before
     * any fragment transaction targets it.
     */
    public static class Host extends BaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(getContainerId());
            setContentView(container);
        }

        @Override
        public int getContainerId() {
            // Any id works as long as onCreate and getContainerId agree on it.
            return 0x0c0ffee;
        }
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain View, so the fragment needs no layout resource.
            return new View(getActivity());
        }
    }

    @Test
    public void switchFragmentHidesTheCurrentOneAndKeepsItAdded() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Fragment first = new Page();
        Fragment second = new Page();
        // Makes first the current fragment that the next switch must hide.
        host.replaceFragment(first);
        // Runs the queued commit now, so isAdded and isHidden reflect it before the next step.
        host.fragmentManager.executePendingTransactions();

        host.switchFragment(second);
        host.fragmentManager.executePendingTransactions();
        assertTrue(first.isAdded() && first.isHidden());
        assertTrue(second.isAdded() && !second.isHidden());

        host.switchFragment(first);
        host.fragmentManager.executePendingTransactions();
        assertTrue(!first.isHidden() && second.isHidden());
    }
}
