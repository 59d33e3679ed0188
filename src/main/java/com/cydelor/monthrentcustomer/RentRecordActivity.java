/*
 * Shows the user's rent history: onCreate builds the list UI, then getData issues one GET to the
 * history endpoint. Parsed records are copied into list, the same instance the adapter was built
 * with, so clearing, refilling and notifying the adapter redraws the rows. Tapping a row opens
 * MyHouseActivity with that record's ID under the extra key "id".
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydelor.monthrentcustomer.adapter.RentRecordAdapter;
import com.cydelor.monthrentcustomer.bean.RentRecordBean;
import com.cydelor.monthrentcustomer.bean.RentRecordDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 租房记录:显示所有的 房屋  */
public class RentRecordActivity extends Activity {

	private final String mPageName = "RentRecordActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private ListView listView = null;

	/**
	 * Backing list shared with adapter; it is changed only in place with clear and addAll, never
	 * replaced, so the adapter always reads the current rows.
	 */
	private List<RentRecordDataBean> list = new ArrayList<RentRecordDataBean>();
	private RentRecordAdapter adapter = null;
	
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnLeft:
				RentRecordActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_record);
		ComponentsManager.getComponentManager().pushComponent(this);

		initViews();
		// Called after initViews so that adapter already exists when a response calls
		// notifyDataSetChanged.
		getData();
	}

	/** 初始化控件 */
	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.rent_record));

		listView = (ListView) findViewById(R.id.listView);

		adapter = new RentRecordAdapter(RentRecordActivity.this,
				list);
		listView.setAdapter(adapter);
		// The click position indexes list directly because the adapter was given this same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// 查看该房屋
				CommonUtils.changeActivity(RentRecordActivity.this,
						MyHouseActivity.class, "id",list.get(position).getId());
			}
		});
		btnLeft.setOnClickListener(listener);
	}

	private void getData() {
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		// Attaches the session cookie, which this list request needs.
		client.addCookie();
		client.get(HttpRequestAddress.HISTORY_ORDER,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				client.closeProgressDialog();
				try {
					if (HttpRequestResult.isError(response)) {
						HttpRequestResult.parseError(RentRecordActivity.this,
								response);
					} else {
						RentRecordBean status = JSONObject.parseObject(
								response, RentRecordBean.class);
						if (status != null) {
							int code = status.getStatus();
							if (HttpRequestResult.SUCCESS == code) {
								//得到success
								if (status.getData() != null && status.getData().size()>0) {
									list.clear();
									list.addAll(status.getData());
									adapter.notifyDataSetChanged();
								}
							}else{
								// A parsed reply with a non-success status shows the server's own
								// message.
								CommonUtils.showToast(RentRecordActivity.this,status.getMessage());
							}
						}else{
							// A null parse result is reported as the generic server error.
							CommonUtils.showToast(RentRecordActivity.this,
									getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					// Parsing or access exceptions are caught and shown as the generic server
					// error, so the callback does not crash.
					CommonUtils.showToast(RentRecordActivity.this,
							getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable error) {
				client.closeProgressDialog();
				HttpRequestResult.onError(RentRecordActivity.this, statusCode,
						response, error);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
