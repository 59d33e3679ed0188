/*
 * Shows the user's rent allowance. onCreate binds the views and then starts a cookie-bearing GET
 * to MY_ALLOWANCE. The reply goes to parseError when HttpRequestResult flags it as an error.
 * Otherwise fastjson parses it into MyAllowanceBean, and only a SUCCESS status passes the data to
 * addData, which fills the state label, both amount labels and the withdrawal label. Any exception
 * during parsing or filling ends in a server-error toast. The withdrawal tap only shows a toast,
 * and both the back button and the Back key finish the activity.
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
import com.cydelor.monthrentcustomer.bean.MyAllowanceBean;
import com.cydelor.monthrentcustomer.bean.MyAllowanceDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 我的房补
 */
public class MyHouseAllowanceActivity extends Activity
{
	/**
	 * Page name given to the analytics agent in onResume and onPause; the start and end calls use
	 * the same string so they pair up.
	 */
	private final String mPageName = "MyHouseAllowanceActivity";

	private Button btnLeft = null;
	private TextView tvTitle = null;

	private TextView tvMoney1 = null;
	private TextView tvMoney2 = null;
	private TextView tvTixian = null;
	private TextView tvTixianDesc = null;
	private TextView tvZuqiState = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_house_allowace);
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
		tvTitle.setText(getString(R.string.my_house_allowance));
		tvMoney1 = (TextView) findViewById(R.id.tvMoney1);
		tvMoney2 = (TextView) findViewById(R.id.tvMoney2);
		tvTixian = (TextView) findViewById(R.id.tvTixian);
		tvTixianDesc = (TextView) findViewById(R.id.tvTixianDesc);
		tvZuqiState = (TextView) findViewById(R.id.tvZuqiState);
		
		btnLeft.setOnClickListener(listener);
		tvTixian.setOnClickListener(listener);
		
		// The request starts last, after every field is bound, because addData writes into these
		// views from the response callback.
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		// The dialog opens before the request; onSuccess and onFailure each close it as their
		// first step, so every reply path dismisses it.
		client.showProgressDialog();
		client.addCookie();
		client.get(HttpRequestAddress.MY_ALLOWANCE, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response)
			{
				client.closeProgressDialog();
				
				try
				{
					// Error payloads are handed to parseError and never reach bean parsing.
					if (HttpRequestResult.isError(response))
					{
						HttpRequestResult.parseError(MyHouseAllowanceActivity.this, response);
					}
					else
					{
						// A null parse result or a non-SUCCESS status only shows a toast and
						// leaves the views as laid out.
						MyAllowanceBean status = JSON.parseObject(response, MyAllowanceBean.class);
						if (status != null)
						{
							int code = status.getStatus();
							if (HttpRequestResult.SUCCESS == code)
							{
								addData(status.getData());
							}
							else
							{
								CommonUtils.showToast(MyHouseAllowanceActivity.this, status.getMessage());
							}
						}
						else
						{
							CommonUtils.showToast(MyHouseAllowanceActivity.this, getString(R.string.server_error));
						}
					}
				}
				catch (Exception e)
				{
					CommonUtils.showToast(MyHouseAllowanceActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
			{
				client.closeProgressDialog();
				HttpRequestResult.onError(MyHouseAllowanceActivity.this, statusCode, response, throwable);
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void addData(MyAllowanceDataBean bean)
	{
		if (bean != null)
		{
			// State code "0", "1" or "2" picks zuqi_desc_1, _2 or _3; any other non-empty value
			// leaves the label unchanged.
			if (!TextUtils.isEmpty(bean.getIsgetAllowance()))
			{
				if ("0".equals(bean.getIsgetAllowance()))
				{
					tvZuqiState.setText(getString(R.string.zuqi_desc_1));
				}
				else if ("1".equals(bean.getIsgetAllowance()))
				{
					tvZuqiState.setText(getString(R.string.zuqi_desc_2));
				}
				else if ("2".equals(bean.getIsgetAllowance()))
				{
					tvZuqiState.setText(getString(R.string.zuqi_desc_3));
				}
			}
			
			// Both amount labels show the same allowance string in two formats; an empty or null
			// allowance leaves both as laid out.
			if (!TextUtils.isEmpty(bean.getAllowance()))
			{
				tvMoney2.setText(String.format(getString(R.string.yuan_format), bean.getAllowance()));
				tvMoney1.setText(String.format(getString(R.string.RMB_unit_format), bean.getAllowance()));
			}
			
			// Month "0" or "-2" gives real_tixian, while "3", empty or null give not_tixian. A
			// non-numeric month throws NumberFormatException, which reaches the catch in onSuccess
			// as a server-error toast after the amounts are already set.
			if (!TextUtils.isEmpty(bean.getMonth()) && Integer.valueOf(bean.getMonth()) <= 0)
			{
				tvTixian.setText(getString(R.string.real_tixian));
			}
			else
			{
				tvTixian.setText(getString(R.string.not_tixian));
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
					// Tapping withdrawal sends no request; it only shows a message.
					CommonUtils.showToast(MyHouseAllowanceActivity.this, getString(R.string.please_touch_worker));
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

		// Back finishes the activity and returns true, so the default key handling is skipped;
		// other keys go to the superclass.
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
