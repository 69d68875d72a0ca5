/*
 * Wires ShareDialog to its layout by finding the four share rows in a source view, storing each in
 * the dialog's field and routing their clicks to ShareDialog.onClick. It keeps its own reference
 * to each row so that unbind can detach the listeners and clear the dialog's fields. unbind may
 * run only once; a second call throws.
 */
package com.lanvezo.app.pluginhome.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class ShareDialog_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which uses it to detect a second unbind.
     */
    private ShareDialog target;

    /**
     * Each row view is held here so unbind can remove its click listener.
     */
    private View view2131362394;
    private View view2131362395;
    private View view2131362403;
    private View view2131362404;

    @UiThread
    public ShareDialog_ViewBinding(ShareDialog target) {
        // Searches the dialog window's decor view, so the content view must already be set for the
        // lookups below to succeed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareDialog_ViewBinding(final ShareDialog target, View source) {
        this.target = target;

        View    view;
        // findRequiredView fails when the id is absent, and castView fails when the view is not a
        // LinearLayout; each failure message names the field.
        view = Utils.findRequiredView(source, R.id.ll_qq_share_friends, "field 'llQqShareFriends' and method 'onClick'");
        target.llQqShareFriends = Utils.castView(view, R.id.ll_qq_share_friends, "field 'llQqShareFriends'", LinearLayout.class);
        view2131362394 = view;
        // DebouncingOnClickListener debounces repeated clicks before forwarding to the dialog's
        // onClick, so rapid taps do not each report a share code.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_qq_share_zone, "field 'llQqShareZone' and method 'onClick'");
        target.llQqShareZone = Utils.castView(view, R.id.ll_qq_share_zone, "field 'llQqShareZone'", LinearLayout.class);
        view2131362395 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wx_share_friends, "field 'llWxShareFriends' and method 'onClick'");
        target.llWxShareFriends = Utils.castView(view, R.id.ll_wx_share_friends, "field 'llWxShareFriends'", LinearLayout.class);
        view2131362403 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wx_share_zone, "field 'llWxShareZone' and method 'onClick'");
        target.llWxShareZone = Utils.castView(view, R.id.ll_wx_share_zone, "field 'llWxShareZone'", LinearLayout.class);
        view2131362404 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareDialog target = this.target;
        // A second unbind finds target null and throws here instead of failing on views that were
        // already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are released, so the binding reads as unbound from this point
        // on.
        this.target = null;

        target.llQqShareFriends = null;
        target.llQqShareZone = null;
        target.llWxShareFriends = null;
        target.llWxShareZone = null;

        // Removing the listeners drops the anonymous classes, which capture the dialog, so the row
        // views no longer reach it.
        view2131362394.setOnClickListener(null);
        view2131362394 = null;
        view2131362395.setOnClickListener(null);
        view2131362395 = null;
        view2131362403.setOnClickListener(null);
        view2131362403 = null;
        view2131362404.setOnClickListener(null);
        view2131362404 = null;
    }
}
