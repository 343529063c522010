/*
 * Splits the feedback items into pages of ITEMS_PER_PAGE and builds one GridView per page up front
 * in buildPages, each backed by a FeedbackItemGridAdapter for its slice. instantiateItem and
 * destroyItem only attach and detach those prebuilt views. Returning POSITION_NONE makes ViewPager
 * drop and re-add every page after notifyDataSetChanged, which lets a new setItems list replace
 * what is shown.
 */
package com.oblelor.mulapp.dualspace.account.feedback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblelor.mulapp.dualspace.account.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends PagerAdapter {

    // items per page
    public static final int ITEMS_PER_PAGE = 4;
    /**
     * This equals ITEMS_PER_PAGE, so each page fills one row.
     */
    public static final int COLUMNS = 4;

    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;

    private ArrayList<FeedbackItem> items = new ArrayList<>();
    private List<GridView> pages = new ArrayList<>();

    public FeedbackPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null; its elements are copied, so later changes to it are not seen
     * until setItems runs again.
     */
    public void setItems(List<FeedbackItem> list) {
        items.clear();
        items.addAll(list);
        buildPages();
        notifyDataSetChanged();
    }

    private void buildPages() {
        // This is ceiling division: 9 items give 9 / 4 + 1 = 3 pages, 8 give 2, and an empty list
        // gives none.
        int pageCount = items.size() % ITEMS_PER_PAGE == 0 ? items.size() / ITEMS_PER_PAGE
                : items.size() / ITEMS_PER_PAGE + 1;

        // A second setItems replaces the earlier pages.
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            final GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.feedback_grid_view, null);
            FeedbackItemGridAdapter adapter = new FeedbackItemGridAdapter(items, i);
            gridView.setNumColumns(COLUMNS);
            // The listener is captured now, so setting it after setItems does not reach pages
            // already built.
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setSelector(context.getResources().getDrawable(R.drawable.feedback_item_selector));
            gridView.setAdapter(adapter);
            pages.add(gridView);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
