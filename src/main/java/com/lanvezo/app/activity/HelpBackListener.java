/*
 * Back control of the help screen: a tap finishes the screen this listener was built with.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class HelpBackListener implements View.OnClickListener {
	private HelpActivity activity;

	public HelpBackListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
