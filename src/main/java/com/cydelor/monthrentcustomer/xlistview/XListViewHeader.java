/*
 * The pull-to-refresh header, whose inflated container height is the visible amount the list has
 * been pulled. setVisibleHeight writes that height into the container's layout params, clamped at
 * 0, and getVisibleHeight reads it back; XListView uses this pair as its measure of the pull.
 * setState switches between normal, ready and refreshing by swapping the arrow for a progress bar,
 * turning the arrow and changing the hint, and it returns early when the state is unchanged.
 * setRefreshTime stamps the current time and setContentVisibility hides the content while leaving
 * the height mechanics in place.
 */
package com.cydelor.monthrentcustomer.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 下拉刷新的头部 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContentView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * Starts at NORMAL, so a first setState(STATE_NORMAL) returns early and leaves the inflated
	 * views as they are.
	 */
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		// 初始高度为0, 下拉时加高
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// A height of 0 means the header takes no space in the list until it is pulled.
		addView(mContainer, lp);
		mContentView = findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
	}

	public void setState(int state) {
		// updateHeaderHeight calls this on every move, so the early return avoids resetting the
		// text and rotation each time.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			// INVISIBLE rather than GONE keeps the arrow's space, so the progress bar appears
			// without the layout shifting.
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// 松开即刷新时箭头朝上
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mState = state;
	}

	public void setVisibleHeight(int height) {
		if (height < 0) {
			// For example, a height of 20 pushed up by 40 gives -20, which is stored as 0.
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Returns the height the last setVisibleHeight wrote, which is 0 after construction.
		return mContainer.getLayoutParams().height;
	}

	/** 显示刷新时间为当前时间 */
	public void setRefreshTime() {
		// The pattern gives year-month-day and 24-hour time to the second.
		mTimeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
	}

	public void setContentVisibility(int visibility) {
		mContentView.setVisibility(visibility);
	}
}
