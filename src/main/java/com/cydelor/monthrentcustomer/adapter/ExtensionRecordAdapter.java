/*
 * Feeds a list view with rent payment records, one row per ExtensionRecordDataBean, showing the
 * renewal month count with its unit, the amount in a currency format and one of two status texts.
 * A row is inflated once and then recycled: its text views are found on first use and kept in a
 * holder stored as the row's tag, so later calls only rebind text. The list is kept by reference
 * and is not copied.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.ExtensionRecordDataBean;
import com.cydelor.monthrentcustomer.utils.CommonUtils;

import java.util.List;

/**
 * 交租记录列表: 续租月数, 金额, 状态
 */
public class ExtensionRecordAdapter extends BaseAdapter {
	private Context context = null;
	private List<ExtensionRecordDataBean> list = null;
	private LayoutInflater inflater = null;

	public ExtensionRecordAdapter(Context context, List<ExtensionRecordDataBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows; getItem and getView index the
		// list directly and are only reached for positions below this count.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the record once the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.extension_record_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			// Storing the holder as the tag lets a recycled row skip the three findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// String concatenation turns a null month into the text "null" before the unit is
		// appended.
		viewHolder.tvMonth.setText(list.get(position).getMonth() + context.getString(R.string.unit_month));
		viewHolder.tvPrice.setText(String.format(context.getString(R.string.RMB_unit_format),
				CommonUtils.getStringZero(list.get(position).getPrice())));
		// status为"1"时已续租
		if ("1".equals(list.get(position).getStatus())) {
			viewHolder.tvStatus.setText(context.getString(R.string.already_extension));
		} else {
			// Every status other than exactly "1" lands here, null and empty included; calling
			// equals on the literal keeps a null status from throwing.
			viewHolder.tvStatus.setText(context.getString(R.string.no_extension));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvMonth;
		TextView tvPrice;
		TextView tvStatus;
	}
}
