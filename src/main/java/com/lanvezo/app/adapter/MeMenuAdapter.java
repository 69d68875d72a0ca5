/*
 * Fills a list with one simple_list_item_1 text row per title, with the matching icon drawn to its
 * left. The row count follows titles, so icons needs at least as many entries or getView fails
 * with an index out of bounds.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The Me screen's menu: an icon and a title a row, in the order of the two arrays.
 */
public class MeMenuAdapter extends BaseAdapter {
	private final Context context;
	private final int[] icons;
	/**
	 * Both arrays hold resource ids: titles go to setText(int) as string resources, and icons are
	 * used as drawable ids.
	 */
	private final int[] titles;

	public MeMenuAdapter(Context context, int[] icons, int[] titles) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(titles[position]);
		// Zero for the top, right and bottom leaves those sides without a drawable.
		view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		return view;
	}
}
