/*
 * Splits share channels into pages of 8 items in 4 columns. setChannels builds every page's
 * GridView up front, each with a ShareChannelAdapter for its page index. instantiateItem then only
 * attaches the prebuilt page. buildPages reads the click listener when it runs, so
 * setOnItemClickListener must come before setChannels for pages to get it.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.adapter;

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

import ad.network.ShareChannel;

/**
 * @描述: * share view pager adapter
 */
public class SharePagerAdapter extends PagerAdapter {

	public static final int ITEMS_PER_PAGE = 8;
	public static final int COLUMNS = 4;
	private Context context;
	private ArrayList<ShareChannel> channels = new ArrayList<>();
	private List<GridView> pages;
	private AdapterView.OnItemClickListener itemClickListener;
	private static final String TAG = "SharePagerAdapter";

	public SharePagerAdapter(Context context) {
		this.context = context;
		pages = new ArrayList<>();
	}

	public void setChannels(List<ShareChannel> channels) {
		this.channels.clear();
		this.channels.addAll(channels);
		buildPages();
		notifyDataSetChanged();
	}

	private void buildPages() {
		int pageCount;
		// Rounds the page count up. Example: 8 channels give 1 page, 9 give 2, and 0 give none.
		if (channels.size() % ITEMS_PER_PAGE == 0) {
			pageCount = channels.size() / ITEMS_PER_PAGE;
		} else {
			pageCount = channels.size() / ITEMS_PER_PAGE + 1;
		}
		// Old grids are discarded. With getItemPosition returning POSITION_NONE, the notify in
		// setChannels makes the pager attach the new grids.
		pages.clear();
		for (int i = 0; i < pageCount; i++) {
			GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.grid_view_share, null);
			ShareChannelAdapter adapter = new ShareChannelAdapter(channels, i);
			grid.setNumColumns(COLUMNS);
			grid.setOnItemClickListener(itemClickListener);
			grid.setSelector(context.getResources().getDrawable(R.drawable.color_selector));
			grid.setAdapter(adapter);
			pages.add(grid);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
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
		// The prebuilt grid is attached as is and also returned as the key that isViewFromObject
		// compares against.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
