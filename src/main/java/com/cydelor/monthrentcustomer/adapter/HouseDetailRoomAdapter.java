/*
 * Binds a list of HouseRoomListBean rooms to single-text rows, each showing the room title
 * followed by either a rented label or a room-type name and a price. Rows are inflated once and
 * reused through a ViewHolder kept in the view tag. For rooms that are not rented, getView gets
 * the room-type name from getHouseTypeName. That method tries the first attribute code and falls
 * back to the second. Each try goes through getHouseType, which scans the room's tag attributes
 * for a selected match and reads its name from SQLite.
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
import com.cydelor.monthrentcustomer.bean.HouseTagAttrBean;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;

import java.util.List;

public class HouseDetailRoomAdapter extends BaseAdapter {
	private Context context;
	private List<HouseRoomListBean> list;
	private LayoutInflater inflater;

	public HouseDetailRoomAdapter(Context context, List<HouseRoomListBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built with null shows nothing instead of
		// failing.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with a room when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			// The row is inflated with a null parent, so the root view gets no layout params from
			// the list.
			convertView = inflater.inflate(R.layout.house_detail_room_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An Isrent of "1" marks a rented room, which shows only its title and the rented label in
		// gray. Any other value, null included, takes the available branch.
		if ("1".equals(list.get(position).getIsrent())) {
			viewHolder.tvName.setText(list.get(position).getTitle() + " "
					+ context.getString(R.string.already_rent));
			viewHolder.tvName
					.setBackgroundResource(R.drawable.shape_house_detail_2);
			viewHolder.tvName.setTextColor(context.getResources().getColor(
					R.color.house_detail_room_gray_text));
		} else {
			// For example, title "A", a selected attribute "10" and price 1500 give "A <type name>
			// " followed by the price from CommonUtils.getStringZero and the yuan string. If no
			// type matches, the name is empty and two spaces separate title and price.
			viewHolder.tvName.setText(list.get(position).getTitle() + " "
					+ getHouseTypeName("10", "13", list.get(position).getTagAttrList()) + " "
					+ CommonUtils.getStringZero(list.get(position).getPrice())
					+ context.getString(R.string.yuan));
			// A State of 1 picks the highlighted white-text style, and other states the plain
			// black style. Each branch sets both background and color, so a recycled row never
			// keeps the previous row's look.
			if (1 == (list.get(position).getState())) {
				viewHolder.tvName
						.setBackgroundResource(R.drawable.shape_house_detail_3);
				viewHolder.tvName.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				viewHolder.tvName
						.setBackgroundResource(R.drawable.shape_house_detail_1);
				viewHolder.tvName.setTextColor(context.getResources().getColor(
						R.color.black_1));
			}

		}
		return convertView;
	}

	/**
	 * Returns "" when code1 is empty or the list is null or empty. code2 is tried only if code1
	 * yields an empty name: attributes with "13" selected but not "10" give "" for "10", then the
	 * "13" name.
	 */
	private String getHouseTypeName(String code1, String code2,
			List<HouseTagAttrBean> list) {
		String name = "";
		if (!TextUtils.isEmpty(code1) && null != list && list.size() > 0) {
			name = getHouseType(code1, list);
			if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(code2)) {
				name = getHouseType(code2, list);
			}
		}
		return name;
	}

	/**
	 * Returns the SQLite name of the first non-null attribute whose id equals the code and whose
	 * Isselected is "1". The loop breaks at that match, and "" comes back when nothing matches.
	 */
	private String getHouseType(String code1, List<HouseTagAttrBean> list) {
		String name = "";
		if (null != list && list.size() > 0) {
			if (!TextUtils.isEmpty(code1)) {
				for (int i = 0; i < list.size(); i++) {
					if (null != list.get(i)
							&& !TextUtils.isEmpty(list.get(i).getAttrID())
							&& code1.equals(list.get(i).getAttrID())
							&& !TextUtils.isEmpty(list.get(i).getIsselected())
							&& "1".equals(list.get(i).getIsselected())) {
						name = SQLite.getHouseType(context, list.get(i)
								.getAttrID()); // 通过户型code
												// 去数据库拿相应的户型name
						break;
					}
				}
			}
		}
		return name;
	}

	private class ViewHolder {
		TextView tvName;
	}
}
