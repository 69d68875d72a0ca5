/*
 * Shows a dialog with no title, a text set by setContent and a single button that dismisses it.
 */
package bestv.plugin.personal.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvezo.app.R;

/**
 * A message with one OK button that closes it.
 */
public class OneConfirmDialog extends Dialog {
    private TextView mContentView;

    public OneConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_confirm);
        mContentView = (TextView) findViewById(R.id.one_confirm_content);
        findViewById(R.id.one_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Can be called before or after show, since the text view exists from construction.
     */
    public void setContent(String content) {
        mContentView.setText(content);
    }
}
