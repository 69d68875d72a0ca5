/*
 * Both pay buttons share one listener. The dialog closes before it reports the chosen type, so the
 * callback can open its own screen.
 */
package com.lanvezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lanvezo.app.R;

/**
 * Asks how to pay for an order: Alipay (pay type 1) or WeChat (pay type 2).
 */
public class OrderDialog extends Dialog implements View.OnClickListener {

	public interface PayCallback {
		void onPay(int payType);
	}

	private final PayCallback callback;

	public OrderDialog(Context context, PayCallback callback) {
		super(context);
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_order);
		findViewById(R.id.order_alipay).setOnClickListener(this);
		findViewById(R.id.order_wxpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any view but the first button counts as pay type 2.
		callback.onPay(v.getId() == R.id.order_alipay ? 1 : 2);
	}
}
