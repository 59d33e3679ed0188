/*
 * Builds rows for the room list in the sign-up popup. Each row shows the title with an optional
 * bedroom label looked up through SQLite.getHouseType, the monthly price, an online price 50 below
 * it, and a rented or empty status. The list is fixed at construction, and rows reuse a ViewHolder
 * kept in the view tag.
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
import com.cydelor.monthrentcustomer.bean.HouseRoomListBean;
import com.cydelor.monthrentcustomer.sqlite.SQLite;

import java.util.List;

/**
 * 签约弹出框中的房间列表, 选中的房间(state为1)显示为红色
 */
public class ChooseRoomAdapter extends BaseAdapter {
	private Context context = null;
	private List<HouseRoomListBean> list = null;
	private LayoutInflater inflater = null;

	public ChooseRoomAdapter(Context context, List<HouseRoomListBean> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pop_choose_room_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			viewHolder.tvMoneyTwo = (TextView) convertView.findViewById(R.id.tvMoneyTwo);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HouseRoomListBean bean = list.get(position);
		// 房间名后加主卧/次卧
		String bedroom = SQLite.getHouseType(context, bean.getChoice());
		viewHolder.tvName.setText(bean.getTitle() + (TextUtils.isEmpty(bedroom) ? "" : "(" + bedroom + ")"));
		viewHolder.tvMoney.setText(String.format(context.getString(R.string.yue_fu_yuan_month_format), bean.getPrice()));
		// 在线签约价为月租减50元
		viewHolder.tvMoneyTwo.setText(String.format(context.getString(R.string.onlin_sign_up_yuan_yue), (Integer.parseInt(bean.getPrice().trim()) - 50) + ""));
		// Only the exact string "1" counts as rented; any other value, including null, shows the
		// empty label.
		if ("1".equals(bean.getIsrent())) {
			viewHolder.tvState.setText(context.getString(R.string.already_rent));
		} else {
			viewHolder.tvState.setText(context.getString(R.string.empty));
		}
		// Both branches set a colour so that a recycled row does not keep the red of a previous
		// selection.
		if (1 == bean.getState()) {
			viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.login_red_text));
		} else {
			viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.black_1));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvMoney;
		TextView tvMoneyTwo;
		TextView tvState;
	}
}
