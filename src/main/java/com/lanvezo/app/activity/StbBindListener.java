/*
 * Receives the list of bound TV boxes for the Me screen. The box entry is enabled again, and when
 * no box is bound the scanner opens.
 */
package com.lanvezo.app.activity;

import com.lanvezo.smacksdk.xmpp.model.BindListener;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;

import java.util.List;

/**
 * The Me screen's TV-box entry: with no box bound yet it opens the scanner to bind one.
 */
class StbBindListener implements BindListener {
	private final MeActivity activity;

	StbBindListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBindList(List<ControlTarget> boxes) {
		activity.stbLayout.setEnabled(true);
		// A null list is handled like an empty one.
		if (boxes == null || boxes.isEmpty()) {
			activity.openCaptureScreen();
		}
	}
}
