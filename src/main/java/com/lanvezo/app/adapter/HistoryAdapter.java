/*
 * Backs an expandable list with one group per entry in groupTitles. Group 0 lists the history
 * keywords and every other group lists the hot keywords. setData swaps in both lists and redraws,
 * and turns a null list into an empty one so the counts never meet null. A delete tap hands the
 * keyword, not its position, to the OnDeleteListener. The adapter does not change its own history
 * list on delete.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanvezo.app.R;

import java.util.ArrayList;

/**
 * The search screen's two lists of keywords: group 0 the last searches (each with a delete
 * button), group 1 the hot words.
 */
public class HistoryAdapter extends BaseExpandableListAdapter {

	public interface OnDeleteListener {
		void onDelete(String keyword);
	}

	private String[] groupTitles;
	private Context context;
	/**
	 * Starting empty lets the list draw before setData is first called.
	 */
	private ArrayList<String> history = new ArrayList<String>();
	private ArrayList<String> hot = new ArrayList<String>();
	private OnDeleteListener onDeleteListener;

	public HistoryAdapter(String[] groupTitles, Context context) {
		this.groupTitles = groupTitles;
		this.context = context;
	}

	public void setData(ArrayList<String> history, ArrayList<String> hot) {
		this.history = history == null ? new ArrayList<String>() : history;
		this.hot = hot == null ? new ArrayList<String>() : hot;
		notifyDataSetChanged();
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	private ArrayList<String> keywords(int groupPosition) {
		// Any group other than 0 maps to hot, so a third title would repeat the hot words under
		// it.
		return groupPosition == 0 ? history : hot;
	}

	@Override
	public int getGroupCount() {
		// The group count follows the titles, not the data, so a group with an empty list still
		// shows its header.
		return groupTitles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return keywords(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return keywords(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions and hasStableIds is false, so the list does not match rows by id when
		// the data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_group_item, parent, false);
		}
		((TextView) convertView).setText(groupTitles[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_child_item, parent, false);
		}
		// The keyword is read on every bind and captured final, so a recycled row's delete button
		// reports the keyword it currently shows.
		final String keyword = keywords(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.search_keyword)).setText(keyword);
		View delete = convertView.findViewById(R.id.search_keyword_delete);
		// Only a past search can be deleted.
		delete.setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);
		// The listener is set on every bind, even in group 1 where the button is hidden.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeleteListener != null) {
					onDeleteListener.onDelete(keyword);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
