/*
 * Feeds a list of video rates into list rows, each showing the rate's name and a VIP icon, and
 * marks one row as selected. Callers push state through setRates and setSelectedIndex, and each
 * setter triggers a redraw so getView repaints every visible row from the current list and index.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.VideoRate;

import java.util.List;

public class DownloadBitrateAdapter extends BaseAdapter {

	private Context context;
	private List<VideoRate> rates;
	
	/**
	 * Index of the highlighted row, starting at the first one; it is not checked against the list
	 * size, so an index past the end highlights no row.
	 */
	private int selectedIndex = 0;
	
	public DownloadBitrateAdapter(Context context) {
		this.context = context;
	}

	public void setRates(List<VideoRate> rates) {
		this.rates = rates;
		notifyDataSetChanged();
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (rates == null) {
			return 0;
		}
		return rates.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_download_bitrate_option, null);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.option_vip);
			holder.nameText = (TextView) convertView.findViewById(R.id.option_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getCount is zero while rates is null, so rows are only requested once a list has been
		// set.
		VideoRate rate = rates.get(position);
		
		holder.nameText.setText(rate.getName());
		holder.vipIcon.setVisibility(rate.isVip() ? View.VISIBLE : View.GONE);
		
		// Both branches set the background and the icon, so a recycled row never keeps the
		// selected look of the position it showed before.
		if (position == selectedIndex) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.sred));
			holder.vipIcon.setImageResource(R.drawable.download_bitrate_vip_tip2);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.vipIcon.setImageResource(R.drawable.download_bitrate_vip_tip);
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView vipIcon;
		TextView nameText;
	}

}
