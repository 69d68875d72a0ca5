/*
 * Shows a save-or-cancel prompt without a title bar. Its layout and views exist only once onCreate
 * runs, so the listener setters must be called after the dialog has been created or shown.
 */
package com.lanvezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvezo.app.R;

public class UserInfoSaveDialog extends Dialog {

    private Context context;
    private TextView cancelView;
    private TextView saveView;

    public UserInfoSaveDialog(Context context) {
        super(context, R.style.USER_TRANSDIALOG);
        this.context = context;
    }

    /**
     * Looks the views up in the content that onCreate sets. Before that, both fields are null.
     */
    private void initViews(){
        cancelView = (TextView)findViewById(R.id.cancel);
        saveView = (TextView)findViewById(R.id.save);
    }

    /**
     * A null listener is ignored, which keeps any listener set before.
     */
    public void setSaveListener(android.view.View.OnClickListener listener){
        if(null != listener){
            saveView.setOnClickListener(listener);
        }
    }

    public void setCancelListener(android.view.View.OnClickListener listener){
        if(null != listener){
            cancelView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.userinfo_save_dialog);
        initViews();

    }
}
