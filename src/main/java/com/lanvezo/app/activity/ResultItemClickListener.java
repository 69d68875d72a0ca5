/*
 * Opens the film detail of a tapped search result with its vid, title and small image.
 */
package com.lanvezo.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvezo.app.bean.SearchProgram;

/**
 * Opens the tapped result's film.
 */
public class ResultItemClickListener implements AdapterView.OnItemClickListener {
	private SearchResultActivity activity;

	public ResultItemClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views, so those are subtracted first: with one header,
		// position 1 is programs index 0.
		SearchProgram program = activity.programs.get(position - ((ListView) parent).getHeaderViewsCount());
		activity.openDetail(program.getVid(), program.getTitle(), program.getSmall_image1());
	}
}
