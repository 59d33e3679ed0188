/*
 * Pages MyImageDataBean images in a ViewPager, one wrap-content ImageView per page, and reports
 * taps by position to OnListItemListener. instantiateItem builds each page, adds it to the
 * container and returns the view as its own key. isViewFromObject matches pages by identity, and
 * destroyItem removes them. download loads state-2 images unchanged and treats every other state
 * as a server path, putting a fixed base address before relative paths.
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
import com.cydelor.monthrentcustomer.bean.MyImageDataBean;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MyImageViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<MyImageDataBean> list;
	private OnListItemListener onListItemListener;

	public MyImageViewPagerAdapter(Context context,
			List<MyImageDataBean> list, OnListItemListener onListItemListener) {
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
		// The page view is its own key, so identity comparison matches it to the object from
		// instantiateItem.
		return view == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The base class answers POSITION_UNCHANGED, so notifyDataSetChanged keeps pages already
		// built.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imgView = new ImageView(context);
		// WRAP_CONTENT sizes each page to its loaded image rather than filling the pager.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgView.setLayoutParams(params);
		container.addView(imgView);

		download(imgView, list.get(position));
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The final position is captured for each page, so a tap reports that page's own
				// index.
				onListItemListener.handler(position);
			}
		});
		return imgView;
	}

	private void download(ImageView imgView, MyImageDataBean bean) {
		if (null != bean) {
			// A state of 2 loads getImage with no prefix, and state 1 gets no upload background
			// here.
			if (2 == bean.getState()) {
				Glide.with(context).load(bean.getImage())
						.placeholder(R.drawable.icon_build_list_default)
						.error(R.drawable.icon_build_list_default).centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView);
			} else {
				String image = bean.getImage();
				if (!TextUtils.isEmpty(image)) {
					// For example, "a/b.jpg" becomes the base address plus "a/b.jpg", while a
					// value containing "://" loads as it is.
					if (!image.contains("://")) {
						image = "http://www.house-images.example/" + image;
					}
					Glide.with(context).load(image)
							.placeholder(R.drawable.icon_build_list_default)
							.error(R.drawable.icon_build_list_default).centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView);
				} else {
					// An empty image shows the default drawable, and a null bean loads nothing, so
					// the page stays blank.
					Glide.with(context)
							.load(R.drawable.icon_build_list_default)
							.into(imgView);
				}
			}
		} 
	
	}
}
