/*
 * Builds an AlertDialog once from the caller's title and message; its button has no listener and
 * just closes the dialog.
 */
package bestv.plugin.personal.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A hint with a title, a message and an OK button.
 */
public class UserHintDialog {
    private final AlertDialog dialog;

    public UserHintDialog(Context context, String title, String message) {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).create();
    }

    public void show() {
        dialog.show();
    }
}
