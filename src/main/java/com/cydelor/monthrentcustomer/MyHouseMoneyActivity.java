/*
 * Shows the user's rent total, following the same flow as the allowance screen. onCreate binds the
 * views and then sends a cookie-bearing GET to HOUSE_MONEY. Error payloads go to parseError. Other
 * replies are parsed into MyMoneyBean, and on a SUCCESS status addData writes the total into both
 * amount labels. Any parsing exception becomes a server-error toast. Tapping withdrawal only shows
 * a message, and the back button or Back key finishes the activity.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.bean.MyMoneyBean;
import com.cydelor.monthrentcustomer.bean.MyMoneyDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 我的房租
 */
public class MyHouseMoneyActivity extends Activity
{
	/**
	 * Analytics page name; the same string is passed to onPageStart and onPageEnd so the two calls
	 * pair up.
	 */
	private final String mPageName = "MyHouseMoneyActivity";

	private Button btnLeft = null;
	private TextView tvTitle = null;

	private TextView tvMoney1 = null;
	private TextView tvMoney2 = null;
	private TextView tvTixian = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_house_money);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	/**
	 * 初始化Views
	 */
	private void initViews()
	{
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.my_house_money));
		tvMoney1 = (TextView) findViewById(R.id.tvMoney1);
		tvMoney2 = (TextView) findViewById(R.id.tvMoney2);
		tvTixian = (TextView) findViewById(R.id.tvTixian);
		
		btnLeft.setOnClickListener(listener);
		tvTixian.setOnClickListener(listener);
		
		// The fetch starts only after every view field is assigned, since the callback writes into
		// tvMoney1 and tvMoney2.
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		// A progress dialog is shown for the call; both callbacks close it before any other step.
		client.showProgressDialog();
		client.addCookie();
		client.get(HttpRequestAddress.HOUSE_MONEY, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response)
			{
				client.closeProgressDialog();
				
				try
				{
					// Error replies go to parseError; only other replies are parsed as
					// MyMoneyBean.
					if (HttpRequestResult.isError(response))
					{
						HttpRequestResult.parseError(MyHouseMoneyActivity.this, response);
					}
					else
					{
						MyMoneyBean status = JSON.parseObject(response, MyMoneyBean.class);
						if (status != null)
						{
							int code = status.getStatus();
							// Any status other than SUCCESS shows the server's message and leaves
							// the labels unchanged.
							if (HttpRequestResult.SUCCESS == code)
							{
								addData(status.getData());
							}
							else
							{
								CommonUtils.showToast(MyHouseMoneyActivity.this, status.getMessage());
							}
						}
						else
						{
							CommonUtils.showToast(MyHouseMoneyActivity.this, getString(R.string.server_error));
						}
					}
				}
				catch (Exception e)
				{
					CommonUtils.showToast(MyHouseMoneyActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
			{
				client.closeProgressDialog();
				HttpRequestResult.onError(MyHouseMoneyActivity.this, statusCode, response, throwable);
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void addData(MyMoneyDataBean dataBean)
	{
		if (dataBean != null)
		{
			// An empty or null total leaves both labels with their layout text; otherwise the same
			// total fills both in two formats.
			if (!TextUtils.isEmpty(dataBean.getTotal()))
			{
				if (!TextUtils.isEmpty(dataBean.getTotal()))
				{
					tvMoney1.setText(String.format(getString(R.string.RMB_unit_format), dataBean.getTotal()));
					tvMoney2.setText(String.format(getString(R.string.yuan_format), dataBean.getTotal()));
				}
			}
		}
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
					finish();
					break;
					
				case R.id.tvTixian: // 提现
					// The withdrawal tap makes no request and only shows a toast.
					CommonUtils.showToast(MyHouseMoneyActivity.this, getString(R.string.please_touch_worker));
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

		// The Back key finishes the activity and consumes the event; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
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
