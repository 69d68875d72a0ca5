/*
 * VIP center screen: it refreshes the logged-in user, shows their membership state and the
 * products for sale, and runs a purchase through Alipay or WeChat. A refresh runs on
 * ThrdRefreshUserInfo and reports to VipWeakHandler through messages 10, 11 and 12. The first
 * successful refresh loads products with VipProductTask, and a failed first one closes the screen.
 * A buy button opens OrderDialog, whose pay type drives VipOrderTask; the order then goes to
 * PayTask on a worker thread or to the WeChat API. Alipay results return as handler message 1 and
 * WeChat results as a broadcast, and success in either refreshes the user.
 */
package com.lanvezo.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.bean.UserInfo;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.dialog.OrderDialog;
import com.lanvezo.app.image.RoundImageView;
import com.lanvezo.app.pay.alipay.AliPayOrder;
import com.lanvezo.app.pay.alipay.AliPayResult;
import com.lanvezo.app.request.CreateOrderRequest;
import com.lanvezo.app.request.VipProductRequest;
import com.lanvezo.app.token.ThrdRefreshUserInfo;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.PullScrollView;
import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class VipActivity extends BaseActivity implements PullScrollView.OnTurnListener {

	/**
	 * Static so the static handler and the receiver can reach the screen; set in onCreate and used
	 * as the Context for toasts and dialogs throughout.
	 */
	static Context activity = null;
	/**
	 * Static: set true on message 10, set false on 11 or 12, and blocks a second refresh while
	 * true.
	 */
	private static boolean isSyncing = false;// 是否正在从服务器同步用户信息
	/**
	 * Filled from message 11 and read only by showUserInfo; being static, it outlives the screen.
	 */
	private static UserInfo currentUser = null;
	/**
	 * Reset to true in every onCreate. A sync success loads products while it is true and then
	 * clears it; a sync failure while it is true closes the screen.
	 */
	private static boolean firstLoad = true;
	/**
	 * Despite its name, it holds the VipProductTask started by requestProducts, which onDestroy
	 * cancels; order tasks are not kept.
	 */
	private AsyncTask<String, Void, String> orderTask = null;

	boolean productLoading = false;// 是否正在请求产品包
	boolean orderCreating = false;// 是否正在创建订单
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there; it
	 * is handed to the refresh thread and the Alipay runnable.
	 */
	final Handler handler = new VipWeakHandler(this);
	/**
	 * Shared by both tasks: each one's onPreExecute replaces it, and its doInBackground and
	 * onPostExecute read whichever object is current.
	 */
	TaskResult taskResult = null;

	private PullScrollView scrollView;
	private ImageView backgroundImage;
	private ThrdRefreshUserInfo refreshThread;
	private VelocityTracker velocityTracker;
	IWXAPI wxApi;// 微信支付
	private PayResultReceiver payResultReceiver;// 支付结果broadcast
	// UI
	private RoundImageView avatarView;// 头像
	private TextView nameText, descText, expirationText, agreementText,
			refreshText;// 用户名，是否vip, 到期时间
	private ImageView tipIcon, exchangeButton;// vip标识，兑换码按钮
	LinearLayout productLayout;// 存放产品包

	// 手势操作
	private float touchX, touchY, downX, downY;
	/**
	 * Matched by case 1 in onActivityResult, so a RESULT_OK from the card exchange refreshes the
	 * user.
	 */
	private final int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		activity = this;
		// Reset for each new screen so that this screen's first successful sync loads products
		// again.
		firstLoad = true;
		findViews();
		setupListeners();

		// Without both a token and a UUID the screen closes at once. Returning here also skips the
		// receiver registration, which is why onDestroy checks payResultReceiver for null.
		if (StringUtil.isEmpty(TokenUtil.getToken())
				|| StringUtil.isEmpty(TokenUtil.getUUID())) {
			ToastUtil.show(activity, "您的用户token失效或者未登录");
			finish();
			return;
		}
		refreshUserInfo();

		// 注册支付结果接收器
		payResultReceiver = new PayResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("PayResultBroadcastAction");
		// Only broadcasts carrying exactly this action reach PayResultReceiver.
		registerReceiver(payResultReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Drops every pending message from the refresh thread and the Alipay runnable.
			handler.removeCallbacksAndMessages(null);
		}
		// The sync's end message was just dropped.
		isSyncing = false;

		// 关闭线程
		if ((refreshThread != null) && (refreshThread.isAlive())) {
			refreshThread.cancel();
			refreshThread.interrupt();
		}

		if (payResultReceiver != null) {
			unregisterReceiver(payResultReceiver);
		}

		// Only the product task is cancelled here; cancel(true) also interrupts its background
		// thread if it is running.
		if ((orderTask != null) && (!orderTask.isCancelled())) {
			orderTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into finishWithResult, the same RESULT_OK exit as the
		// top-bar back button; every other key returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	private void setupListeners() {
		// 绘制下划线
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementText
				.setOnClickListener(new VipAgreementClickListener(this));

		// Products start hidden with the retry text shown. showProducts swaps the two once
		// products arrive, so the retry text stays if loading fails.
		productLayout.setVisibility(View.GONE);
		refreshText.setVisibility(View.VISIBLE);
		refreshText.setOnClickListener(new VipRefreshClickListener(this));

		// 点击兑换vip码
		exchangeButton.setOnClickListener(new VipExchangeClickListener(this));
	}

	private void findViews() {
		avatarView = (RoundImageView) findViewById(R.id.vip_avatar);
		agreementText = (TextView) findViewById(R.id.vip_agreement);
		descText = (TextView) findViewById(R.id.vip_desc);
		nameText = (TextView) findViewById(R.id.vip_name);
		expirationText = (TextView) findViewById(R.id.vip_expiration_time);
		tipIcon = (ImageView) findViewById(R.id.vip_tip);
		productLayout = (LinearLayout) findViewById(R.id.product_layout);
		refreshText = (TextView) findViewById(R.id.product_refresh);
		scrollView = (PullScrollView) findViewById(R.id.scroll_view);
		backgroundImage = (ImageView) findViewById(R.id.background_img);
		// The background image is the header PullScrollView works with, and this activity is the
		// turn listener whose onTurn refreshes the user.
		scrollView.setHeader(backgroundImage);
		scrollView.setOnTurnListener(this);
		exchangeButton = (ImageView) findViewById(R.id.exchange_btn);
	}

	/**
	 * 获取最新的用户信息
	 */
	private void refreshUserInfo() {
		// One sync at a time: isSyncing stays true from message 10 until 11 or 12.
		if (isSyncing) {
			ToastUtil.show(activity, "正在同步用户信息，请稍后");
			return;
		}
		// Login is checked again because this is also reached from pay results, the card exchange
		// and onTurn, not only from onCreate.
		if (!StringUtil.isEmpty(TokenUtil.getUUID())
				&& !StringUtil.isEmpty(TokenUtil.getToken())) {
			refreshThread = new ThrdRefreshUserInfo(activity, handler);
			refreshThread.start();
		}
	}

	/**
	 * 从服务器获取用户信息成功之后显示用户信息
	 */
	private void showUserInfo() {
		// 头像
		String avatarUrl = currentUser.getAvatar();
		// An empty URL leaves the avatar as it was.
		if (!StringUtil.isEmpty(avatarUrl)) {
			avatarView.setImageURI(Uri.parse(avatarUrl));
		}
		// 用户名为空则显示手机号
		if (StringUtil.isEmpty(currentUser.getNickname())) {
			nameText.setText(currentUser.getCellphone());
		} else {
			nameText.setText(currentUser.getNickname());
		}
		// 显示
		if (currentUser.isVip()) {
			tipIcon.setImageResource(R.drawable.vip_tip);
			descText.setText("会员享受更多特权");
			descText.setTextColor(Color.parseColor("#ff9933"));
			expirationText
					.setText("会员到期时间：" + currentUser.getVipEndTimeDesc());
			expirationText.setTextColor(Color.parseColor("#999999"));
		} else {
			tipIcon.setImageResource(R.drawable.vip_tip2);
			// For a non-member, equal begin and end times mean membership was never held;
			// different times mean it has lapsed, and the end date is shown.
			if (currentUser.getVipBeginTime().equals(currentUser.getVipEndTime())) {
				descText.setText("您还不是BesTV会员");
			} else {
				descText.setText("您的会员已过期。有效期至："
						+ currentUser.getVipEndTimeDesc());
			}
			descText.setTextColor(Color.parseColor("#999999"));
			expirationText.setText("成为会员享受更多特权");
			expirationText.setTextColor(Color.parseColor("#be0000"));
		}
	}

	/**
	 * 加载产品包
	 */
	final void requestProducts() {
		// productLoading is set in the task's onPreExecute and cleared in onPostExecute, so a tap
		// during a load only shows a toast.
		if (productLoading) {
			ToastUtil.show(activity, "正在请求产品包，请稍后");
			return;
		}
		orderTask = new VipProductTask(this);
		orderTask.execute(new String[0]);
	}

	/**
	 * 显示产品列表
	 * 
	 * @param root
	 *            产品包json
	 */
	private void showProducts(JsonNode root) {
		// A null root ends silently, while the empty-list case below shows a toast.
		if (root == null) {
			return;
		}
		// findValue searches the whole tree, so the first field named data at any depth is used.
		final JsonNode dataNode = root.findValue("data");
		if ((dataNode == null) || (!dataNode.isArray())
				|| (dataNode.size() < 1)) {
			ToastUtil.show(activity, "产品包为空");
			return;
		}

		try {
			// Old rows are removed first so that a reload replaces the list instead of adding to
			// it.
			productLayout.removeAllViews();
			// 循环添加
			for (int i = 0; i < dataNode.size(); i++) {
				// This local shadows the productLayout field, which is why the list container is
				// reached through this.productLayout below.
				RelativeLayout productLayout = (RelativeLayout) LayoutInflater
						.from(activity).inflate(R.layout.cell_vip_product, null);
				// 设置高度
				int itemHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 60, activity
								.getResources().getDisplayMetrics());
				productLayout.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));

				// 赋值
				ImageView buyButton = (ImageView) productLayout
						.findViewById(R.id.buy_btn);
				TextView productName = (TextView) productLayout
						.findViewById(R.id.product_name);
				TextView productPrice = (TextView) productLayout
						.findViewById(R.id.product_price);
				TextView initPrice = (TextView) productLayout
						.findViewById(R.id.product_oldprice);

				// 原价显示有删除线
				initPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				// If a product lacks any of these fields, findValue returns null and asText
				// throws. The catch below then shows the load failure, leaving earlier rows
				// already added.
				String nameText = dataNode.get(i).findValue("product_name")
						.asText();
				String priceText = dataNode.get(i).findValue("price").asText();
				String originPriceText = dataNode.get(i).findValue("init_price")
						.asText();
				productName.setText(nameText);
				productPrice.setText(priceText);
				initPrice.setText(originPriceText);

				// 点击购买该产品包
				final String productId = dataNode.get(i).findValue("product_id")
						.asText();
				// Each button carries its own product_id, so the dialog and the order know which
				// product was tapped.
				buyButton
						.setOnClickListener(new VipBuyClickListener(
								this, productId));

				// 最后将布局添加到列表
				this.productLayout.addView(productLayout);
			}
			// 显示
			this.productLayout.setVisibility(View.VISIBLE);
			this.refreshText.setVisibility(View.GONE);
			// 初始化微信支付SDK
			wxApi = WXAPIFactory.createWXAPI(activity,
					"WECHAT_APP_ID_PLACEHOLDER");
			// wxApi, assigned just above, is created only here, after all rows are added;
			// handleWxOrder relies on it.
			wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");// 将该app注册到微信

		} catch (Exception e) {
			ToastUtil.show(activity, "加载产品包失败");
			e.printStackTrace();
		}
	}

	/**
	 * 显示支付对话框
	 */
	private void showOrderDialog(String product_id) {
		// orderCreating is set by VipOrderTask and cleared once the order is parsed or refused, so
		// no second dialog opens while an order is in flight.
		if (orderCreating) {
			ToastUtil.show(activity, "正在创建订单，请稍后");
			return;
		}
		OrderDialog dialog = new OrderDialog(activity, new VipPayDialogCallback(this, product_id));
		dialog.show();
	}

	/**
	 * 创建订单
	 * 
	 * @param product_id
	 *            产品包ID
	 * @param pay_type
	 *            支付方式
	 */
	final void requestOrder(String product_id, int pay_type) {
		LogUtil.log("VipActivity", "product_id is " + product_id
				+ " typeId is " + pay_type);
		// The order task is not stored, so onDestroy cannot cancel it.
		new VipOrderTask(this, product_id, pay_type).execute(new String[0]);
	}

	/**
	 * 解析并启动支付宝支付
	 */
	final void handleAliOrder(JsonNode root) {
		if (root == null) {
			return;
		}
		JsonNode dataNode = root.findValue("data");
		// A JSON null data is treated the same as a missing one.
		if ((dataNode == null) || (dataNode.isNull())) {
			ToastUtil.show(activity, "创建订单为空");
			return;
		}
		// 解析
		try {
			AliPayOrder payOrder = new AliPayOrder();
			// Any missing field makes asText throw on null, and the catch reports a parse error,
			// so a partly read order is never paid.
			payOrder.setOutTradeNo((dataNode.findValue("out_trade_no")).asText());
			payOrder.setPayType((dataNode.findValue("payType")).asText());
			payOrder.setTotalFee((dataNode.findValue("total_fee")).asText());
			payOrder.setSubject((dataNode.findValue("subject")).asText());
			payOrder.setBody((dataNode.findValue("body")).asText());
			payOrder.setPartner((dataNode.findValue("partner")).asText());
			payOrder.setSeller((dataNode.findValue("seller")).asText());
			payOrder.setPrivatePem((dataNode.findValue("private_pem")).asText());
			payOrder.setPublicPem((dataNode.findValue("public_pem")).asText());
			payOrder.setReturnUrl((dataNode.findValue("return_url")).asText());
			payOrder.setNotifyUrl((dataNode.findValue("notify_url")).asText());

			// 解析完毕开始支付
			startAliPay(payOrder);

		} catch (Exception e) {
			LogUtil.log("VipActivity",
					"reqCreateOrder#onPostExecute#parseAliOrder catch exception:"
							+ e.getMessage());
			ToastUtil.show(activity, "接口解析异常");
		} finally {
			// This runs on success too, as soon as the payment thread has started, so the flag and
			// dialog clear before payment ends.
			orderCreating = false;
			LoadingDialog.dismiss();
		}
	}

	/**
	 * 解析并启动微信支付
	 */
	final void handleWxOrder(JsonNode root) {
		if (root == null) {
			return;
		}
		JsonNode dataNode = root.findValue("data");
		if ((dataNode == null) || (dataNode.isNull())) {
			ToastUtil.show(activity, "创建订单为空");
			return;
		}
		// 解析
		try {
			PayReq req = new PayReq();
			// As in handleAliOrder, a missing field throws and is caught below as a parse error.
			req.appId = (dataNode.findValue("appid")).asText();
			req.partnerId = (dataNode.findValue("partnerid")).asText();
			req.prepayId = (dataNode.findValue("prepayid")).asText();
			req.nonceStr = (dataNode.findValue("noncestr")).asText();
			req.timeStamp = (dataNode.findValue("timestamp")).asText();
			req.packageValue = (dataNode.findValue("package")).asText();
			req.sign = (dataNode.findValue("sign")).asText();
			req.extData = "app data"; // optional

			// 启动微信客户端开始支付
			boolean send_result = wxApi.sendReq(req);
			// sendReq's result is only logged; this screen sees the payment outcome through
			// PayResultReceiver. A null wxApi throws before this point and lands in the catch.
			LogUtil.log("VipActivity",
					send_result ? "发送微信请求成功" : "发送微信请求失败");

		} catch (Exception e) {
			LogUtil.log("VipActivity",
					"reqCreateOrder#onPostExecute#parseWxOrder catch exception:"
							+ e.getMessage());
			ToastUtil.show(activity, "接口解析异常");
		} finally {
			orderCreating = false;
			LoadingDialog.dismiss();
		}
	}

	/**
	 * 开始支付
	 */
	private void startAliPay(AliPayOrder order) {
		if (order == null) {
			ToastUtil.show(activity, "支付订单为空");
			return;
		}
		Runnable payRunnable = new VipAliPayRunnable(this, order);
		// PayTask.pay blocks until Alipay returns, so it runs on its own thread.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	final void finishWithResult() {
		// Every deliberate exit sets RESULT_OK: back key, top-bar back and the right swipe.
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1 is requestCode, used for the card exchange; a result other than RESULT_OK changes
		// nothing.
		case 1:
			if (resultCode == RESULT_OK) {
				// 刷新用户信息
				refreshUserInfo();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTurn() {
		if (isSyncing) {
			ToastUtil.show(activity, "正在同步用户信息，请稍后");
		} else {
			refreshUserInfo();
		}
	}

	private int getVelocity() {
		// A unit of 1000 gives pixels per second, and only the size of the vertical speed is used,
		// not its sign.
		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getYVelocity());
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		// Nulled after recycling so that the next trackVelocity obtains a fresh tracker.
		velocityTracker.recycle();
		velocityTracker = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every event is added before the switch, so the tracker exists when getVelocity runs on a
		// move.
		trackVelocity(ev);
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, so scrolling content does not move the starting point.
			downX = ev.getRawX();
			downY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			touchX = ev.getRawX();
			touchY = ev.getRawY();
			// 滑动距离
			int XDirection = (int) (touchX - downX);
			int YDirection = (int) (touchY - downY);
			// 滑动速度
			int velocity = getVelocity();

			// 滑动手势取消当前显示
			if (XDirection > 50 && YDirection < 100 && YDirection > -100
					&& velocity < 1000) { // 慢速右滑
				// A slow right swipe closes the screen: more than 50 px right, under 100 px up or
				// down, and under 1000 px/s vertically. For example, down at (100, 400) and now at
				// (180, 430) at 600 px/s gives 80 > 50, 30 within ±100 and 600 < 1000, so the
				// screen finishes and the event is consumed.
				finishWithResult();
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			// The tracker is released at the end of each gesture and obtained again on the next
			// event.
			recycleVelocityTracker();
			break;

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back),
				"会员中心", new VipBackClickListener(this));
		setTopbarRightbtn(R.drawable.order_list_btn, 0,
				new VipOrderListClickListener(this));
	}

	/**
	 * 通过弱引用持有Activity的静态Handler。
	 */
	private static class VipWeakHandler extends Handler {

		private final WeakReference<VipActivity> activityRef;

		public VipWeakHandler(VipActivity activity) {
			activityRef = new WeakReference<VipActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected, the message is dropped.
			VipActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// 开始同步用户信息
				case 10:
					// The loading dialog stays up until message 11 or 12 dismisses it.
					isSyncing = true;
					ToastUtil.show(VipActivity.activity, "开始获取用户信息");
					LoadingDialog.show(VipActivity.activity, false);
					break;
				// 同步用户信息完毕
				case 11:
					isSyncing = false;
					ToastUtil.show(VipActivity.activity, "获取用户信息成功");
					// msg.obj must be a UserInfo here; showUserInfo reads it through the static
					// currentUser.
					currentUser = (UserInfo) msg.obj;
					activityRef.get().showUserInfo();
					LoadingDialog.dismiss();
					// 继续加载产品包
					if (firstLoad) {
						// Products load only after this screen's first successful sync; later
						// refreshes only repaint the user.
						activityRef.get().requestProducts();
						firstLoad = false;
					}
					break;
				// 同步用户信息失败
				case 12:
					isSyncing = false;
					LogUtil.print(String.valueOf(msg.obj));
					ToastUtil.show(VipActivity.activity, "获取用户信息失败");
					LoadingDialog.dismiss();
					// 第一次登录失败则退出Activity
					if (firstLoad) {
						// Only a failure during the first sync closes the screen; a later failed
						// refresh keeps what is shown.
						activityRef.get().finish();
					}
					break;
				// 收到阿里支付宝支付结束消息
				case 1:
					// msg.obj is the raw string from PayTask.pay, split here into a status and
					// info.
					AliPayResult aliPayResult = new AliPayResult(
							(String) msg.obj);
					String resultInfo = aliPayResult.getResultInfo(); // 同步返回需要验证的信息
					String resultStatus = aliPayResult.getResultStatus();
					LogUtil.log("VipActivity", "resultStatus:"
							+ resultStatus + " resultInfo:" + resultInfo);
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtil.show(VipActivity.activity, "支付成功");
						// Only a paid order refreshes the user, so the new membership is picked
						// up; every other status just shows its toast.
						activityRef.get().refreshUserInfo();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.show(VipActivity.activity, "支付结果确认中");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						ToastUtil.show(VipActivity.activity, "支付取消");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						ToastUtil.show(VipActivity.activity, "网络连接出错");
					} else {
						// 其他值就可以判断为支付失败
						ToastUtil.show(VipActivity.activity, "支付失败");
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * A non-static inner class, so it can call refreshUserInfo on this screen; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int pay_result;
			int pay_type;
			try {
				// Without extras getExtras returns null, so the exception is logged and the
				// broadcast dropped; a missing key reads as 0.
				pay_result = intent.getExtras().getInt("pay_result_code");
				pay_type = intent.getExtras().getInt("pay_type");
			} catch (Exception e) {
				LogUtil.log("VipActivity",
						"PayResultReceiver#onReceive catch exception:"
								+ e.getMessage());
				return;
			}
			// 0 is also what an absent pay_type reads as, so such a broadcast is rejected.
			if (pay_type == 0) {
				LogUtil.log("VipActivity",
						"PayResultReceiver#onReceive pay_type == 0, 错误的支付方式");
				return;
			}
			// 微信
			if (pay_type == 2) {
				// Only pay type 2 is handled. Code 0 means paid and triggers a refresh, -2 means
				// cancelled, -1 shows a busy message, and any other code counts as a failure.
				switch (pay_result) {
				case -1:
					ToastUtil.show(VipActivity.activity, "系统繁忙,请稍后再试");
					break;
				case 0:
					ToastUtil.show(VipActivity.activity, "支付成功");
					refreshUserInfo();
					break;
				case -2:
					ToastUtil.show(VipActivity.activity, "支付取消");
					break;
				default:
					ToastUtil.show(VipActivity.activity, "支付失败");
					break;
				}
			}
		}
	}

	/**
	 * Opens the VIP service agreement.
	 */
	static class VipAgreementClickListener implements View.OnClickListener {
		private final VipActivity activity;

		VipAgreementClickListener(VipActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, WebPageActivity.class);
			intent.putExtra(WebPageActivity.EXTRA_URL, activity.getString(R.string.vip_agreement_url));
			intent.putExtra(WebPageActivity.EXTRA_TITLE, activity.getString(R.string.vip_agreement));
			activity.startActivity(intent);
		}
	}

	/**
	 * Loads the products again after they failed.
	 */
	static class VipRefreshClickListener implements View.OnClickListener {
		private final VipActivity activity;

		VipRefreshClickListener(VipActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.requestProducts();
		}
	}

	/**
	 * Opens the card exchange; a card redeemed there refreshes the user (onActivityResult).
	 */
	static class VipExchangeClickListener implements View.OnClickListener {
		private final VipActivity activity;

		VipExchangeClickListener(VipActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, CardExchange2Activity.class), activity.requestCode);
		}
	}

	static class VipBuyClickListener implements View.OnClickListener {
		private final VipActivity activity;
		private final String productId;

		VipBuyClickListener(VipActivity activity, String productId) {
			this.activity = activity;
			this.productId = productId;
		}

		@Override
		public void onClick(View v) {
			// The tap only opens the dialog; the order is created once the user picks a pay type
			// there.
			activity.showOrderDialog(productId);
		}
	}

	static class VipPayDialogCallback implements OrderDialog.PayCallback {
		private final VipActivity activity;
		private final String productId;

		VipPayDialogCallback(VipActivity activity, String productId) {
			this.activity = activity;
			this.productId = productId;
		}

		@Override
		public void onPay(int payType) {
			// payType comes from OrderDialog, and VipOrderTask treats 1 as Alipay and anything
			// else as WeChat.
			activity.requestOrder(productId, payType);
		}
	}

	static class VipBackClickListener implements View.OnClickListener {
		private final VipActivity activity;

		VipBackClickListener(VipActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishWithResult();
		}
	}

	static class VipOrderListClickListener implements View.OnClickListener {
		private final VipActivity activity;

		VipOrderListClickListener(VipActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, OrderListActivity.class));
		}
	}

	/**
	 * Fetches the products and shows them.
	 */
	static class VipProductTask extends AsyncTask<String, Void, String> {
		private final VipActivity activity;

		VipProductTask(VipActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The flag and a fresh TaskResult are set on the UI thread before the request starts.
			activity.productLoading = true;
			activity.taskResult = new TaskResult();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the returned status and the filled taskResult are passed
			// to ApiClient.handleResult.
			return ApiClient.execute(activity, new VipProductRequest(activity), activity.taskResult);
		}

		@Override
		protected void onPostExecute(String status) {
			// Cleared before the result is handled, so the retry text can start another load even
			// after a failure.
			activity.productLoading = false;
			ApiClient.handleResult(activity, status, activity.taskResult, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					activity.showProducts(root);
				}
			});
		}
	}

	/**
	 * Creates the order on the server and hands it to Alipay (pay type 1) or WeChat (2). The
	 * server's message is shown when it refuses.
	 */
	static class VipOrderTask extends AsyncTask<String, Void, String> {
		private final VipActivity activity;
		private final String productId;
		private final int payType;

		VipOrderTask(VipActivity activity, String productId, int payType) {
			this.activity = activity;
			this.productId = productId;
			this.payType = payType;
		}

		@Override
		protected void onPreExecute() {
			// Set here and cleared either by the failure branch in onPostExecute or by the finally
			// of handleAliOrder or handleWxOrder.
			activity.orderCreating = true;
			activity.taskResult = new TaskResult();
			LoadingDialog.show(activity, false);
		}

		@Override
		protected String doInBackground(String... params) {
			CreateOrderRequest request = new CreateOrderRequest(activity);
			request.setOrderParams(productId, String.valueOf(payType));
			return ApiClient.execute(activity, request, activity.taskResult);
		}

		@Override
		protected void onPostExecute(String status) {
			TaskResult result = activity.taskResult;
			// A missing root or an error response clears the flag and dialog here.
			if (result.getRoot() == null || result.isError()) {
				activity.orderCreating = false;
				LoadingDialog.dismiss();
			}
			// An error that still came with a body shows the server's own message and stops; a
			// missing body goes on to handleResult with the status.
			if (result.getRoot() != null && result.isError()) {
				ToastUtil.show(activity, result.getErrorMsg());
				return;
			}
			ApiClient.handleResult(activity, status, result, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					// Pay type 1 is Alipay, and every other value takes the WeChat path.
					if (payType == 1) {
						activity.handleAliOrder(root);
					} else {
						activity.handleWxOrder(root);
					}
				}
			});
		}
	}

	/**
	 * Pays the Alipay order (off the main thread, as Alipay requires) and hands the result to
	 * the handler (message 1).
	 */
	static class VipAliPayRunnable implements Runnable {
		private final VipActivity activity;
		private final AliPayOrder order;

		VipAliPayRunnable(VipActivity activity, AliPayOrder order) {
			this.activity = activity;
			this.order = order;
		}

		@Override
		public void run() {
			// Blocks this worker thread until Alipay returns its result string.
			String result = new PayTask(activity).pay(order.getPayInfo(), true);
			// Sent as message 1 with the string as obj, which VipWeakHandler parses on the main
			// thread.
			activity.handler.sendMessage(Message.obtain(activity.handler, 1, result));
		}
	}
}
