/*
 * Binds FindHouseHouseDataBean items to find_house_list_house_item rows. Each row shows a
 * block-house title, room type, rent, district-area, floor area, rent type, sex label and a
 * thumbnail. Room type is resolved against an in-memory list supplied through setHoustTypeList,
 * while rent type and sex go through SQLite.getHouseType. As a result the room label stays empty
 * until that list is provided. getView recycles rows through a ViewHolder in the view tag and
 * resets its scratch string fields on each call before composing text.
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
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class HouseAdapter extends BaseAdapter {
	private Context context = null;
	private List<FindHouseHouseDataBean> list = null;
	/**
	 * Id-to-title pairs used only by getHouseType; stays null until setHoustTypeList receives a
	 * non-empty list.
	 */
	private List<HouseCommTypeDataBean> houseTypeList = null;
	private LayoutInflater inflater = null;
	private String buildName = "";
	private String houseNum = "";
	private String areaName = "";
	private String businessName = "";

	public HouseAdapter(Context context, List<FindHouseHouseDataBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null or empty argument is ignored and the previous list is kept. A non-empty one is stored
	 * by reference, not copied. The adapter does not notify itself, so rows already on screen keep
	 * their old room labels until they are bound again.
	 */
	public void setHoustTypeList(List<HouseCommTypeDataBean> houseTypeList) {
		if (houseTypeList != null && houseTypeList.size() > 0) {
			this.houseTypeList = houseTypeList;
		}
	}

	@Override
	public int getCount() {
		// A null list means zero rows, which keeps getView and getItem from indexing it.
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
		// Child views are found once per inflated view and reused from the tag when the list
		// recycles it.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.find_house_list_house_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.imgView);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvHouseType = (TextView) convertView
					.findViewById(R.id.tvHouseType);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tvMoney);
			viewHolder.tvArea = (TextView) convertView
					.findViewById(R.id.tvArea);
			viewHolder.tvHouseArea = (TextView) convertView
					.findViewById(R.id.tvHouseArea);
			viewHolder.tvRentyType = (TextView) convertView
					.findViewById(R.id.tvRentyType);
			viewHolder.tvRentSex = (TextView) convertView
					.findViewById(R.id.tvRentSex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: block "B" with house "301" gives "B-301"; no block gives "-301"; no house
		// number gives "B".
		buildName = "";
		houseNum = "";
		if (!TextUtils.isEmpty(list.get(position).getBlockName())) {
			buildName = list.get(position).getBlockName();
		}
		if (!TextUtils.isEmpty(list.get(position).getHouseNum())) {
			houseNum = "-" + list.get(position).getHouseNum();
		}
		viewHolder.tvTitle.setText(buildName + houseNum);
		// Empty when the type list is unset, the room code is empty, or no entry matches.
		viewHolder.tvHouseType.setText(getHouseType(list.get(position).getRoom()));
		// A missing rent is passed through CommonUtils.getStringZero before being substituted into
		// RMB_unit_format.
		viewHolder.tvMoney.setText(String.format(context.getString(R.string.RMB_unit_format), 
				CommonUtils.getStringZero(list.get(position).getFinalRentMoney())));
		areaName = "";
		businessName = "";
		// Example: district "A" and area "B" give "A-B"; no district gives "-B"; no area gives
		// "A".
		if (!TextUtils.isEmpty(list.get(position).getDistrictName())) {
			areaName = list.get(position).getDistrictName();
		}
		if (!TextUtils.isEmpty(list.get(position).getAreaName())) {
			businessName = "-" + list.get(position).getAreaName();
		}
		viewHolder.tvArea.setText(areaName + businessName);
		// Area, rent type and sex are empty when the item has no value for them.
		if (!TextUtils.isEmpty(list.get(position).getArea())) {
			// A present area is substituted into area_format after getStringZero.
			viewHolder.tvHouseArea.setText(String.format(context.getString(R.string.area_format),
					CommonUtils.getStringZero(list.get(position).getArea())));
		} else {
			viewHolder.tvHouseArea.setText("");
		}
		if (!TextUtils.isEmpty(list.get(position).getRenttype())) {
			// Rent type and sex are resolved from the SQLite table, unlike room type, which uses
			// houseTypeList.
			viewHolder.tvRentyType.setText(SQLite.getHouseType(context,
					list.get(position).getRenttype()));
		} else {
			viewHolder.tvRentyType.setText("");
		}
		if (!TextUtils.isEmpty(list.get(position).getSex())) {
			viewHolder.tvRentSex.setText(SQLite.getHouseType(context, list.get(
					position).getSex()));
		} else {
			viewHolder.tvRentSex.setText("");
		}
		download(viewHolder.imgView, list.get(position).getImg());
		return convertView;
	}

	/**
	 * Same selection rules as the building adapters, but it falls back to icon_house_list_default.
	 * A path without "://" is prefixed with the site's base address, and the default also covers
	 * loading and failure.
	 */
	private void download(ImageView img, List<NetWorkImageBean> imgList) {
		if (imgList != null && imgList.size() > 0 && imgList.get(0) != null
				&& !TextUtils.isEmpty(imgList.get(0).getPath())) {
			String url = imgList.get(0).getPath();
			if (!url.contains("://")) {
				url = "http"+"://www.rentals.example/" + url;
			}
			Glide.with(context).load(url)
					.placeholder(R.drawable.icon_house_list_default)
					.error(R.drawable.icon_house_list_default).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
		} else {
			Glide.with(context).load(R.drawable.icon_house_list_default)
					.into(img);
		}
	}

	/**
	 * Handles a single path string with the same prefix rule; an empty string shows the default
	 * drawable.
	 */
	private void download(ImageView imgView, String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.contains("://")) {
				url = "http"+"://www.rentals.example/" + url;
			}
			Glide.with(context).load(url)
					.placeholder(R.drawable.icon_house_list_default)
					.error(R.drawable.icon_house_list_default).centerCrop()
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imgView);
		} else {
			Glide.with(context).load(R.drawable.icon_house_list_default)
					.into(imgView);
		}
	}

	/**
	 * Scans houseTypeList in order and returns the title of the first entry whose non-empty id
	 * equals str. Null entries are skipped. Example: entries with ids "1" and "2" and str "2"
	 * return the second entry's title. No list, an empty str or no match gives "".
	 */
	private String getHouseType(String str) {
		String name = "";
		if (houseTypeList != null && houseTypeList.size() > 0
				&& !TextUtils.isEmpty(str)) {
			for (int i = 0; i < houseTypeList.size(); i++) {
				if (houseTypeList.get(i) != null
						&& !TextUtils.isEmpty(houseTypeList.get(i).getId())
						&& str.equals(houseTypeList.get(i).getId())) {
					name = houseTypeList.get(i).getTitle();
					break;
				}
			}
		}
		return name;
	}

	private class ViewHolder {
		ImageView imgView;
		TextView tvTitle;
		TextView tvHouseType;
		TextView tvMoney;
		TextView tvArea;
		TextView tvHouseArea;
		TextView tvRentyType;
		TextView tvRentSex;
	}
}
