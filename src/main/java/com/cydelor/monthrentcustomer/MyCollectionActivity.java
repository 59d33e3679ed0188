/*
 * Lists the houses the user has collected. They are read from the local SQLite store, keyed by the
 * mobile number saved in shared preferences. Each onResume reloads: getData shows a progress
 * dialog and reads on a background thread. It then posts the rows to handler, which closes the
 * dialog and replaces the list's contents on the UI thread. HouseAdapter holds this same list
 * instance, so notifyDataSetChanged after a change redraws it. Tapping a row opens
 * HouseDetailActivity with that row's fields.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.adapter.HouseAdapter;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends Activity {

	private final String mPageName = "MyCollectionActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private ListView listView = null;
	/**
	 * Shared with HouseAdapter; change it only on the UI thread and notify the adapter afterwards.
	 */
	private List<FindHouseHouseDataBean> list = new ArrayList<>();
	private HouseAdapter adapter = null;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.my_collection));
		listView = (ListView) findViewById(R.id.listView);
		adapter = new HouseAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(MyCollectionActivity.this, HouseDetailActivity.class);
				// arg2 is the clicked row's position in list, used as the index for every extra
				// below.
				intent.putExtra("id", list.get(arg2).getId());
				
				intent.putExtra("buildName", list.get(arg2).getBlockName());//楼栋名
				intent.putExtra("houseNum", list.get(arg2).getHouseNum());//房间号
				intent.putExtra("areaName", list.get(arg2).getDistrictName());//区域名
				intent.putExtra("businessName", list.get(arg2).getAreaName());//商圈名
				intent.putExtra("money", list.get(arg2).getFinalRentMoney());//价格
				// The first image's path is sent only when the image list exists and is non-empty,
				// its first entry is non-null and the path is non-empty. Otherwise an empty string
				// is sent, so the "img" extra is always present.
				if(list.get(arg2).getImg()!=null&&!list.get(arg2).getImg().isEmpty()&&list.get(arg2).getImg().get(0)!=null&&!TextUtils.isEmpty(list.get(arg2).getImg().get(0).getPath())){
					intent.putExtra("img", list.get(arg2).getImg().get(0).getPath());//图片
				}else{
					intent.putExtra("img", "");//图片
				}
				startActivity(intent);
			}
		});

		btnLeft.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft:
				MyCollectionActivity.this.finish();
				break;
			}
		}
	};

	private void getData() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String user = CommonUtils.getSharedPreferences(MyCollectionActivity.this,
							MyCollectionActivity.this.getString(R.string.mobile));
					// The rows are read here and handed to the handler, which alone changes the
					// list the adapter shows, on the UI thread.
					handler.sendMessage(handler.obtainMessage(0, SQLite.getCollection(MyCollectionActivity.this, user)));
				} catch (Exception e) {
					// On any failure the list keeps what it showed.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Created during field setup, so it is bound to the UI thread's looper. what 0 carries the
	 * loaded List, and 1 signals a failed read.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case 0:
				// Clearing before adding keeps rows from piling up when repeated resumes reload
				// the same collection.
				list.clear();
				list.addAll((List<FindHouseHouseDataBean>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new dialog is created on each call; one still open from an earlier call is closed first.
	 */
	public void showProgressDialog() {
		closeProgressDialog();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置圆形，加载未知的长度。
		dialog.setMessage(getString(R.string.loading));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
		// Reloading on every resume means returning from the detail screen shows any change to the
		// collection.
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super so the dialog window does not outlive the activity.
		closeProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity on key release and is reported as handled.
		boolean mark = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			mark = true;
			break;
		default:
			// Non-back keys fall through to the superclass's onKeyUp.
			mark = super.onKeyUp(keyCode, event);
			break;
		}
		return mark;
	}
}
