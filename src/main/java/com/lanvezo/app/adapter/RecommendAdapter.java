/*
 * Displays RecommendBean items as picture-and-title cells and hands the tapped bean itself to the
 * listener. setList copies the beans into an owned list and redraws. ImageLoader fills the image
 * view from bean.image on every bind.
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
import com.lanvezo.app.bean.RecommendBean;
import com.lanvezo.app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended programs: picture and title; a tap goes to the listener.
 */
public class RecommendAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(RecommendBean bean);
	}

	private final Context context;
	/**
	 * An owned list, so adding to or removing from the caller's list later does not change what is
	 * shown.
	 */
	private final List<RecommendBean> list = new ArrayList<RecommendBean>();
	private OnItemClickListener listener;

	public RecommendAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setList(List<RecommendBean> beans) {
		list.clear();
		// beans must not be null; addAll would throw after the list was already cleared.
		list.addAll(beans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RecommendBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.cell_recommend, parent, false);
		// The bean is captured final, so a recycled cell's tap reports the bean it was last bound
		// to.
		final RecommendBean bean = getItem(position);
		((TextView) cell.findViewById(R.id.recommend_title)).setText(bean.title);
		// This runs on every bind, so a recycled cell asks for the current bean's image.
		ImageLoader.displayImage(bean.image, (ImageView) cell.findViewById(R.id.recommend_image));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(bean);
				}
			}
		});
		return cell;
	}
}
