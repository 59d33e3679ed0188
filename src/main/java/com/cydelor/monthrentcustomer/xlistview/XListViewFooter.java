/*
 * The list footer for loading more. XListView calls show and hide as loading is enabled or
 * disabled, and only the inner content view changes visibility, so the footer row itself stays in
 * the list. setLoading swaps the progress bar and the hint, and XListView attaches its tap handler
 * to getContentView.
 */
package com.cydelor.monthrentcustomer.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;

/** 加载更多的底部 */
public class XListViewFooter extends LinearLayout {
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		// The layout is inflated without a parent, so its size comes from the LayoutParams passed
		// to addView.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = findViewById(R.id.xlistview_footer_content);
		mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	/** 正在加载 */
	public void setLoading(boolean loading) {
		// Exactly one of the progress bar and the hint is visible at any time.
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mHintView.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE collapses the content, so a hidden footer takes no height.
		mContentView.setVisibility(View.GONE);
	}

	public View getContentView() {
		return mContentView;
	}
}
