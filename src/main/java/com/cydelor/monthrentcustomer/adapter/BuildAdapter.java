/*
 * Binds FindHouseHouseDataBean items to building rows in a list. getView inflates
 * find_house_list_build_item only when no recycled view is offered and caches the child views in a
 * ViewHolder stored as the view's tag. It then fills the title, rent, house count and
 * district-area text, and hands the item's image list to download. download loads the first image
 * with Glide or falls back to a bundled default drawable. areaName, businessName and houseCount
 * are scratch fields reset on every getView call, so they only ever hold the row bound last.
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
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class BuildAdapter extends BaseAdapter {
	private Context context = null;
	private List<FindHouseHouseDataBean> list = null;
	private LayoutInflater inflater = null;
	private String areaName = "";
	private String businessName = "";
	private String houseCount = "0";

	public BuildAdapter(Context context, List<FindHouseHouseDataBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports no rows, so the list widget never calls getItem or getView, which
		// index list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and change when the data is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view is inflated and its children looked up only once; recycled views reuse the holder
		// kept in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.find_house_list_build_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.imgView);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tvMoney);
			viewHolder.tvTao = (TextView) convertView.findViewById(R.id.tvTao);
			viewHolder.tvArea = (TextView) convertView
					.findViewById(R.id.tvArea);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing block name is written as "" so a recycled row does not keep the previous
		// item's title.
		if (!TextUtils.isEmpty(list.get(position).getBlockName())) {
			viewHolder.tvTitle.setText(list.get(position).getBlockName());
		} else {
			viewHolder.tvTitle.setText("");
		}
		viewHolder.tvMoney.setText(String.format(
				context.getString(R.string.yuan_month_format), list.get(
						position).getFinalRentMoney()));
		// Example: district "A" and area "B" give "A-B"; no district gives "-B"; no area gives
		// "A".
		areaName = "";
		businessName = "";
		if (!TextUtils.isEmpty(list.get(position).getDistrictName())) {
			areaName = list.get(position).getDistrictName();
		}
		if (!TextUtils.isEmpty(list.get(position).getAreaName())) {
			businessName = "-" + list.get(position).getAreaName();
		}
		viewHolder.tvArea.setText(areaName + businessName);
		viewHolder.tvMoney.setText(CommonUtils.getStringZero(list.get(position)
				.getFinalRentMoney()));
		// When the item has no house count, the row shows "0".
		houseCount = "0";
		if (!TextUtils.isEmpty(list.get(position).getHouseCount())) {
			houseCount = list.get(position).getHouseCount();
		}
		viewHolder.tvTao.setText(houseCount);
		download(viewHolder.imgView, list.get(position).getImg());
		return convertView;
	}

	/**
	 * Only the first image is used, and only if the list is non-null and non-empty, its first
	 * element is non-null and that element's path is non-empty. Any other case shows the default
	 * drawable. A path without "://" is treated as relative and prefixed with the site's base
	 * address, so "img/a.jpg" becomes that base plus "img/a.jpg". The default shows while loading
	 * and on failure, and DiskCacheStrategy.ALL caches both the source and the cropped result.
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
			// Loading the default explicitly also replaces whatever Glide had put into this
			// recycled ImageView, because a new into() on the same view cancels its earlier
			// request.
			Glide.with(context).load(R.drawable.icon_build_list_default)
					.into(img);
		}
	}

	/**
	 * Applies the same relative-path rule and the same default to a single path string.
	 */
	private void download(ImageView imgView, String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.contains("://")) {
				url = "http"+"://www.rentals.example/" + url;
			}
			Glide.with(context).load(url)
					.placeholder(R.drawable.icon_build_list_default)
					.error(R.drawable.icon_build_list_default).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imgView);
		} else {
			Glide.with(context).load(R.drawable.icon_build_list_default)
					.into(imgView);
		}
	}

	private class ViewHolder {
		ImageView imgView;
		TextView tvTitle;
		TextView tvMoney;
		TextView tvTao;
		TextView tvArea;
	}
}
