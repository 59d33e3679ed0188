/*
 * Fills an adapter view with fixed 80dp square ImageViews, one per MyImageDataBean. Each bean's
 * state decides what the image shows: the upload background, a direct Glide load, or a load of a
 * server path that may need a prefix. getView makes a new ImageView on every call without using
 * convertView and passes it to download.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.MyImageDataBean;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MyImageAdapter extends BaseAdapter {
	private Context context;
	private List<MyImageDataBean> list;

	public MyImageAdapter(Context context, List<MyImageDataBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int item) {
		return list.get(item);
	}

	@Override
	public long getItemId(int item) {
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view on each call ignores convertView, so no image or background carries over
		// from another row.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// AbsListView.LayoutParams fits the adapter view's parent, and dip2px turns 80dp into
		// pixels for the screen density.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				CommonUtils.dip2px(context, 80), CommonUtils.dip2px(context, 80));
		imageView.setLayoutParams(params);
		download(imageView, list.get(position));
		return imageView;
	}
	
	private void download(ImageView imgView, MyImageDataBean bean) {
		if (null != bean) {
			// State 1 only sets upload_bg, with no load. State 2 loads getImage unchanged, with no
			// prefix. Any other state treats the image as a server path, and a null bean leaves
			// the view blank.
			if (1 == bean.getState()) {
				imgView.setBackgroundResource(R.drawable.upload_bg);
			} else if (2 == bean.getState()) {
				Glide.with(context).load(bean.getImage())
						.placeholder(R.drawable.icon_build_list_default)
						.error(R.drawable.icon_build_list_default).centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView);
			} else {
				// Relative paths without "://" get the base address in front, and an empty path
				// shows the default drawable.
				String image = bean.getImage();
				if (!TextUtils.isEmpty(image)) {
					if (!image.contains("://")) {
						image = "http://www.house-images.example/" + image;
					}
					Glide.with(context).load(image)
							.placeholder(R.drawable.icon_build_list_default)
							.error(R.drawable.icon_build_list_default).centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView);
				} else {
					Glide.with(context)
							.load(R.drawable.icon_build_list_default)
							.into(imgView);
				}
			}
		} 
	
	}
}
