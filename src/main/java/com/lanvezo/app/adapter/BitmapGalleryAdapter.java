/*
 * Adapter for the radio gallery. nodes is the station array, bitmaps a set of backgrounds reused
 * in turn, and selected the one row that shows the playing mark. Each setter calls
 * notifyDataSetChanged so the gallery redraws.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.R;

/**
 * The radio stations in a gallery: each on one of the backgrounds in turn, with its name, and a
 * mark on the one playing.
 */
public class BitmapGalleryAdapter extends BaseAdapter {
	private final Context context;
	private Bitmap[] bitmaps;
	private JsonNode nodes;
	/**
	 * -1 means no station is marked.
	 */
	private int selected = -1;

	public BitmapGalleryAdapter(Context context) {
		this.context = context;
	}

	public void setBitmaps(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}

	public void setNodes(JsonNode nodes) {
		this.nodes = nodes;
		notifyDataSetChanged();
	}

	public JsonNode getNode(int position) {
		// get(int) gives null past the end of the array.
		return nodes == null ? null : nodes.get(position);
	}

	/**
	 * Marks the station playing; -1 marks none.
	 */
	public void setSelected(int position, boolean isSelected) {
		// Passing false clears the mark whatever position is given; for example, setSelected(2,
		// false) also clears a mark on row 5.
		selected = isSelected ? position : -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count follows nodes only, so with no nodes there are no rows even when bitmaps
		// are set.
		return nodes == null ? 0 : nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return getNode(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_gb_gallery, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gb_image);
		if (bitmaps != null && bitmaps.length > 0) {
			// Backgrounds repeat by position modulo their count: with 3 bitmaps, row 4 uses
			// bitmaps[1]. With no bitmaps the image view is left as it is.
			image.setImageBitmap(bitmaps[position % bitmaps.length]);
		}
		((TextView) convertView.findViewById(R.id.gb_name)).setText(getNode(position).path("name").asText());
		// Visibility is set both ways on every bind, so a recycled view can't keep an earlier
		// row's mark.
		convertView.findViewById(R.id.gb_playing).setVisibility(position == selected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
