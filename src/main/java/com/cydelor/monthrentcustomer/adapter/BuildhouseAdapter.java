/*
 * Binds BuildHouseDataBean items to build_house_item rows. Each row shows a block-house name, a
 * rent range, three labels looked up by code, and a thumbnail. getResult turns the room, rent-type
 * and sex codes into text through SQLite.getHouseType, and an empty code gives an empty label with
 * no lookup. Rows are recycled through a ViewHolder kept in the view tag. buildName, minMoney and
 * maxMoney are scratch fields overwritten on every getView call.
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
import com.cydelor.monthrentcustomer.bean.BuildHouseDataBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class BuildhouseAdapter extends BaseAdapter {
	private Context context = null;
	private List<BuildHouseDataBean> list = null;
	private LayoutInflater inflater = null;
	private String buildName = "";
	private String minMoney = "0-";
	private String maxMoney = "0";

	public BuildhouseAdapter(Context context, List<BuildHouseDataBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView, which call list.get directly, are
		// not reached.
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
		// The layout is inflated and its children are found only for a fresh view; a recycled view
		// brings its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.build_house_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.imgView);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			viewHolder.tvhouseType = (TextView) convertView
					.findViewById(R.id.tvhouseType);
			viewHolder.tvhouseState = (TextView) convertView
					.findViewById(R.id.tvhouseState);
			viewHolder.tvhouseSex = (TextView) convertView
					.findViewById(R.id.tvhouseSex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: block "B" with house "301" gives "B-301"; no block gives "-301"; no house
		// number gives "B".
		buildName = "";
		if (!TextUtils.isEmpty(list.get(position).getBlockName())) {
			buildName = list.get(position).getBlockName();
		}
		if (!TextUtils.isEmpty(list.get(position).getHouseNum())) {
			buildName=buildName+"-"+list.get(position).getHouseNum();
		}
		viewHolder.tvName.setText(buildName);
		// Defaults are reset per row; a missing bound shows as 0. With both bounds missing the text
		// is "0-0", min 1000 with max 2000 gives "1000-2000", and min 1000 alone "1000-0".
		minMoney = "0";
		maxMoney = "-0";
		if (!TextUtils.isEmpty(list.get(position).getMinRentMoney())) {
			minMoney = CommonUtils.getStringZero(list.get(position)
					.getMinRentMoney());
		}
		if (!TextUtils.isEmpty(list.get(position).getMaxRentMoney())) {
			maxMoney = "-"
					+ CommonUtils.getStringZero(list.get(position)
							.getMaxRentMoney());
		}
		// The joined range is the single argument substituted into yuan_format_1.
		viewHolder.tvPrice.setText(String.format(
				context.getString(R.string.yuan_format_1), minMoney + maxMoney));
		// The room, rent-type and sex codes share one lookup table, so each bind can make up to
		// three SQLite.getHouseType calls on the calling thread.
		viewHolder.tvhouseType.setText(getResult(list.get(position).getRoom()));
		viewHolder.tvhouseState.setText(getResult(list.get(position)
				.getRenttype()));
		viewHolder.tvhouseSex.setText(getResult(list.get(position).getSex()));
		download(viewHolder.imgView, list.get(position).getImg());
		return convertView;
	}

	/**
	 * Uses the first image only, and only when the list, its first element and that element's path
	 * are all present; otherwise the default drawable is shown. A path without "://" gets the
	 * site's base address prepared. The default also covers loading and failed loads. Loading it
	 * explicitly in the else branch replaces any image left in a recycled view.
	 */
	private void download(ImageView img, List<NetWorkImageBean> imgList) {
		if (imgList != null && imgList.size() > 0 && imgList.get(0) != null
				&& !TextUtils.isEmpty(imgList.get(0).getPath())) {
			String url = imgList.get(0).getPath();
			if (!url.contains("://")) {
				url = "http"+"://www.rentals.example/" + url;
			}
			Glide.with(context).load(url)
					.placeholder(R.drawable.icon_build_list_default)
					.error(R.drawable.icon_build_list_default).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
		} else {
			Glide.with(context).load(R.drawable.icon_build_list_default)
					.into(img);
		}
	}

	/**
	 * Returns "" for a null or empty code without touching SQLite; otherwise returns whatever
	 * SQLite.getHouseType gives for the code.
	 */
	private String getResult(String str) {
		String name = "";
		if (!TextUtils.isEmpty(str)) {
			name = SQLite.getHouseType(context, str);
		}
		return name;
	}

	private class ViewHolder {
		ImageView imgView;
		TextView tvName;
		TextView tvPrice;
		TextView tvhouseType;
		TextView tvhouseState;
		TextView tvhouseSex;
	}
}
