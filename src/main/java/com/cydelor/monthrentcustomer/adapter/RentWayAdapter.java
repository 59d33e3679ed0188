/*
 * Shows the title of each RentWayBean in the single text view of a row. A given convertView is
 * reused, but without a holder, so the text view is looked up again on every call.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.RentWayBean;

import java.util.List;

/**
 * 签约弹出框中的租住方式、租期、付款方式列表
 */
public class RentWayAdapter extends BaseAdapter {
	private List<RentWayBean> list = null;
	private LayoutInflater inflater = null;

	public RentWayAdapter(Context context, List<RentWayBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps getItem and getView from being reached.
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
		// A new row is inflated only when no recycled view is handed in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pop_rent_way_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvInfo)).setText(list.get(position).getTitle());
		return convertView;
	}
}
