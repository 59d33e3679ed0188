/*
 * Turns each RentRecordDataBean into a row with the building and room label, the lease period, the
 * monthly rent and the order status. getView reads the bean once, builds a combined house label
 * and fills two format strings, replacing null dates with empty text. Rows are recycled through a
 * holder in the row's tag, so every field is set on every call.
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
import com.cydelor.monthrentcustomer.bean.RentRecordDataBean;
import com.cydelor.monthrentcustomer.utils.CommonUtils;

import java.util.List;

/**
 * 租房记录列表: 楼盘-房间号, 租期, 月租金, 订单状态
 */
public class RentRecordAdapter extends BaseAdapter {
	private Context context = null;
	private List<RentRecordDataBean> list = null;
	private LayoutInflater inflater = null;

	public RentRecordAdapter(Context context, List<RentRecordDataBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; other methods only see positions below this count.
		return list == null ? 0 : list.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rent_record_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvHouseName = (TextView) convertView.findViewById(R.id.tvHouseName);
			viewHolder.tvRentDate = (TextView) convertView.findViewById(R.id.tvRentDate);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			viewHolder.tvRentState = (TextView) convertView.findViewById(R.id.tvRentState);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RentRecordDataBean bean = list.get(position);
		// Builds the "block-room" label. Block "A" and room "1203" give "A-1203"; room only gives
		// "-1203"; block only gives "A"; both empty give "".
		String houseName = TextUtils.isEmpty(bean.getBlockName()) ? "" : bean.getBlockName();
		if (!TextUtils.isEmpty(bean.getHouseNum())) {
			houseName = houseName + "-" + bean.getHouseNum();
		}
		viewHolder.tvHouseName.setText(houseName);
		// Null dates become "" because String.format would otherwise print "null"; with start
		// "2020-01-01" and end empty, the from_to format gets "2020-01-01" and "".
		viewHolder.tvRentDate.setText(String.format(context.getString(R.string.from_to),
				bean.getStarttime() == null ? "" : bean.getStarttime(),
				bean.getEndtime() == null ? "" : bean.getEndtime()));
		// The rent passes through CommonUtils.getStringZero and the result fills the per-month
		// price format.
		viewHolder.tvMoney.setText(String.format(context.getString(R.string.yuan_month_format),
				CommonUtils.getStringZero(bean.getRentMoney())));
		// The status is shown as sent, unlike the renewal list, which maps a code to one of two
		// texts.
		viewHolder.tvRentState.setText(bean.getStatus());
		return convertView;
	}

	private class ViewHolder {
		TextView tvHouseName;
		TextView tvRentDate;
		TextView tvMoney;
		TextView tvRentState;
	}
}
