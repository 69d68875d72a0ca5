/*
 * Tracks the gallery's selected position in the fragment's selectedIndex, which the detail request
 * and the play flow read.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the station in the middle of the gallery as the chosen one.
 */
class GbItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final GbFragment fragment;

	GbItemSelectedListener(GbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// -1 marks that no station is selected.
		fragment.selectedIndex = -1;
	}
}
