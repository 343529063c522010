/*
 * Shows the mail apps from EmailFeedback as a paged grid in a full-width window anchored to the
 * bottom of the screen, and forwards a tapped app to the registered listener. The constructor
 * builds the window and the pager at once, so the list is read from EmailFeedback.getMailApps when
 * the dialog is created, and a reused instance keeps showing that list. Each grid cell maps back
 * to its FeedbackItem through the page's own adapter.
 */
package com.oblelor.mulapp.dualspace.account.feedback;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.PageIndicaor;
import com.oblelor.mulapp.dualspace.account.dualspace.custom.ScaleUpAnimator;

import ad.network.ViewId;
import ad.network.ViewInjector;

public class FeedbackDialog extends Dialog {

    @ViewId(viewId = R.id.view_pager)
    ViewPager viewPager;

    @ViewId(viewId = R.id.indicator)
    PageIndicaor indicator;

    private FeedbackPagerAdapter pagerAdapter;
    private OnFeedbackItemSelectedListener itemSelectedListener;

    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setupWindow();
    }

    public void setOnItemSelectedListener(OnFeedbackItemSelectedListener listener) {
        if (itemSelectedListener != null) {
            itemSelectedListener = null;
        }
        itemSelectedListener = listener;
    }

    private void setupWindow() {
        // The title feature must be requested before setContentView, which Android requires for
        // window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        ViewInjector.inject(this);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setupPager();
    }

    private void setupPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new FeedbackPagerAdapter(getContext());
            // The grid listener has to exist before setItems, because buildPages hands it to each
            // GridView when the pages are created. It reads itemSelectedListener only at click
            // time, so a listener set after construction is still used.
            pagerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FeedbackItem item = (FeedbackItem) parent.getAdapter().getItem(position);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(item);
                    }
                }
            });
        }

        viewPager.setAdapter(pagerAdapter);
        indicator.setAutoHide(true).setAnimatorClass(ScaleUpAnimator.class).setViewPager(viewPager);

        pagerAdapter.setItems(EmailFeedback.getInstance().getMailApps());
        // The indicator is refreshed after setItems so it sees the new page count.
        indicator.refresh();
    }

    public interface OnFeedbackItemSelectedListener {
        void onItemSelected(FeedbackItem item);
    }

}
