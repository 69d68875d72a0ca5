/*
 * Shows the signed-in user's order history one page at a time. loadOrders starts LoadOrdersTask,
 * which sends the current nextJson cursor; handleOrderResult turns the returned list into
 * OrderBeans and either replaces the shown orders (first page) or appends to them, then stores the
 * server's next cursor. The list view's refresh callback resets the cursor, its load-more callback
 * continues from it, and canLoadMore lets paging go on only while a cursor exists. The error view
 * appears only when the first page fails, and tapping it retries.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.adapter.OrderListAdapter;
import com.lanvezo.app.bean.OrderBean;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.request.OrderListRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.CustomListView;
import com.lanvezo.app.view.CustomListViewListener;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/*
 * 订单列表界面
 * */
public class OrderListActivity extends BaseActivity implements
		CustomListViewListener {
	Context context;
	CustomListView listView = null;	// 订单列表
	TextView loadErrorView = null;	// 加载出错时显示
	TextView noRecordsView = null;	// 没有交易记录时显示
	private OrderListAdapter orderAdapter;// 订单列表适配器
	private List<OrderBean> orders = null;
	/**
	 * The server's next_json cursor: null before a request means ask for the first page, and null
	 * after a response means there is no further page.
	 */
	String nextJson = null;
	private AsyncTask<String, Void, String> loadTask = null;
	/**
	 * Guards against overlapping loads; it is set in onPreExecute and cleared in onPostExecute.
	 */
	boolean loading = false;	// 是否正在加载订单列表
	TaskResult taskResult = null;
	private final String logTag = "OrderListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		
		context = this;
		if (StringUtil.isEmpty(TokenUtil.getToken())
				|| StringUtil.isEmpty(TokenUtil.getUUID())) {
			ToastUtil.show(context, "用户token为空或未登录,无法查询交易记录");
			finish();
		} else {
			bindViews();
			setupViews();
			orderAdapter = new OrderListAdapter(context);
			listView.setAdapter(orderAdapter);
			listView.setListener(this);
			loadOrders();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Stops a load still in progress when the screen goes away.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void bindViews() {
		listView = (CustomListView) findViewById(R.id.order_listview);
		loadErrorView = (TextView) findViewById(R.id.load_error_view);
		noRecordsView = (TextView) findViewById(R.id.no_records_view);
	}
	
	private void setupViews() {
		listView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		noRecordsView.setVisibility(View.GONE);
		loadErrorView.setOnClickListener(new OrderRetryClickListener(this));
	}
	
	@Override
	public boolean onRefreshOrMore(AbsListView view, boolean isRefresh) {
		if (isRefresh) {
			// With the cursor cleared, the task asks for the first page and handleOrderResult
			// replaces the list instead of appending.
			nextJson = null;
		}
		loadOrders();
		return false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public boolean canLoadMore() {
		if (nextJson == null) {
			return false;
		}
		return true;
	}
	
	final void loadOrders() {
		if (!loading) {
			loadTask = new LoadOrdersTask(this);
			loadTask.execute();
		} else {
			ToastUtil.show(context, "正在请求交易列表，请稍后");
		}
	}
	
	final void handleOrderResult(JsonNode data) {
		if (data == null) {
			// A failed later page keeps the orders already shown; only a failed first page swaps
			// the list for the error view.
			if (nextJson == null) {
				listView.setVisibility(View.GONE);
				loadErrorView.setVisibility(View.VISIBLE);
				noRecordsView.setVisibility(View.GONE);
			}
		} else {
			String nextJsonTmp = null;
			try {
				nextJsonTmp = data.findValue("next_json").asText();
				// An empty cursor becomes null, which makes canLoadMore false.
				if (StringUtil.isEmpty(nextJsonTmp)) {
					nextJsonTmp = null;
				}
				JsonNode filterList = data.findValue("list");
				// An empty page leaves both orders and nextJson unchanged.
				if (isEmptyList(filterList)) {// 订单列表为空
					ToastUtil.show(context, "交易列表为空");
				} else {// 显示订单
					OrderBean bean;
					List<OrderBean> orderList = new ArrayList<OrderBean>();
					// Each field is read with findValue; a missing key throws into the catch
					// below, and the whole page is dropped.
					for (int i = 0; i < filterList.size(); i++) {
						bean = new OrderBean();
						bean.setOrderId(filterList.get(i).findValue("orderId")
								.asText());
						bean.setSubject(filterList.get(i).findValue("subject")
								.asText());
						bean.setBody(filterList.get(i).findValue("body")
								.asText());
						bean.setCreateTime(filterList.get(i)
								.findValue("create_time").asText());
						bean.setProductName(filterList.get(i)
								.findValue("product_name").asText());
						bean.setExpireDate(filterList.get(i)
								.findValue("expire_date").asText());
						bean.setPayStatus(filterList.get(i)
								.findValue("pay_status").asText());
						bean.setPayType(filterList.get(i).findValue("pay_type")
								.asText());
						bean.setPayStatusDesc(filterList.get(i)
								.findValue("pay_status_desc").asText());
						bean.setPayTypeDesc(filterList.get(i)
								.findValue("pay_type_desc").asText());
						bean.setTotalFee(filterList.get(i)
								.findValue("total_fee").asText());
						bean.setProductId(filterList.get(i)
								.findValue("productId").asText());
						orderList.add(bean);
					}
					// A null cursor means this is the first page, so it replaces the list;
					// otherwise it is appended. For example, 10 orders with cursor "abc" followed
					// by 10 more give 20.
					if (nextJson == null) {
						orders = null;
						orders = orderList;
					} else {
						if (orders == null) {
							orders = orderList;
						} else {
							if (orderList != null) {
								orders.addAll(orderList);
							}
						}
					}
					// The cursor moves forward only after a non-empty page has been added.
					nextJson = nextJsonTmp;
					orderAdapter.setOrders(orders);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 判断返回的订单列表是否为空
	private boolean isEmptyList(JsonNode filterList) {
		if (filterList == null || !filterList.isArray()
				|| filterList.size() < 1) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back),
				"交易记录", new OrderListBackListener(this));
	}

	/**
	 * Fetches the page after nextJson (the first page when it is null). A refusal shows the
	 * server's message and counts as a failed page.
	 */
	static class LoadOrdersTask extends AsyncTask<String, Void, String> {
		private final OrderListActivity activity;
		private final OrderListRequest request;

		LoadOrdersTask(OrderListActivity activity) {
			this.activity = activity;
			this.request = new OrderListRequest(activity);
		}

		@Override
		protected void onPreExecute() {
			// The cursor is read here, at start, so the request asks for the page after the one
			// last loaded.
			activity.loading = true;
			activity.taskResult = new TaskResult();
			request.setNextJson(activity.nextJson);
		}

		@Override
		protected String doInBackground(String... params) {
			return ApiClient.execute(activity, request, activity.taskResult);
		}

		@Override
		protected void onPostExecute(String status) {
			activity.loading = false;
			// Both are ended because either a refresh or a load-more may have started this load.
			activity.listView.doneRefresh();
			activity.listView.doneMore();
			final TaskResult result = activity.taskResult;
			if (result.getRoot() != null && result.isError()) {
				ToastUtil.show(activity, result.getErrorMsg());
			}
			ApiClient.handleResult(activity, status, result, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					// On an error null is passed, so handleOrderResult treats it as a failed page.
					activity.handleOrderResult(result.isError() ? null : root);
				}
			});
		}
	}

	/**
	 * Shows the list again and reloads it.
	 */
	static class OrderRetryClickListener implements View.OnClickListener {
		private final OrderListActivity activity;

		OrderRetryClickListener(OrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Restores the list before reloading; if the first page fails again, handleOrderResult
			// shows the error view again.
			activity.listView.setVisibility(View.VISIBLE);
			activity.loadErrorView.setVisibility(View.GONE);
			activity.loadOrders();
		}
	}

	static class OrderListBackListener implements View.OnClickListener {
		private final OrderListActivity activity;

		OrderListBackListener(OrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
