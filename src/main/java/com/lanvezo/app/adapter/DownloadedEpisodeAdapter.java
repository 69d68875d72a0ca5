/*
 * Lists the downloaded episodes of one series with a cover, a name with the episode number, a size
 * and a select marker. setEpisodes replaces the data and setSelectMode switches every row between
 * the marker and the arrow; each setter redraws. The marker's click only reports the requested new
 * state to the listener; the adapter keeps no selection of its own and shows whatever isSelected
 * returns on the next redraw.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.DownloadedEpisode;
import com.lanvezo.app.download.FileSizeFormatter;
import com.lanvezo.app.util.ImageLoader;
import com.lanvezo.app.util.StringUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class DownloadedEpisodeAdapter extends BaseAdapter {

	private Context context;
	private List<DownloadedEpisode> episodes;
	private OnItemSelectListener listener;
	private boolean selectMode = false;
	
	public DownloadedEpisodeAdapter(Context context) {
		this.context = context;
	}
	
	public void setOnSelectListener(OnItemSelectListener li) {
		this.listener = li;
	}
	
	public void setEpisodes(List<DownloadedEpisode> episodes) {
		this.episodes = episodes;
		notifyDataSetChanged();
	}
	
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (episodes == null) {
			return 0;
		}
		return episodes.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_downloaded_episode, null);
			holder.selectedImage = (ImageView) convertView.findViewById(R.id.selected_image);
			holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front_layout);
			holder.episodeImage = (ImageView) convertView.findViewById(R.id.episode_image);
			holder.episodeName = (TextView) convertView.findViewById(R.id.episode_name_txt);
			holder.episodeSize = (TextView) convertView.findViewById(R.id.episode_size_txt);
			holder.slashView = convertView.findViewById(R.id.slash_view);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final DownloadedEpisode episode = episodes.get(position);
		
		if (selectMode) {
			holder.selectedImage.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
		} else {
			holder.selectedImage.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
		}
		// The image tracks the selected flag even in normal mode, so entering select mode shows
		// the correct marks at once.
		if (episode.isSelected()) {
			holder.selectedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.set_icon_f));
		} else {
			holder.selectedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.set_icon));
		}
		// The handler is rebuilt on every bind, so the position and episode it captures belong to
		// the row's current content.
		holder.selectedImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemSelect(position, !episode.isSelected());
				}
			}
		});
		
		// Only the last row drops its divider; with 4 episodes, position 3 hides it and positions
		// 0 to 2 show it.
		if (position + 1 == episodes.size()) {
			holder.slashView.setVisibility(View.GONE);
		} else {
			holder.slashView.setVisibility(View.VISIBLE);
		}
		
		// The text is the episode name, a space, then 第, the number and 集, so episode 5 ends in "
		// 第5集".
		holder.episodeName.setText(episode.getEpName() + " 第"+ episode.getEpNum() + "集");
		// An empty URL empties the image, so a recycled row shows no other episode's.
		if (!StringUtil.isEmpty(episode.getEpImageUrl())) {
			ImageLoader.display(episode.getEpImageUrl(), holder.episodeImage);
		} else {
			Glide.clear(holder.episodeImage);
		}
		holder.episodeSize.setText(FileSizeFormatter.format(episode.getEpSize(), false));
		
		return convertView;
	}

	static class ViewHolder {
		ImageView selectedImage;
		RelativeLayout frontLayout;
		ImageView episodeImage;
		TextView episodeName;
		TextView episodeSize;
		View slashView;
		ImageView arrow;
	}
	
	public interface OnItemSelectListener {
		public void onItemSelect(int position, boolean isSelected);
	}
	
}
