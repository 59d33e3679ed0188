/*
 * Feeds a ViewPager one image page per NetWorkImageBean. instantiateItem builds an ImageView, adds
 * it to the container, starts a Glide load of that bean's path and returns the view itself as the
 * page key. isViewFromObject compares by identity and destroyItem removes that same view, so pages
 * are built and dropped as the pager scrolls. Tapping a page reports its position to the
 * OnListItemListener given to the constructor.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class HouseDetailBigViewPagerAdapter extends PagerAdapter {
	private Context context = null;
	private List<NetWorkImageBean> list = null;
	/**
	 * Receives the tapped page's position; it is called on every tap without a null check.
	 */
	private OnListItemListener onListItemListener = null;

	public HouseDetailBigViewPagerAdapter(Context context,
			List<NetWorkImageBean> list,OnListItemListener onListItemListener) {
		this.context = context;
		this.list = list;
		this.onListItemListener=onListItemListener;
		
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key is the view itself, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default answer is POSITION_UNCHANGED, so pages already built keep their
		// images after notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imgView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		imgView.setLayoutParams(layoutParams);
		// The view must be added to the container here, since destroyItem removes the same object
		// later.
		container.addView(imgView);
		download(imgView, list.get(position).getPath());
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the final parameter captured per page, so each page reports its own
				// index even after others are destroyed.
				onListItemListener.handler(position);
			}
		});
		return imgView;
	}
	/**
	 * A path without "://" is prefixed with the site's base address. An empty path, a pending load
	 * and a failed load all show view_pager_default.
	 */
	private void download(ImageView imgView,String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.contains("://")) {
				url = "http"+"://www.rentals.example/" + url;
			}
			Glide.with(context).load(url)
					.placeholder(R.drawable.view_pager_default)
					.error(R.drawable.view_pager_default).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imgView);
		} else {
			Glide.with(context).load(R.drawable.view_pager_default)
					.into(imgView);
		}
	}
}
