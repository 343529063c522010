/*
 * Splits an app list into pages of columns×rows items, each shown by a DragGridView with its own
 * AppItemGridAdapter over that page's slice. Built pages are cached by index in pageViews and are
 * given a new slice when shown again. setItems empties the cache. Because getItemPosition returns
 * POSITION_NONE, each notify makes the pager rebuild its pages. Listeners reach only pages created
 * after they are set.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.dualspace.account.ui.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述: * Launcher ViewPager Adapter
 */
public class LauncherPagerAdapter extends PagerAdapter {

	private static final String TAG = "LauncherPagerAdapter";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * With these defaults a page holds 3×3 = 9 items. setColumns changes later page sizes but does
	 * not notify or rebuild the pages.
	 */
	private int columns = 3;
	private int rows = 3;

	private ArrayList<AppItemModel> items = new ArrayList<>();
	private AdapterView.OnItemClickListener itemClickListener;
	private DragGridView.DragMoveListener dragMoveListener;

	/**
	 * Keyed by page index. Entries are reused by instantiateItem and removed only by setItems.
	 */
	public HashMap<Integer, DragGridView> pageViews;

	public LauncherPagerAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pageViews = new HashMap<>();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setDragMoveListener(DragGridView.DragMoveListener listener) {
		this.dragMoveListener = listener;
	}

	public void setItems(List<AppItemModel> items) {
		pageViews.clear();
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	public int getPageSize() {
		return columns * rows;
	}

	public void setColumns(int cols) {
		columns = cols;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		if (items != null && items.size() != 0) {
			// Rounds up so a partial last page still counts. Example: 10 items / 9 per page =
			// 1.11, which gives 2 pages. An empty or null list gives 0.
			return (int) Math.ceil(items.size() * 1.0 / getPageSize());
		}
		return 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-instantiate every page on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int itemCount = items.size();
		// Example: page 1 with 10 items and 9 per page gives firstItem 9. Since 10 − 9 = 1 is not
		// more than 9, last is 10 and the page holds one item.
		int firstItem = position * getPageSize();
		int last;
		if ((itemCount - firstItem) > getPageSize()) {
			last = firstItem + getPageSize();
		} else {
			last = itemCount;
		}

		DragGridView pageView;

		// subList is a view of items, but AppItemGridAdapter copies it with addAll, so a later
		// clear of items does not affect built pages.
		List<AppItemModel> pageItems = items.subList(firstItem, last);

		if (pageViews.containsKey(position)) {   // 复用已创建的页面
			// AppItemGridAdapter.setItems does not notify, so the reused grid shows the new slice
			// only when it next redraws.
			pageView = pageViews.get(position);
			((AppItemGridAdapter) pageView.getAdapter()).setItems(pageItems);
		} else {
			pageView = (DragGridView) inflater.inflate(R.layout.grid_view_folder, null);

			pageViews.put(position, pageView);

			// The view id is set to the page index.
			pageView.setId(position);

			AppItemGridAdapter adapter = new AppItemGridAdapter(context, pageItems);
			pageView.setAdapter(adapter);
			pageView.setOnItemLongClickListener(adapter);
			pageView.setOnItemClickListener(itemClickListener);
			pageView.setDragMoveListener(dragMoveListener);
		}
		container.addView(pageView);
		return pageView;
	}
}
