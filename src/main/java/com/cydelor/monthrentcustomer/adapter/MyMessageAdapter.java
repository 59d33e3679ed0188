/*
 * Binds a list of MyMessageDataBean to rows that show a message's title, time and content. Rows
 * are inflated once and recycled through a holder stored in the row's tag. The three values are
 * copied to the screen exactly as received, with no formatting or trimming, and the list is held
 * by reference.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.MyMessageDataBean;

import java.util.List;

/**
 * 消息列表: 标题, 时间, 内容
 */
public class MyMessageAdapter extends BaseAdapter {
	/**
	 * A null list is allowed and counts as empty in getCount.
	 */
	private List<MyMessageDataBean> list = null;
	private LayoutInflater inflater = null;

	public MyMessageAdapter(Context context, List<MyMessageDataBean> list) {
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
			convertView = inflater.inflate(R.layout.my_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(list.get(position).getTitle());
		// addtime is shown exactly as received; no date parsing or reformatting is done.
		viewHolder.tvTime.setText(list.get(position).getAddtime());
		viewHolder.tvContent.setText(list.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvContent;
	}
}
