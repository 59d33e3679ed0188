/*
 * Shows a payment history as one row per MyHouseDataHistoryBean, with the pay date, the deposit
 * and payment terms with total, a status label, the pay time and a pay button. setData copies the
 * given records into the adapter's own list and refreshes it. getView binds every field on reused
 * rows through a ViewHolder. Unpaid records are drawn in red and show the pay button. Tapping that
 * button reports the row position and the PAY code to OnListItemStateListener.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.MyHouseDataHistoryBean;
import com.cydelor.monthrentcustomer.component.OnListItemStateListener;

import java.util.ArrayList;
import java.util.List;

public class MyHouseAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list, and setData replaces its contents, not the reference. Later
	 * changes to a caller's list therefore do not reach the rows until the next setData.
	 */
	private List<MyHouseDataHistoryBean> list = new ArrayList<MyHouseDataHistoryBean>();
	private Context context;
	private LayoutInflater inflater;
	private OnListItemStateListener onListItemStateListener;
	/**
	 * These are action codes passed to OnListItemStateListener.handler, and the pay button is
	 * wired with PAY.
	 */
	public static final int PAY = 1;
	public static final int EXTENSION = 2;

	public MyHouseAdapter(Context context,
			OnListItemStateListener onListItemStateListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.onListItemStateListener = onListItemStateListener;
	}

	/**
	 * A null argument is ignored and the current rows stay. An empty list clears all rows and
	 * refreshes.
	 */
	public void setData(List<MyHouseDataHistoryBean> list) {
		if (null != list) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field is set on each bind, empty when its value is missing.
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.my_houst_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvPayTime = (TextView) convertView
					.findViewById(R.id.tvPayTime);
			viewHolder.tvPayInfo = (TextView) convertView
					.findViewById(R.id.tvPayInfo);
			viewHolder.tvPayStatus = (TextView) convertView
					.findViewById(R.id.tvPayStatus);
			viewHolder.tvPayStausTime = (TextView) convertView
					.findViewById(R.id.tvPayStausTime);
			viewHolder.tvGoPay = (TextView) convertView
					.findViewById(R.id.tvGoPay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(list.get(position).getExtensiontime())) { // 缴费日期
			viewHolder.tvPayTime.setText(list.get(position).getExtensiontime());
		} else {
			viewHolder.tvPayTime.setText("");
		}
		String info = "";

		// An Isdebt of "1" replaces the terms with the fixed ya_1_fu_1 text and leaves out the
		// total.
		if (!TextUtils.isEmpty(list.get(position).getIsdebt())
				&& "1".equals(list.get(position).getIsdebt())) { // 是否欠费
			info = context.getString(R.string.ya_1_fu_1);
		} else {
			// Otherwise, with pledge "1", pay "3" and total "3000", info becomes the formatted
			// ya_fu text plus "/￥3000". With the terms missing, the total appears alone without
			// the ￥ sign, and with both missing info stays "".
			if (!TextUtils.isEmpty(list.get(position).getPledgeMonth())
					&& !TextUtils.isEmpty(list.get(position).getPayMonth())) { // 付几押几
				info = String.format(context.getString(R.string.ya_fu), list
						.get(position).getPledgeMonth(), list.get(position)
						.getPayMonth());
			}
			if (!TextUtils.isEmpty(list.get(position).getRentTotalMoney())) {
				if (!TextUtils.isEmpty(info)) {
					info = info + "/￥"
							+ list.get(position).getRentTotalMoney();
				} else {
					info = list.get(position).getRentTotalMoney();
				}
			}
		}
		viewHolder.tvPayInfo.setText(info);
		// Status "1", "2" and "3" map to their labels; any other value shows no label.
		viewHolder.tvPayStatus.setText("");
		if (!TextUtils.isEmpty(list.get(position).getPaymentStatus())) {
			if ("1".equals(list.get(position).getPaymentStatus())) {
				viewHolder.tvPayStatus.setText(context
						.getString(R.string.wait_payment));
			} else if ("2".equals(list.get(position).getPaymentStatus())) {
				viewHolder.tvPayStatus.setText(context
						.getString(R.string.real_payment));
			} else if ("3".equals(list.get(position).getPaymentStatus())) {
				viewHolder.tvPayStatus.setText(context
						.getString(R.string.weidaoqi));
			}
		}
		if (!TextUtils.isEmpty(list.get(position).getPaytime())) {
			viewHolder.tvPayStausTime.setText(list.get(position).getPaytime());

		} else {
			viewHolder.tvPayStausTime.setText("");
		}
		// An Ispay of "0" marks an unpaid record: the three texts turn red and the pay button is
		// shown. Any other value, null included, restores black text and hides the button, so
		// recycled rows never keep the previous colors.
		if (!TextUtils.isEmpty(list.get(position).getIspay())
				&& "0".equals(list.get(position).getIspay())) {
			viewHolder.tvPayInfo.setTextColor(context.getResources().getColor(
					R.color.login_red_text));
			viewHolder.tvPayStatus.setTextColor(context.getResources().getColor(
					R.color.login_red_text));
			viewHolder.tvPayStausTime.setTextColor(context.getResources().getColor(
					R.color.login_red_text));
			viewHolder.tvGoPay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvPayInfo.setTextColor(context.getResources().getColor(
					R.color.black_1));
			viewHolder.tvPayStatus.setTextColor(context.getResources().getColor(
					R.color.black_1));
			viewHolder.tvPayStausTime.setTextColor(context.getResources().getColor(
					R.color.black_1));
			viewHolder.tvGoPay.setVisibility(View.GONE);
		}
		// The listener is attached again on every bind, so a recycled button reports the position
		// of the row it now shows.
		onclickView(viewHolder.tvGoPay, position, PAY);
		return convertView;
	}

	/**
	 * Replaces any earlier click listener on the view with one that calls
	 * onListItemStateListener.handler with the captured position and PAY.
	 */
	private void onclickView(View view, final int position, final int state) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onListItemStateListener.handler(position, PAY);
			}
		});
	}

	private class ViewHolder {
		TextView tvPayTime;
		TextView tvPayInfo;
		TextView tvPayStatus;
		TextView tvPayStausTime;
		TextView tvGoPay;
	}
}
