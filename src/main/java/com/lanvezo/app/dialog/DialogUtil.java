/*
 * showDialog builds, fills and shows a CustomDialog in one call, then returns it so the caller can
 * still dismiss or adjust it.
 */
package com.lanvezo.app.dialog;

import android.content.Context;
import android.view.View;

/**
 * Message dialogs of the older screens, on CustomDialog: a title, a body view and up to two
 * buttons. A button closes the dialog, then runs its action.
 */
public class DialogUtil {

	/**
	 * A zero text id or a null action leaves that button out.
	 */
	public static CustomDialog showDialog(Context context, String title, View body, int okTextId, Runnable onOk,
			int cancelTextId, Runnable onCancel, boolean cancelable) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.setTitleText(title);
		dialog.setCustomContent(body);
		dialog.setOkButton(okTextId, button(dialog, onOk));
		dialog.setCancelButton(cancelTextId, button(dialog, onCancel));
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * Wraps the action so the dialog closes before it runs. A null action becomes a null listener,
	 * which is handed to CustomDialog unchanged.
	 */
	private static View.OnClickListener button(final CustomDialog dialog, final Runnable action) {
		if (action == null) {
			return null;
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the action means an action that opens another dialog does not
				// leave this one on screen.
				dialog.dismiss();
				action.run();
			}
		};
	}
}
