/*
 * Shows three preset avatar choices and a cancel control in a dialog with no title; one click
 * handler serves all four.
 */
package bestv.plugin.personal.view.dialog.avatardialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanvezo.app.R;

/**
 * Offers the preset avatars; the one tapped is shown in the screen's avatar view.
 */
public class AvatarSelecteDialog extends Dialog implements View.OnClickListener {
    private final ImageView mAvatar;

    /**
     * avatar belongs to the calling screen and is changed in place when an option is picked.
     */
    public AvatarSelecteDialog(Activity activity, ImageView avatar) {
        super(activity);
        mAvatar = avatar;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_avatar_select);
        findViewById(R.id.avatar_select_1).setOnClickListener(this);
        findViewById(R.id.avatar_select_2).setOnClickListener(this);
        findViewById(R.id.avatar_select_3).setOnClickListener(this);
        findViewById(R.id.avatar_select_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on a view that is not an ImageView skips the copy, and every click dismisses the
        // dialog.
        if (v instanceof ImageView) {
            mAvatar.setImageDrawable(((ImageView) v).getDrawable());
        }
        dismiss();
    }
}
