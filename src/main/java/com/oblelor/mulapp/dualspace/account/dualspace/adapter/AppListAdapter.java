/*
 * Lists apps in rows with checkboxes. Tapping a row toggles its checkbox, copies the new state
 * into the item's checked field, and reports it to the SelectionListener. While selectionDisabled
 * is true, taps change nothing. The list is kept by reference, not copied, so checked flags
 * written here are seen by whoever owns the list.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;

import java.util.List;

/**
 * @描述: * 应用列表
 */
public class AppListAdapter extends BaseAdapter {

    /**
     * Stored by reference in the constructor and in setItems, so the caller's own list objects are
     * updated.
     */
    List<AppItemModel> items;
    private final Context context;
    /**
     * Read when a row is clicked, not when it is bound, so a change takes effect without rebinding
     * rows.
     */
    public boolean selectionDisabled;
    SelectionListener listener;

    public interface SelectionListener {
        /**
         * total is the size of the whole list, not the number of checked items.
         */
        void onSelectionChanged(boolean checked, int total);
    }

    public AppListAdapter(Context ctx, List<AppItemModel> items) {
        this.items = items;
        this.context = ctx;
    }

    public void setItems(List<AppItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectAppHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_select_app, null);
            holder = new SelectAppHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectAppHolder) convertView.getTag();
        }

        AppItemModel item = items.get(position);
        holder.bind(item);
        return convertView;
    }

    class SelectAppHolder {
        public View itemView;
        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBox;

        private SelectAppHolder(View itemView) {
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.tv_app_name);
            iconView = itemView.findViewById(R.id.img_app_icon);
            checkBox = itemView.findViewById(R.id.ck_select_app);
        }

        void bind(AppItemModel model) {
            nameView.setText(model.getAppName());
            // Taken from the model each time, because a recycled row still holds the checkbox
            // state of its last item.
            checkBox.setChecked(model.checked);
            iconView.setImageDrawable(model.getLogoDrawable());

            // The click listener is replaced on every bind, so a recycled row acts on the model it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectionDisabled) {
                        checkBox.toggle();
                        model.checked = checkBox.isChecked();
                        if (listener != null) {
                            listener.onSelectionChanged(checkBox.isChecked(), items.size());
                        }
                    }
                }
            });
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
