/*
 * Dialog offering four share targets. A tap on one reports that target's numeric code to the
 * IShareType callback given to the constructor, then closes the dialog. The target views are bound
 * in onCreate, after the layout is set.
 */
package com.lanvezo.app.pluginhome.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.app.R;

public class ShareDialog extends Dialog {

    @BindView(R.id.ll_wx_share_friends)
    LinearLayout llWxShareFriends;
    @BindView(R.id.ll_wx_share_zone)
    LinearLayout llWxShareZone;
    @BindView(R.id.ll_qq_share_friends)
    LinearLayout llQqShareFriends;
    @BindView(R.id.ll_qq_share_zone)
    LinearLayout llQqShareZone;
    private IShareType shareType;

    public ShareDialog(@NonNull Context context, IShareType type) {
        super(context, R.style.USER_TRANSDIALOG);
        // The callback is used on every tap without a null check, so type must be non-null.
        shareType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_wx_share_friends ,   R.id.ll_wx_share_zone ,   R.id.ll_qq_share_friends ,   R.id.ll_qq_share_zone })
    public void onClick(View view) {
        // Codes sent are ll_qq_share_friends 1, ll_qq_share_zone 2, ll_wx_share_friends 3 and
        // ll_wx_share_zone 4; the callback runs before dismiss.
        switch (view.getId()) {
            case R.id.ll_wx_share_friends:
                shareType.getShareType(3);
                dismiss();
                break;
            case R.id.ll_wx_share_zone:
                shareType.getShareType(4);
                dismiss();
                break;
            case R.id.ll_qq_share_friends:
                shareType.getShareType(1);
                dismiss();
                break;
            case R.id.ll_qq_share_zone:
                shareType.getShareType(2);
                dismiss();
                break;
        }
    }


    public interface IShareType {
        /**
         * Receives the chosen code, 1 to 4, as mapped in onClick.
         */
        void getShareType(int shareType);
    }
}
