/*
 * Feeds a list or grid with episode number cells from a ProgramDetail, but only when its attr is
 * 2; a null detail or any other attr gives no cells. Up to FIRST_SHOWN cells show until
 * setShowAll(true) widens the list to every episode. The cell whose position equals playingIndex
 * is drawn selected and in red. setProgramDetail, setShowAll and updatePlayingIndex redraw the
 * list; setPlayingIndex only stores the index, which shows on the next redraw.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.Episode;
import com.lanvezo.app.bean.ProgramDetail;

/**
 * The episode numbers of a series (a film has none to choose), the playing one marked. Shows the
 * first ones until told to show all. A tap goes to the listener with the episode's index.
 */
public class EpisodeAdapter extends BaseAdapter {
	/**
	 * The cap while showAll is false: 25 episodes give 10 cells, and 6 episodes give all 6.
	 */
	private static final int FIRST_SHOWN = 10;

	public interface OnEpisodeSelectListener {
		void onEpisodeSelected(int index);
	}

	private final Context context;
	private OnEpisodeSelectListener listener;
	private ProgramDetail programDetail;
	private boolean showAll;
	private int playingIndex;

	public EpisodeAdapter(Context context) {
		this.context = context;
	}

	public void setOnEpisodeSelectListener(OnEpisodeSelectListener listener) {
		this.listener = listener;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
		notifyDataSetChanged();
	}

	public void setPlayingIndex(int index) {
		this.playingIndex = index;
	}

	public void updatePlayingIndex(int index) {
		this.playingIndex = index;
		notifyDataSetChanged();
	}

	public void setProgramDetail(ProgramDetail programDetail) {
		this.programDetail = programDetail;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A count of 0 means the list asks for no cells, so getItem is not reached with a null
		// detail.
		if (programDetail == null || programDetail.getAttr() != 2) {
			return 0;
		}
		int count = programDetail.getEpisodes().size();
		return showAll ? count : Math.min(count, FIRST_SHOWN);
	}

	@Override
	public Episode getItem(int position) {
		return programDetail.getEpisodes().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.cell_episode, parent, false));
		cell.setText(getItem(position).getNum());
		// The position is also the episode's index, because the trimmed list still starts at
		// episode 0.
		cell.setSelected(position == playingIndex);
		cell.setTextColor(context.getResources().getColor(position == playingIndex ? R.color.sred : R.color.text_main));
		// Each bind sets a new listener, so a recycled cell reports the position it was last bound
		// to.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEpisodeSelected(position);
				}
			}
		});
		return cell;
	}
}
