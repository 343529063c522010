/*
 * Shows one page of share channels in a grid. The constructor copies only the channels at indices
 * page×8 through page×8+7. The drag callbacks have empty bodies, so this adapter never reorders,
 * hides or removes channels. No Context is passed in, so the inflater is taken from the parent on
 * first use.
 */
package com.oblelor.mulapp.dualspace.account.dualspace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.ui.DragGridView;

import java.util.ArrayList;
import java.util.List;

import ad.network.ShareChannel;

/**
 * @描述: * share channel list adapter
 */
public class ShareChannelAdapter extends BaseAdapter implements DragGridView.DragGridAdapter {

	private List<ShareChannel> channels = new ArrayList<>();
	private LayoutInflater inflater;

	public ShareChannelAdapter(List<ShareChannel> channels, int page) {
		// Example: page 1 with 10 channels loops i = 8..9. Both are below 16, so 2 channels are
		// kept. A page past the end keeps none.
		for (int i = page * SharePagerAdapter.ITEMS_PER_PAGE; i < channels.size(); i++) {
			if (i < page * SharePagerAdapter.ITEMS_PER_PAGE + SharePagerAdapter.ITEMS_PER_PAGE) {
				this.channels.add(channels.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    /**
     * The empty drag callbacks leave the channel order unchanged.
     */
    @Override
    public void moveItem(int oldPos, int newPosition) {

    }

    @Override
    public void setHiddenPosition(int position) {
    }

    @Override
    public void removeItem(int pos) {

    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareChannel item = channels.get(position);
		ShareChannelHolder holder;
		if (convertView == null) {
			// Created lazily from the parent's context because the constructor takes no Context.
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.item_share_channel, null);
			holder = new ShareChannelHolder();
			holder.nameView = convertView.findViewById(R.id.tv_app_name);
			holder.iconView = convertView.findViewById(R.id.img_app_icon);
			convertView.setTag(holder);
		} else {
			holder = (ShareChannelHolder) convertView.getTag();
		}
		
		holder.nameView.setText(item.label);
		holder.iconView.setImageDrawable(item.icon);
		
		return convertView;
	}
	
	class ShareChannelHolder {
		TextView nameView;
		ImageView iconView;
	}
	
}
