/*
 * Supplies a ViewPager with one full-size ImageView page per NetWorkImageBean, loading each path
 * with Glide and reporting taps by page position to OnListItemListener. instantiateItem builds
 * each page, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches pages by identity, and destroyItem removes them. Paths without a scheme
 * get a fixed base address in front, and empty paths show the default building drawable.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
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

public class HouseDetailViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<NetWorkImageBean> list;
	private OnListItemListener onListItemListener;

	public HouseDetailViewPagerAdapter(Context context,
			List<NetWorkImageBean> list, OnListItemListener onListItemListener) {
		this.context = context;
		this.list = list;
		this.onListItemListener = onListItemListener;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1) {
		// The key returned by instantiateItem is the page view itself, so an identity check is
		// enough.
		return view == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The base class answers POSITION_UNCHANGED, so notifyDataSetChanged keeps pages already
		// built instead of recreating them.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imgView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(params);
		// The pager expects instantiateItem to add the page to the container itself before
		// returning it.
		container.addView(imgView);

		download(imgView, list.get(position).getPath());
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// position is captured as final for each page, so a tap reports the index of the
				// page that was tapped.
				onListItemListener.handler(position);
			}
		});
		return imgView;
	}

	private void download(ImageView imgView, String image) {
		if (!TextUtils.isEmpty(image)) {
			// A path without "://" counts as relative and is prefixed, so "a/b.jpg" becomes the
			// base address plus "a/b.jpg". A full URL is loaded unchanged.
			if (!image.contains("://")) {
				image = "http://www.house-images.example/" + image;
			}
			// The same default drawable shows while loading and on error, and
			// DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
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
