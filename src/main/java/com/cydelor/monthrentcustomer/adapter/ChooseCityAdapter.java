/*
 * Lists cities by name and shows a capital-letter header above a row whenever its first pinyin
 * letter differs from the row before. A tapped city is reported to the listener as a two-element
 * array. Rows are recycled through a ViewHolder kept in the view tag. The list set through setList
 * may be null, which gives zero rows.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.CityDataBean;

import java.util.List;

/**
 * 城市列表: 拼音首字母变化时显示字母标题, 点击一行返回{id, 名称}
 */
public class ChooseCityAdapter extends BaseAdapter {
	private List<CityDataBean> list = null;
	private LayoutInflater inflater = null;
	private OnCityListItemListener mOnCityListItemListener;

	/**
	 * Receives the tapped city as {id, name}, in that order.
	 */
	public interface OnCityListItemListener {
		void result(String[] city);
	}

	public ChooseCityAdapter(Context context, OnCityListItemListener mOnCityListItemListener) {
		this.mOnCityListItemListener = mOnCityListItemListener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Headers are placed by comparing each row with the one before it, so the list should already
	 * be sorted by pinyin, or the same letter can appear more than once.
	 */
	public void setList(List<CityDataBean> list) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.choose_city_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.list_item_parent_layout);
			viewHolder.tvFirstChar = (TextView) convertView.findViewById(R.id.text_first_char_hint);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.text_website_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: pinyin beijing, baoding, chengdu gives headers B, none, C; a row whose pinyin
		// is empty never shows a header.
		String firstChar = getFirstChar(position);
		// 与上一行首字母相同时不显示字母标题
		if (!TextUtils.isEmpty(firstChar) && (position == 0 || !firstChar.equals(getFirstChar(position - 1)))) {
			viewHolder.tvFirstChar.setText(firstChar);
			viewHolder.tvFirstChar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvFirstChar.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(list.get(position).getName());
		// The listener is set again on every bind, so a recycled row reports its current position
		// and not the one it was first built for.
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnCityListItemListener != null) {
					mOnCityListItemListener.result(new String[] { list.get(position).getId(),
							list.get(position).getName() });
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns the upper-cased first pinyin character, or an empty string when the pinyin is null
	 * or empty.
	 */
	private String getFirstChar(int position) {
		String pinyin = list.get(position).getPinyin();
		if (TextUtils.isEmpty(pinyin)) {
			return "";
		}
		return pinyin.substring(0, 1).toUpperCase();
	}

	private class ViewHolder {
		LinearLayout layout;
		TextView tvFirstChar;
		TextView tvName;
	}
}
