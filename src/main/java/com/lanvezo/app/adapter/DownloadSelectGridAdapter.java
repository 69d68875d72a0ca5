/*
 * Shows episodes as grid cells with the episode number, a state background and an enabled or
 * greyed look, and reports taps to a listener by position. setEpisodes replaces the data and
 * redraws; the listener may be set at any time, since the click handler reads it only when a tap
 * happens.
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
import com.lanvezo.app.bean.Episode;

import java.util.List;

public class DownloadSelectGridAdapter extends BaseAdapter {

	private Context context;
	private List<Episode> episodes;
	
	private OnEpisodeClickListener listener;
	
	public DownloadSelectGridAdapter(Context context) {
		this.context = context;
	}
	
	public void setOnEpisodeClickListener(OnEpisodeClickListener li) {
		listener = li;
	}
	
	public void setEpisodes(List<Episode> episodes) {
		this.episodes = episodes;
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
		ViewHolder holder = null; 
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_downloadselect, null);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.episode_state_image);
			holder.numText = (TextView) convertView.findViewById(R.id.episode_num_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Episode episode = episodes.get(position);
		String num = episode.getNum();
		// An episode numbered "0" is shown as "1"; getNum must not return null, since equals is
		// called on its result.
		if (num.equals("0")) {
			num = "1";
		}
		holder.numText.setText(num);
		// An index of -1 disables the cell and greys its number; any other index enables it with
		// black text.
		if (episode.getDownloadRateSelectedIndex() == -1) {
			convertView.setEnabled(false);
			holder.numText.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			convertView.setEnabled(true);
			holder.numText.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		int loadedOrLoading = episode.getLoadedOrLoading();
		// 1 shows the loaded background, 2 the loading one and any other value the normal one;
		// every branch sets a background, so recycled cells are reset.
		switch (loadedOrLoading) {
		case 1:	
			holder.stateImage.setBackgroundResource(R.drawable.download_select_loaded_bg);
			break;
		case 2:
			holder.stateImage.setBackgroundResource(R.drawable.download_select_loading_bg);
			break;
		default:
			holder.stateImage.setBackgroundResource(R.drawable.download_select_normal_bg);
			break;
		}
		
		// A new handler is set on every bind, so it reports the position this cell shows now and
		// not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEpisodeClick(position);
				}
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		ImageView stateImage;
		TextView numText;
	}
	
	public interface OnEpisodeClickListener {
		public void onEpisodeClick(int position);
	}

}
