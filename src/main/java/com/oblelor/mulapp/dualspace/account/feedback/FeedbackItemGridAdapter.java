/*
 * Adapts one page of feedback items for a GridView, copying at construction the slice of the list
 * that belongs to the given page index. getView inflates item_mail_feedback once per recycled view
 * and keeps its name and icon views in a holder stored as the view's tag.
 */
package com.oblelor.mulapp.dualspace.account.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.framework.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackItemGridAdapter extends BaseAdapter {

    private List<FeedbackItem> items = new ArrayList<>();
    private LayoutInflater inflater;

    public FeedbackItemGridAdapter(final List<FeedbackItem> list, final int page) {
        // Page p covers indices p*4 up to p*4+3, clipped to the list size: with 6 items, page 1
        // gets indices 4 and 5, and a page past the end stays empty.
        final int start = page * FeedbackPagerAdapter.ITEMS_PER_PAGE;
        final int end = start + FeedbackPagerAdapter.ITEMS_PER_PAGE;

        for (int i = start; i < list.size()
                && i < end; i++) {
            items.add(list.get(i));
        }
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
        final FeedbackItem item = items.get(position);
        ItemViewHolder holder;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied here.
            convertView = inflater.inflate(R.layout.item_mail_feedback, null);
            holder = new ItemViewHolder();
            holder.nameView = convertView.findViewById(R.id.app_name);
            holder.iconView = convertView.findViewById(R.id.app_icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.label);
        holder.iconView.setImageDrawable(item.icon);

        // setPadding takes pixels. The else branch resets the padding because a recycled view may
        // still carry 12 from an earlier item.
        if (DeviceUtil.isSpecialDevice() && item.needsIconPadding) {
            holder.iconView.setPadding(12, 12, 12, 12);
        } else {
            holder.iconView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    class ItemViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
