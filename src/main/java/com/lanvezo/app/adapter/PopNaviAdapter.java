/*
 * Turns a JSON array of columns into Category objects and shows each name as a simple text row.
 * setData rebuilds the list from scratch and redraws. getCategory lets the click listener fetch
 * the column for the position it was given. Both setters store the same single listener, so
 * whichever is called last wins.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.bean.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation columns, one name a row; a tap on a row tells the cell listener its position.
 */
public class PopNaviAdapter extends BaseAdapter {

	public interface OnCellClickListener {
		void cellClick(int position);
	}

	private final Context context;
	/**
	 * Owned by the adapter and rebuilt in place by setData, so getCategory and getView always read
	 * the same list object.
	 */
	private final List<Category> categories = new ArrayList<Category>();
	private OnCellClickListener listener;

	public PopNaviAdapter(Context context) {
		this.context = context;
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		this.listener = listener;
	}

	public void setNaviItemListener(OnCellClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the columns of a category list reply's data array; null leaves the list as it is.
	 */
	public void setData(JsonNode list) {
		if (list == null) {
			return;
		}
		categories.clear();
		// Iterating a JsonNode yields the elements of an array and the values of an object; other
		// nodes yield nothing, which leaves the list empty.
		for (JsonNode c : list) {
			// path returns a missing node instead of null, so an absent field becomes an empty
			// string from asText rather than an exception.
			categories.add(new Category(c.path("cid").asText(), c.path("name").asText(),
					c.path("nickname").asText(), c.path("url").asText()));
		}
		notifyDataSetChanged();
	}

	public Category getCategory(int position) {
		return categories.get(position);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(categories.get(position).getName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.cellClick(position);
				}
			}
		});
		return view;
	}
}
