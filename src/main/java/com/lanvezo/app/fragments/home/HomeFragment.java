/*
 * Shows a channel page as a fixed layout. loadTab() records the channel id as the page's data and
 * moves loadState from 1 to 2.
 */
package com.lanvezo.app.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.app.R;

/**
 * A home channel's page. loadState 1: its channel not loaded yet; no request loads
 * a channel's content, so loading keeps only the channel's id.
 */
public class HomeFragment extends Fragment {
	public Object data;
	public int loadState = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	public void loadTab(int tabId) {
		// The int is boxed into data as an Integer.
		data = tabId;
		loadState = 2;
	}
}
