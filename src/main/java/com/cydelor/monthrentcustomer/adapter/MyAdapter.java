/*
 * Fills a grid from a list of string maps, where each map gives a drawable id as text under "icon"
 * and a label under "name". Cells are recycled through a holder kept in the tag, so every call
 * sets both the image and the label.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;

import java.util.HashMap;
import java.util.List;

/**
 * 我的界面的表格: 每格一个图标("icon", 图片资源id)和名称("name")
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * The context is only used to build the inflater and is not kept.
	 */
	private List<HashMap<String, String>> list = null;
	private LayoutInflater inflater = null;

	public MyAdapter(Context context, List<HashMap<String, String>> list) {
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
			convertView = inflater.inflate(R.layout.main_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon id is stored as text and parsed with Integer.valueOf, so a non-numeric value
		// throws NumberFormatException. An empty or absent icon clears the image, so a recycled
		// cell does not keep the picture of the entry it showed before.
		if (!TextUtils.isEmpty(list.get(position).get("icon"))) {
			viewHolder.imgView.setImageResource(Integer.valueOf(list.get(position).get("icon")));
		} else {
			viewHolder.imgView.setImageDrawable(null);
		}
		viewHolder.tvName.setText(list.get(position).get("name"));
		return convertView;
	}

	private class ViewHolder {
		ImageView imgView;
		TextView tvName;
	}
}
