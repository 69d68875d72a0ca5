/*
 * Connects a MeTabFragment to the views inside its inflated layout and later disconnects them. The
 * constructor looks up each required view by resource id in the given root, stores some of them in
 * the fragment's fields, and attaches debounced click listeners that forward to the fragment's
 * onClick(View) or changeSkin(). Every view that gets a listener is also kept in a field here, so
 * unbind() can detach each listener and clear the fragment's fields. unbind() may succeed only
 * once per binding; construction must happen first, and the fragment's view fields are non-null
 * only between the two calls.
 */
package com.lanvezo.app.pluginhome.operation.personcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class MeTabFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound, set by the constructor and set to null by unbind(); a null value
     * here marks the binding as already released.
     */
    private MeTabFragment target;

    /**
     * The eighteen View fields below each hold a view that received a click listener, so unbind()
     * can remove it even when the fragment keeps no field for that view.
     */
    private View loginActionView;
    private View rlTvBoxView;
    private View ivMeVipView;
    private View choujiangView;
    private View liuLiangMailView;
    private View lianhehuiyuanzhuanquView;
    private View rlPersonCenterPriceView;
    private View llCardExchangeView;
    private View rlPersonCenterSetView;
    private View llPersonCenterHistoryView;
    private View llPersonCenterFavView;
    private View llPersonCenterAccountView;
    private View llPersonCenterDownloadView;
    private View rlPersonCenterShareView;
    private View rlPersonCenterFlowView;
    private View voucherListView;
    private View rlPersonCenterOpgView;
    private View personCenterSkinChangeView;

    /**
     * Must run on the UI thread after the layout is inflated, because each lookup searches
     * source's view tree and fails for an id that is absent.
     */
    @UiThread
    public MeTabFragment_ViewBinding(final MeTabFragment target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the error thrown when the id is not found in
        // source, naming the fragment field and handler that needed it.
        view = Utils.findRequiredView(source, R.id.ll_person_center_login_action, "field 'llPersonCenterLoginAction' and method 'onClick'");
        // castView checks the found view against the expected type and fails with the same kind of
        // descriptive message if the layout uses a different widget class for this id.
        target.llPersonCenterLoginAction = Utils.castView(view, R.id.ll_person_center_login_action, "field 'llPersonCenterLoginAction'", LinearLayout.class);
        loginActionView = view;
        // The debouncing listener ignores rapid repeated clicks and then calls doClick, which here
        // passes the clicked view to the fragment's shared onClick so it can branch on the view's
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These two views only display data, so they are looked up and typed in one step and get
        // no listener and no field in this class.
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_tv_box, "field 'rlTvBox' and method 'onClick'");
        target.rlTvBox = Utils.castView(view, R.id.rl_tv_box, "field 'rlTvBox'", RelativeLayout.class);
        rlTvBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_me_vip, "field 'ivMeVip' and method 'onClick'");
        target.ivMeVip = Utils.castView(view, R.id.iv_me_vip, "field 'ivMeVip'", ImageView.class);
        ivMeVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_person_center_choujiang, "field 'llChoujiang' and method 'onClick'");
        // Stored as a plain View with no cast, so any widget type in the layout is accepted for
        // this id.
        target.llChoujiang = view;
        choujiangView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_person_center_liuliang_mail, "field 'llLiuLiangMail' and method 'onClick'");
        target.llLiuLiangMail = view;
        liuLiangMailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The fragment field and this class's field share the name lianhehuiyuanzhuanquView; the
        // next two lines write one and then the other, and unbind() clears each separately.
        view = Utils.findRequiredView(source, R.id.lianhehuiyuanzhuanqu, "field 'lianhehuiyuanzhuanquView' and method 'onClick'");
        target.lianhehuiyuanzhuanquView = view;
        lianhehuiyuanzhuanquView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tvSkinStatus and lishiRecyclerView are display-only: the fragment fills them itself and
        // nothing here reacts to their clicks.
        target.tvSkinStatus = Utils.findRequiredViewAsType(source, R.id.person_center_skin_status, "field 'tvSkinStatus'", TextView.class);
        target.lishiRecyclerView = Utils.findRequiredViewAsType(source, R.id.lishi_recy, "field 'lishiRecyclerView'", RecyclerView.class);
        // From here on the views are bound only for clicks, so the fragment gets no reference to
        // them and the field in this class is their only handle.
        view = Utils.findRequiredView(source, R.id.rl_person_center_price, "method 'onClick'");
        rlPersonCenterPriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_card_exchange, "method 'onClick'");
        llCardExchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view= Utils.findRequiredView(source, R.id.rl_person_center_set, "method 'onClick'");
        rlPersonCenterSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.ll_person_center_history, "method 'onClick'");
        llPersonCenterHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_person_center_fav, "method 'onClick'");
        llPersonCenterFavView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_person_center_account, "method 'onClick'");
        llPersonCenterAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.ll_person_center_download, "method 'onClick'");
        llPersonCenterDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.rl_person_center_share, "method 'onClick'");
        rlPersonCenterShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.rl_person_center_flow, "method 'onClick'");
        rlPersonCenterFlowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.voucher_list, "method 'onClick'");
        voucherListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.rl_person_center_opg, "method 'onClick'");
        rlPersonCenterOpgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The only listener that calls changeSkin() instead of onClick, so this view does not
        // reach the fragment's id-based branching.
        view = Utils.findRequiredView(source, R.id.person_center_skin_change, "method 'changeSkin'");
        personCenterSkinChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeSkin();
            }
        });
    }

    /**
     * Releases the fragment's view references and listeners so the view hierarchy can be collected
     * once the fragment's view is destroyed; subclasses overriding it must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        MeTabFragment target = this.target;
        // A second call finds target already null and throws instead of detaching listeners from
        // views that this class no longer holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before any other work, so even if a later step throws, the binding
        // counts as released and a retry fails at the check above.
        this.target = null;

        // Clears all ten fragment fields the constructor set; any fragment code that runs after
        // this point must expect these views to be null.
        target.llPersonCenterLoginAction = null;
        target.head = null;
        target.tvNickname = null;
        target.rlTvBox = null;
        target.ivMeVip = null;
        target.llChoujiang = null;
        target.llLiuLiangMail = null;
        target.lianhehuiyuanzhuanquView = null;
        target.tvSkinStatus = null;
        target.lishiRecyclerView = null;

        // Removing each listener cuts the link from a view back to the fragment through the
        // anonymous listener, which captured target; nulling the field afterwards drops this
        // class's own reference to the view.
        loginActionView.setOnClickListener(null);
        loginActionView = null;
        rlTvBoxView.setOnClickListener(null);
        rlTvBoxView = null;
        ivMeVipView.setOnClickListener(null);
        ivMeVipView = null;
        choujiangView.setOnClickListener(null);
        choujiangView = null;
        liuLiangMailView.setOnClickListener(null);
        liuLiangMailView = null;
        lianhehuiyuanzhuanquView.setOnClickListener(null);
        lianhehuiyuanzhuanquView = null;
        // These views were never stored in the fragment, so this is the only place their listeners
        // are removed.
        rlPersonCenterPriceView.setOnClickListener(null);
        rlPersonCenterPriceView = null;
        llCardExchangeView.setOnClickListener(null);
        llCardExchangeView = null;
        rlPersonCenterSetView.setOnClickListener(null);
        rlPersonCenterSetView = null;
        llPersonCenterHistoryView.setOnClickListener(null);
        llPersonCenterHistoryView = null;
        llPersonCenterFavView.setOnClickListener(null);
        llPersonCenterFavView = null;
        llPersonCenterAccountView.setOnClickListener(null);
        llPersonCenterAccountView = null;
        llPersonCenterDownloadView.setOnClickListener(null);
        llPersonCenterDownloadView = null;
        rlPersonCenterShareView.setOnClickListener(null);
        rlPersonCenterShareView = null;
        rlPersonCenterFlowView.setOnClickListener(null);
        rlPersonCenterFlowView = null;
        voucherListView.setOnClickListener(null);
        voucherListView = null;
        rlPersonCenterOpgView.setOnClickListener(null);
        rlPersonCenterOpgView = null;
        // Last of the eighteen listener views; after this line the binding holds no reference to
        // the fragment or to any of its views.
        personCenterSkinChangeView.setOnClickListener(null);
        personCenterSkinChangeView = null;
    }
}
