/*
 * Renders payment orders as list rows, one text field per order property. setOrders replaces the
 * list and redraws; getCount is zero while no list is set, so getView only runs after one is
 * given.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.OrderBean;
import com.lanvezo.app.util.StringUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderBean> orders;

	public OrderListAdapter(Context context) {
		this.context = context;
	}

	public void setOrders(List<OrderBean> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (orders == null) {
			return 0;
		}
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Rows are inflated once and then reused; the holder caches the seven text views, so
			// later binds skip the lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_orderlist, null);
			holder = new ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.totalFee = (TextView) convertView.findViewById(R.id.total_fee);
			holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
			holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			holder.expireTime = (TextView) convertView.findViewById(R.id.expire_time);
			holder.payStatus = (TextView) convertView.findViewById(R.id.pay_status);
			holder.payType = (TextView) convertView.findViewById(R.id.pay_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderBean order = orders.get(position);
		
		// The subject is followed by the product name in parentheses, so subject A and product B
		// give "A(B)".
		holder.productName.setText(order.getSubject() + "(" + order.getProductName() + ")");
		// Only the fee is passed through StringUtil.formatFee; the other fields are shown as the
		// order returns them.
		holder.totalFee.setText(StringUtil.formatFee(order.getTotalFee()));
		holder.orderId.setText(order.getOrderId());
		holder.createTime.setText(order.getCreateTime());
		holder.expireTime.setText(order.getExpireDate());
		holder.payStatus.setText(order.getPayStatusDesc());
		holder.payType.setText(order.getPayTypeDesc());
		
		return convertView;
	}

	static class ViewHolder {
		TextView productName;
		TextView totalFee;
		TextView orderId;
		TextView createTime;
		TextView expireTime;
		TextView payStatus;
		TextView payType;
	}

}
