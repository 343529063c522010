/*
 * Backs one page of a draggable app grid with its own copy of the app items, inflating or
 * recycling a cell per item and binding it through AppItemHolder. The DragGridView.DragGridAdapter
 * methods reorder, hide and remove entries in that copy. A cell whose index equals hiddenPosition
 * is drawn invisible, so a dragged item leaves a gap. A long press starts dragging on the host
 * grid, except on the "add" placeholder item.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.dualspace.account.ui.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @描述: * 首屏应用列表
 */
public class AppItemGridAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener,
        DragGridView.DragGridAdapter {
    /**
     * Filled with addAll by the constructor and setItems, so moving or removing entries here never
     * alters the list the caller passed in.
     */
    private ArrayList<AppItemModel> items = new ArrayList<>();
    private Context context;

    /**
     * INVALID_POSITION is -1 and no cell index is negative, so by default no cell is hidden.
     */
    public int hiddenPosition = AdapterView.INVALID_POSITION;

    public AppItemGridAdapter(Context context, List<AppItemModel> items) {
        this.context = context;
        this.items.addAll(items);
    }

    /**
     * Swaps the contents without calling notifyDataSetChanged, so the caller must trigger a
     * redraw.
     */
    public void setItems(List<AppItemModel> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_device_rcmd_gird_item, null);
            holder = new AppItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        holder.bind(position);

        // Visibility is set both ways because a recycled convertView may still be invisible from
        // an earlier hidden position.
        if (position == hiddenPosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Moves an item by adjacent swaps, shifting the items between by one. Example: [A,B,C,D] with
     * from 1 and to 3 swaps 1↔2 to give [A,C,B,D], then 2↔3 to give [A,C,D,B]. Only to is
     * range-checked, so from must already be a valid index. The adapter is not notified here.
     */
    @Override
    public void moveItem(int from, int to) {
        if (to >= items.size() || to < 0) return;
        AppItemModel appItem = items.get(from);
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        items.set(to, appItem);
    }

    @Override
    public void setHiddenPosition(int position) {
        // Notifying re-runs getView, which applies the new hidden index to each visible cell.
        hiddenPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int pos) {
        // An index at or past the end is ignored instead of throwing.
        if (items == null || pos >= items.size()) return;
        items.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves an out-of-range press unconsumed.
        if (position < 0 || position >= items.size()) return false;
        // The "add" placeholder can't be dragged.
        if (items.get(position).isAddSymbol) return false;
        // The press is consumed even when the parent is not a DragGridView, but dragging starts
        // only in that case.
        if (parent instanceof DragGridView) {
            DragGridView dragGridView = (DragGridView) parent;
            dragGridView.startDragging();
        }
        return true;
    }

    /**
     * A non-static inner class, so bind reads the adapter's current items list.
     */
    private final class AppItemHolder {
        public View itemView;
        public ImageView iconView;
        public ImageView recommendBadge;
        public TextView nameView;

        public AppItemHolder(View itemView) {
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.iv_appicon);
            recommendBadge = itemView.findViewById(R.id.iv_recommend);
            nameView = itemView.findViewById(R.id.tv_appname);
        }

        public void bind(int position) {
            AppItemModel item = items.get(position);
            // Reset first because a recycled cell may still show the badge from another item.
            recommendBadge.setVisibility(View.GONE);

            if (item.isAddSymbol) {
                iconView.setImageResource(R.drawable.ic_add_folder);
                nameView.setVisibility(View.GONE);
                // plus_sign_tag records whether the cell is the "add" placeholder, so code holding
                // only the View can tell.
                itemView.setTag(R.id.plus_sign_tag, true);
            } else {
                itemView.setTag(R.id.plus_sign_tag, false);
                iconView.setImageDrawable(item.getLogoDrawable());
                nameView.setText(item.getAppName());
                nameView.setVisibility(View.VISIBLE);

                // The badge appears only for recommended apps that are not installed.
                if (!item.installed && item.isRecommend) {
                    recommendBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
