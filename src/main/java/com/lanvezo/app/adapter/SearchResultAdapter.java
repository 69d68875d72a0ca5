/*
 * Fills a list with search results, one row per SearchProgram, each showing a thumbnail, title,
 * actors, tags and either a running time or an episode count. setItems swaps in the list and tells
 * the attached list view to redraw. getCount reports the list size. getView builds a row or
 * recycles one through ViewHolder, blanks its texts, then fills each field that carries a value. A
 * field that is null or the text "null" leaves its view empty.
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
import com.lanvezo.app.bean.SearchProgram;
import com.lanvezo.app.util.ImageLoader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setItems is first called. getCount then reports 0, so no row is asked for.
	 */
	private ArrayList<SearchProgram> items;

	public SearchResultAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list itself, not a copy. notifyDataSetChanged makes the attached view ask
	 * for the count and the rows again.
	 */
	public void setItems(ArrayList<SearchProgram> newItems) {
		this.items = newItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null || items.isEmpty()) {
			return 0;
		}
		return items.size();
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
		View view;
		// A new row is inflated with no parent, and its child views are looked up once into a
		// ViewHolder stored as the view's tag. A recycled row reuses that holder.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.search_result_list_item, null);
			holder.image = (ImageView) view
					.findViewById(R.id.search_result_list_item_img);
			holder.title = (TextView) view
					.findViewById(R.id.search_result_list_item_title);
			holder.actors = (TextView) view
					.findViewById(R.id.search_result_list_item_actors);
			holder.tags = (TextView) view
					.findViewById(R.id.search_result_list_item_tags);
			holder.duration = (TextView) view
					.findViewById(R.id.search_result_list_item_duration);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// A recycled row is emptied first, so a missing field shows nothing of the row before.
		holder.duration.setText("");
		holder.title.setText("");
		holder.actors.setText("");
		holder.tags.setText("");

		// Attribute "1" shows a running time and any other value shows an episode count. getAttr
		// must not return null here.
		if (items.get(position).getAttr().equals("1")) {
			String videoLengthStr = items.get(position).getLength();
			// The literal text "null", in any case, counts as missing, and the view stays empty.
			if (videoLengthStr != null
					&& !videoLengthStr.equalsIgnoreCase("null")) {
				// The length must be a decimal integer string. It is divided by 60 and rounded
				// down, so "5430" shows 90 minutes.
				holder.duration.setText("时长 "
						+ (Integer.valueOf(videoLengthStr).intValue() / 60)
						+ "分钟");
			}
		} else {
			String epTotalStr = items.get(position).getEpTotal();
			if (epTotalStr != null && !epTotalStr.equalsIgnoreCase("null")) {
				holder.duration.setText("集数 "
						+ Integer.valueOf(epTotalStr).intValue() + "");
			}
		}

		String title = items.get(position).getTitle();
		String actors = items.get(position).getActors();
		String tags = items.get(position).getTags();
		String imgUrl = items.get(position).getSmall_image1();

		if (title != null && !title.equalsIgnoreCase("null")) {
			holder.title.setText(title);
		}
		if (actors != null && !actors.equalsIgnoreCase("null")) {
			holder.actors.setText("主演  " + actors);
		}
		if (tags != null && !tags.equalsIgnoreCase("null")) {
			holder.tags.setText("栏目  " + tags);
		}
		if (imgUrl != null && !imgUrl.equalsIgnoreCase("null")) {
			ImageLoader.displayImage(imgUrl, holder.image);
		} else {
			// Without a URL, clearing the image view drops any picture or pending load left from
			// the row's earlier use.
			Glide.clear(holder.image);
		}

		return view;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView actors;
		TextView tags;
		TextView duration;
	}

}
