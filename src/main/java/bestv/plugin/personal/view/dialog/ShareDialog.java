/*
 * Shows a titleless dialog with four share choices; tapping one passes an integer code to the
 * IShareType callback given at construction and then closes the dialog. onCreate sets the layout
 * and then binds the fields and the click handler to it.
 */
package bestv.plugin.personal.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
    /**
     * The callback is not null-checked, so a null passed to the constructor makes any tap throw
     * NullPointerException.
     */
    private IShareType shareType;

    public interface IShareType {
        void getShareType(int shareType);
    }

    public ShareDialog(Context context, IShareType mShareType) {
        super(context, R.style.USER_TRANSDIALOG);
        this.shareType = mShareType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        // Binding has to follow setContentView, because the row ids only exist once the layout is
        // inflated.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_wx_share_friends, R.id.ll_wx_share_zone, R.id.ll_qq_share_friends, R.id.ll_qq_share_zone})
    public void onClick(View view) {
        // The codes are: WeChat friends 3, WeChat zone 4, QQ friends 1, QQ zone 2; ids outside
        // these four fall through and do nothing.
        switch (view.getId()) {
            case R.id.ll_wx_share_friends:
                // The callback runs before dismiss, so the receiver acts while the dialog is still
                // showing.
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
}
