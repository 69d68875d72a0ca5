/*
 * Shows a list in a styled dialog whose cancel button always dismisses it. The views are inflated
 * in the constructor, so bindList may be called before show. onCreate attaches the root view at
 * full width, with the height fitted to the content.
 */
package com.lanvezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lanvezo.app.R;

public class CustomListDialog extends Dialog implements DialogInterface {
	private View rootView;
	private Button cancelButton;

	private ListView listView;
	
	public CustomListDialog(Context context) {
		super(context, R.style.TRANSDIALOG);
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_listdialog,null);
		listView = (ListView)(rootView.findViewById(R.id.listview));
		cancelButton = (Button)(rootView.findViewById(R.id.dlg_btn_cancel));
		
		// The button only dismisses, so no cancel listener on the dialog is invoked.
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomListDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Replaces any earlier adapter and listener. A null listener leaves item taps unhandled.
	 */
	public void bindList(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
