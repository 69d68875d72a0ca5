/*
 * Inflates a layout with one TextView and shows the text field in it. It also writes a debug log
 * line from onCreateView and from each later lifecycle callback, each tagged with that text.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.util.LogUtil;

@SuppressLint({"NewApi", "ValidFragment"})
public class BlankFragment extends Fragment {
	// Only read in this class: it is put into the TextView and appended to every log message.
	private String text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_blank, container, false);
		
		TextView textView = (TextView) view.findViewById(R.id.tv);
		textView.setText(text);
		LogUtil.debug("BlankFragment", "onCreateView " + text);
		return view;
	}
	
	// Each override below calls super first, as Fragment requires, and then logs the callback
	// name, so the log shows the order in which the system drives the lifecycle.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.debug("BlankFragment", "onActivityCreated " + text);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.debug("BlankFragment", "onStart " + text);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug("BlankFragment", "onResume " + text);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.debug("BlankFragment", "onPause " + text);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.debug("BlankFragment", "onStop " + text);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.debug("BlankFragment", "onDestroyView " + text);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug("BlankFragment", "onDestroy " + text);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.debug("BlankFragment", "onDetach " + text);
	}
}
