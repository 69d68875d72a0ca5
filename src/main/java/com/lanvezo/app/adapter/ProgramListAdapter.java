/*
 * Shows one page of a schedule's JSON array, with time, title and a state label on each row.
 * setData replaces the array and the page number. The playing mark comes from playingPosition,
 * which holds the cell and page of a chosen programme, or a negative cell meaning the mark follows
 * the live programme. The label goes to playing first, then live, then replay when playurl is
 * non-empty, and is otherwise blank.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.R;

/**
 * One day of a channel's schedule: time, title and whether a programme is live, can be replayed
 * or is playing. Page 2 is today, whose live programme has isNow 1. A tapped programme goes to
 * the listener with its position and page.
 */
public class ProgramListAdapter extends BaseAdapter {

	public interface OnCellClickListener {
		void onCellClick(int cellpos, int indexPos);
	}

	private final Context context;
	private OnCellClickListener listener;
	private JsonNode list;
	/**
	 * The page of the current list; only on page 2 can isNow mark a programme as live.
	 */
	private int page;
	// {{cell, page}} of the programme playing; {{-1, -1}} while the live one plays.
	private final int[][] playingPosition = {{-1, -1}};

	public ProgramListAdapter(Context context) {
		this.context = context;
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		this.listener = listener;
	}

	public void setData(JsonNode list, int page, View pageView) {
		this.list = list;
		this.page = page;
		notifyDataSetChanged();
	}

	public int[][] getPlayingPosition() {
		// Returns the shared array itself, so a caller's writes move the mark without a redraw
		// until notifyDataSetChanged runs.
		return playingPosition;
	}

	public void setPlayingPosition(int cellpos, int indexPos) {
		// Any negative cell puts the mark back on the live programme.
		playingPosition[0][0] = cellpos;
		playingPosition[0][1] = indexPos;
		notifyDataSetChanged();
	}

	/**
	 * The position of the live programme in today's list; -1 on other days or when none is live.
	 */
	public int getLiveIndex() {
		if (page == 2 && list != null) {
			// The first row with isNow 1 wins, and later ones are ignored.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).path("isNow").asInt() == 1) {
					return i;
				}
			}
		}
		return -1;
	}

	public JsonNode getCurrentList() {
		return list;
	}

	public JsonNode getProgram(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return getProgram(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_program_list, parent, false);
		}
		JsonNode program = getProgram(position);
		boolean live = page == 2 && program.path("isNow").asInt() == 1;
		// Example: playingPosition {3, 1} marks row 3 on page 1. On page 2 it marks no row, and
		// the live row shows only the live label.
		boolean playing = playingPosition[0][0] < 0 ? live
				: playingPosition[0][0] == position && playingPosition[0][1] == page;
		((TextView) convertView.findViewById(R.id.program_time)).setText(program.path("time").asText());
		((TextView) convertView.findViewById(R.id.program_title)).setText(program.path("title").asText());
		TextView state = (TextView) convertView.findViewById(R.id.program_state);
		if (playing) {
			state.setText(R.string.live_playing);
		} else if (live) {
			state.setText(R.string.live_state_live);
		} else if (program.path("playurl").asText().length() > 0) {
			state.setText(R.string.live_state_replay);
		} else {
			state.setText("");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// page is read as a field at tap time, so a tap reports the adapter's page
					// when the tap happens, not when the row was drawn.
					listener.onCellClick(position, page);
				}
			}
		});
		return convertView;
	}
}
