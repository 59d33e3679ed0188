/*
 * Shows the user's messages as a paged XListView with pull-to-refresh and load-more. fresh resets
 * pageIndex to 1 and requests the first page, and onLoadMore requests the next one. Each reply
 * either replaces the list (page 1) or appends to it, advances pageIndex, and turns load-more off
 * once a page comes back shorter than pageSize. The pull mode and pageIndex are shared between the
 * request and its callback. When the screen was opened from a push, going back first opens
 * MainActivity unless isLoading is set.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.MyMessageAdapter;
import com.cydelor.monthrentcustomer.bean.MyMessageBean;
import com.cydelor.monthrentcustomer.bean.MyMessageDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.cydelor.monthrentcustomer.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息
 */
public class MyMessageActivity extends Activity implements XListView.IXListViewListener
{
	private final String mPageName = "MyMessageActivity";

	private Button btnLeft = null;
	private TextView tvTitle = null;

	private XListView listView = null; // 内容
	/**
	 * Backing list shared with the adapter; it is changed only in the response callback, followed
	 * by notifyDataSetChanged.
	 */
	private List<MyMessageDataBean> list = new ArrayList<MyMessageDataBean>(); // 内容
	private MyMessageAdapter adapter = null;
	/**
	 * Requested page size. The end-of-list test in getData compares the page length with it.
	 */
	private int pageSize = 10;
	/**
	 * Next page to request, 1-based; it advances only after a successful, non-empty reply, so a
	 * failed request retries the same page.
	 */
	private int pageIndex = 1;
	/**
	 * REFRESH or LOADMORE; getData's callback uses it to decide whether a page other than 1
	 * advances pageIndex.
	 */
	private String pull = ConstantUtils.REFRESH;
	
	/**
	 * Read from the launch extras; MyReceiver sets it to true when a notification is opened.
	 */
	private boolean isPush = false; // 是否是通知

	public static boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		ComponentsManager.getComponentManager().pushComponent(this);
		initValues();
		initViews();
	}

	private void initValues()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			isPush = bundle.getBoolean("isPush");
		}
	}

	/**
	 * 初始化Views
	 */
	private void initViews()
	{
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.my_message));
		
		listView = (XListView) findViewById(R.id.listView);
		// Load-more stays off until fresh, called at the end of initViews, turns it on.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 0);
		adapter = new MyMessageAdapter(this, list);
		listView.setAdapter(adapter);
		// Item taps are intentionally no-ops; the listener has an empty body.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
			}
		});
		btnLeft.setOnClickListener(listener);

		fresh();
	}

	@Override
	public void onRefresh(int id)
	{
		fresh();
	}

	@Override
	public void onLoadMore(int id)
	{
		pull = ConstantUtils.LOADMORE;
		getData();
	}

	/**
	 * 刷新
	 */
	private void fresh()
	{
		pull = ConstantUtils.REFRESH;
		pageIndex = 1;
		// Load-more is re-enabled on every refresh, and the reply turns it off again if the first
		// page is short.
		listView.setPullLoadEnable(true);
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		RequestParams params = new RequestParams();
		// With pageSize 10 and pageIndex 1, the request asks for the first ten messages.
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		client.addCookie();
		client.post(HttpRequestAddress.MY_MESSAGE, params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response)
			{
				// Both callbacks stop the refresh indicator so the pull header never stays open.
				listView.stopRefresh();
				client.closeProgressDialog();

				try
				{
					if (HttpRequestResult.isError(response))
					{
						HttpRequestResult.parseError(MyMessageActivity.this, response);
					}
					else
					{
						MyMessageBean bean = JSON.parseObject(response, MyMessageBean.class);
						if (bean != null)
						{
							int code = bean.getStatus();
							if (HttpRequestResult.SUCCESS == code)
							{
								// An empty or missing page changes nothing: the list, pageIndex
								// and load-more all stay as they were.
								if (bean.getData() != null && bean.getData().size() > 0)
								{
									// Trace: fresh gets 10 items, so the list is cleared,
									// pageIndex becomes 2 and load-more stays on. Load-more then
									// gets 4 items, so pageIndex becomes 3, 4 < 10 disables
									// load-more, and the list holds 14.
									if (1 == pageIndex) // 首页
									{
										pageIndex++;
										if (list != null)
										{
											list.clear();
										}
									}
									else if (ConstantUtils.LOADMORE.equals(pull)) // 加载更多
									{
										pageIndex++;
									}
									
									if (bean.getData().size() < pageSize)
									{
										listView.setPullLoadEnable(false);
									}
									list.addAll(bean.getData());
									adapter.notifyDataSetChanged();
								}
							}
							else
							{
								CommonUtils.showToast(MyMessageActivity.this, bean.getMessage());
							}
						}
						else
						{
							CommonUtils.showToast(MyMessageActivity.this, getString(R.string.server_error));
						}
					}
				}
				catch (Exception e)
				{
					CommonUtils.showToast(MyMessageActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
			{
				listView.stopRefresh();
				client.closeProgressDialog();
				HttpRequestResult.onError(MyMessageActivity.this, statusCode, response, throwable);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	// 单击事件监听器
	private View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.btnLeft: // 返回
					// When opened from a push and isLoading is false, MainActivity is started
					// before this screen finishes.
					if (isPush && !isLoading)
					{
						CommonUtils.changeActivity(MyMessageActivity.this, MainActivity.class);
					}
					finish();
					break;

				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The Back key follows the same push rule as the back button and then consumes the
			// event.
			if (isPush && !isLoading)
			{
				CommonUtils.changeActivity(MyMessageActivity.this, MainActivity.class);
			}
			finish();
			flag = true;
		}
		else
		{
			flag = super.onKeyUp(keyCode, event);
		}

		return flag;
	}
}
