/*
 * Lists downloaded items, each either a single film or a series of episodes, with name, cover, a
 * count-and-size line and a select marker. setFilms replaces the data and setSelectMode swaps the
 * arrow for the select marker on every row; both redraw. Tapping the marker does not change the
 * item: it asks the listener to set the opposite of the item's current selection, and the row only
 * changes once the caller updates the item and redraws.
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
import com.lanvezo.app.bean.DownloadedFilm;
import com.lanvezo.app.download.FileSizeFormatter;
import com.lanvezo.app.util.ImageLoader;
import com.lanvezo.app.util.StringUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class DownloadedAdapter extends BaseAdapter {

	private Context context;
	private OnItemSelectListener listener;
	private boolean selectMode = false;
	private List<DownloadedFilm> films;
	
	public DownloadedAdapter(Context context) {
		this.context = context;
	}
	
	public void setOnSelectListener(OnItemSelectListener li) {
		this.listener = li;
	}
	
	public void setFilms(List<DownloadedFilm> films) {
		this.films = films;
		notifyDataSetChanged();
	}
	
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (films == null) {
			return 0;
		}
		return films.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_downloaded, null);
			holder.selectedImage = (ImageView) convertView.findViewById(R.id.selected_image);
			holder.filmImage = (ImageView) convertView.findViewById(R.id.film_image);
			holder.filmInfo = (TextView) convertView.findViewById(R.id.film_info_txt);
			holder.filmName = (TextView) convertView.findViewById(R.id.film_name_txt);
			holder.slashView = convertView.findViewById(R.id.slash_view);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final DownloadedFilm film = films.get(position);
		
		// An empty name or image URL empties the view, so a recycled row shows nothing of the film
		// it showed before.
		if (!StringUtil.isEmpty(film.getFilmName())) {
			holder.filmName.setText(film.getFilmName());
		} else {
			holder.filmName.setText("");
		}
		if (!StringUtil.isEmpty(film.getFilmImageUrl())) {
			ImageLoader.display(film.getFilmImageUrl(), holder.filmImage);
		} else {
			Glide.clear(holder.filmImage);
		}
		// A film counts as "1" with the film's own size; otherwise the episode count and the total
		// episode size are used, so 3 episodes give "共3个视频" followed by the formatted size.
		String s = String.format("共%s个视频  %s", film.isFilm() ? "1" : Integer.valueOf(film.getEpisodesCount()), 
				FileSizeFormatter.format(film.isFilm() ? film.getFilmSize() : film.getEpisodesSize(), false));
		holder.filmInfo.setText(s);
		
		if (selectMode) {
			holder.selectedImage.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
		} else {
			holder.selectedImage.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
		}
		// The marker image follows the selected flag even while it is hidden, so it is already
		// right when select mode is turned on.
		if (film.isSelected()) {
			holder.selectedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.set_icon_f));
		} else {
			holder.selectedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.set_icon));
		}
		// The handler is replaced on each bind, so the position and film it captures match what
		// the row shows now.
		holder.selectedImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemSelect(position, !film.isSelected());
				}
			}
		});
		
		// Reset to hidden first, so a recycled row that showed a film does not keep its play icon
		// when it now shows a series.
		holder.playIcon.setVisibility(View.GONE);
		if (film.isFilm()) {
			holder.playIcon.setVisibility(View.VISIBLE);
		}
		
		// The divider is hidden only under the last row.
		if (position + 1 == films.size()) {
			holder.slashView.setVisibility(View.GONE);
		} else {
			holder.slashView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView selectedImage;
		ImageView filmImage;
		TextView filmName;
		TextView filmInfo;
		View slashView;
		ImageView arrow;
		ImageView playIcon;
	}
	
	public interface OnItemSelectListener {
		public void onItemSelect(int position, boolean isSelected);
	}
	
}
