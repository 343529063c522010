/*
 * A cancelable dialog that shows the share channels from ShareManager in a ViewPager, with an
 * animated page indicator bound to the pager. initContent injects the annotated views, builds the
 * adapter on the first call only, binds the pager and indicator and then loads the channels. A
 * click on a channel sets channelClicked, records a statistics event and passes that channel to
 * ShareManager.share.
 */
package ad.network;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.dualspace.adapter.SharePagerAdapter;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.PageIndicaor;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.ScaleUpAnimator;

public class ShareChannelDialog extends BaseDialog {

    @ViewId(viewId = R.id.view_pager)
    ViewPager viewPager;

    @ViewId(viewId = R.id.share_indicator)
    PageIndicaor indicator;

    private SharePagerAdapter adapter;
    /**
     * Public flag set by any channel click and never reset by this class, so it tells whether a
     * click happened at any point.
     */
    public boolean channelClicked = false;

    public ShareChannelDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.dialog_share_channel);
        ViewInjector.inject(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The adapter and its click listener are created only once, even if initContent runs
        // again.
        if (adapter == null) {
            adapter = new SharePagerAdapter(getContext());
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    channelClicked = true;
                    Statistics.getInstance().sendNormal(
                            "SHARE",
                            "fixed_entrance_channel_click", false);
                    // The clicked item comes from the AdapterView's own adapter and is cast to
                    // ShareChannel, so that adapter has to return ShareChannel items.
                    ShareManager.getInstance().share((ShareChannel) parent.getAdapter().getItem(position));
                }
            });
        }
        viewPager.setAdapter(adapter);
        indicator.setAnimationEnabled(true)
                .setAnimatorClass(ScaleUpAnimator.class)
                .setViewPager(viewPager);
        // The channels are set after the indicator is bound to the pager, and refresh is called
        // once they are in place.
        adapter.setChannels(ShareManager.getInstance().getShareChannels());
        indicator.refresh();
    }
}
