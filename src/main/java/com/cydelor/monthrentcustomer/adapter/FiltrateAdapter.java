/*
 * Shows filter options as a list of titles and colours the option whose state is 1 in the
 * highlight colour and every other option in the normal colour. The selection lives in the beans
 * themselves, so moving the highlight means changing the states in the shared list and refreshing
 * the view. Rows are recycled through a holder kept in the row's tag.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;

import java.util.List;

/**
 * 筛选条件列表, 选中的一项(state为1)显示为红色
 */
public class FiltrateAdapter extends BaseAdapter {
	private Context context = null;
	private List<HouseCommTypeDataBean> list = null;
	private LayoutInflater inflater = null;

	public FiltrateAdapter(Context context, List<HouseCommTypeDataBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows; the other methods only run for positions below this count.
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
			convertView = inflater.inflate(R.layout.filtrate_money_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(list.get(position).getTitle());
		// Both branches set a colour because a recycled row keeps the colour of the option it
		// showed before; without the else branch a reused row could stay highlighted.
		if (1 == list.get(position).getState()) {
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.login_red_text));
		} else {
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.black_1));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
	}
}
