/*
 * A ListView that adds a pull-down header for refreshing and a footer for loading more.
 * onTouchEvent follows the raw Y of the finger and, while the first row is showing, grows the
 * header by the drag divided by 1.8. On release it starts a refresh if the header is taller than
 * 60 dp, then resizes the header. Loading more starts either from a tap on the footer or when
 * scrolling stops with the last row visible; both paths go through startLoadMore, which refuses
 * while loading is disabled or while a refresh or load is running. The caller ends either state
 * with stopRefresh, and both callbacks receive the id given to setXListViewListener.
 */
package com.cydelor.monthrentcustomer.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新, 上拉(滑到底部或点底部)加载更多的ListView. 头部占一行, 所以点击位置比数据下标大1
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调, id为setXListViewListener时给的标识 */
	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	/* 下拉距离与头部加高的比例 */
	private final static float OFFSET_RADIO = 1.8f;
	/* 头部内容高度(dp), 拉过此高度松开即刷新 */
	private final static int HEADER_HEIGHT = 60;

	private IXListViewListener mListViewListener;
	private int mListenerId;
	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	private int mHeaderViewHeight;
	/**
	 * -1 means no touch is being tracked. It is set back to -1 when a gesture ends and is filled
	 * again from the next event.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh. While it is true the header keeps its content
	 * height, and neither dragging nor loading more can start.
	 */
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopRefresh or setPullLoadEnable(true), so a second trigger is
	 * ignored while a load runs.
	 */
	private boolean mPullLoading = false;
	/**
	 * Keeps the footer from being added twice when setAdapter is called more than once.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Registers this view as its own scroll listener, which is how onScrollStateChanged
		// detects the bottom of the list.
		super.setOnScrollListener(this);
		// Converts 60 dp to pixels with rounding. For example, density 2.0 gives 120.5 → 120 px
		// and density 1.5 gives 90.5 → 90 px.
		mHeaderViewHeight = (int) (HEADER_HEIGHT * context.getResources().getDisplayMetrics().density + 0.5f);
		mHeaderView = new XListViewHeader(context);
		// Added as a non-selectable header with null data, so it takes list position 0 and data
		// rows start at position 1.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterView.hide();
		mFooterView.getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次, 且在设置adapter之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		// The footer must be in place before the adapter is set, so this call comes last.
		super.setAdapter(adapter);
	}

	/**
	 * The id is handed back to both callbacks, so one listener can tell several lists apart.
	 */
	public void setXListViewListener(IXListViewListener l, int id) {
		mListViewListener = l;
		mListenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the arrow and text but keeps their space. Pulling is blocked by the
		// flag, not by this visibility.
		mHeaderView.setContentVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears any load in progress, so the footer shows its hint instead of
			// the progress bar.
			mPullLoading = false;
			mFooterView.setLoading(false);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	/** 显示刷新时间 */
	public void setRefreshTime() {
		mHeaderView.setRefreshTime();
	}

	/** 结束刷新, 同时结束加载更多 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setRefreshTime();
			// The flag is cleared before resetHeaderHeight, because that method keeps the full
			// height while refreshing is true.
			resetHeaderHeight();
		}
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setLoading(false);
		}
	}

	private void startRefresh() {
		// The flag is set before the callback so that the resetHeaderHeight following it in
		// onTouchEvent leaves the header open at content height.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh(mListenerId);
		}
	}

	private void startLoadMore() {
		// A tap on the footer and a stop at the bottom can both arrive; this guard lets only one
		// load run at a time.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(mListenerId);
		}
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled drag to the current height. setVisibleHeight clamps the result at 0, so
		// pushing up can close the header but never make it negative.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The state is READY once the header is strictly taller than the content height,
			// meaning a release will now refresh.
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight ? XListViewHeader.STATE_READY
					: XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list at its first row so the growing header stays on screen.
		setSelection(0);
	}

	/** 刷新中头部保持内容高度, 否则收起 */
	private void resetHeaderHeight() {
		if (mPullRefreshing) {
			mHeaderView.setVisibleHeight(mHeaderViewHeight);
		} else {
			mHeaderView.setVisibleHeight(0);
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event after a reset can be a MOVE with no DOWN before it. Seeding from it
		// avoids a jump measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, moving from raw Y 500 to 590 gives delta 90, and updateHeaderHeight
			// then grows the header by 90 / 1.8 = 50 px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		// Covers UP, CANCEL and any other action: tracking ends and the header settles.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// For example, a header at 130 px against a content height of 120 px starts a
				// refresh; one at 100 px just collapses.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		// The event always reaches ListView as well, so ordinary scrolling keeps working alongside
		// the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部停下时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
