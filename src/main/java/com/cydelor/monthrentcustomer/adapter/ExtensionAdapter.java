/*
 * Shows one row per rent period with its date, amount and paid state. For unpaid rows it exposes
 * an action that passes the row position to an OnListItemListener. The list and listener are fixed
 * at construction; a null list gives zero rows, and a null listener makes the action do nothing.
 * Views are recycled through a ViewHolder in the tag, so every bind resets the status text,
 * colour, action visibility and click handler.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.ExtensionDataBean;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.cydelor.monthrentcustomer.utils.CommonUtils;

import java.util.List;

/**
 * 交租列表: 缴费日期, 金额, 是否已交; 未交的一期可点"去交租"
 */
public class ExtensionAdapter extends BaseAdapter {
	private Context context = null;
	private List<ExtensionDataBean> list = null;
	private LayoutInflater inflater = null;
	private OnListItemListener onListItemListener = null;

	public ExtensionAdapter(Context context, List<ExtensionDataBean> list, OnListItemListener onListItemListener) {
		this.context = context;
		this.list = list;
		this.onListItemListener = onListItemListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.extension_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			viewHolder.tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvDate.setText(list.get(position).getExtensiontime());
		viewHolder.tvMoney.setText(String.format(context.getString(R.string.RMB_unit_format),
				CommonUtils.getStringZero(list.get(position).getRentTotalMoney())));
		// ispay为"0"时未交
		if ("0".equals(list.get(position).getIspay())) {
			viewHolder.tvStatus.setText(context.getString(R.string.no_jiaozu));
			viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.login_red_text));
			viewHolder.tvOperation.setVisibility(View.VISIBLE);
			// The position is captured as final, so a tap reports the row this view was last bound
			// to.
			viewHolder.tvOperation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onListItemListener != null) {
						onListItemListener.handler(position);
					}
				}
			});
		} else {
			// Reached for any ispay other than exactly "0", including null, so unknown values are
			// shown as paid.
			viewHolder.tvStatus.setText(context.getString(R.string.already_jiaozu));
			viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.black_1));
			// INVISIBLE rather than GONE keeps the action's space in the row layout.
			viewHolder.tvOperation.setVisibility(View.INVISIBLE);
			// Clearing the listener stops a recycled row from still reporting an earlier unpaid
			// position.
			viewHolder.tvOperation.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvDate;
		TextView tvMoney;
		TextView tvStatus;
		TextView tvOperation;
	}
}
