/*
 * Lets the user pick a city, or a city and then one of its areas, from lists read through SQLite.
 * The choice goes back to the caller as intent extras with RESULT_CODE. onCreate loads the city
 * rows first, then reads the mode from the starting intent, then builds the views, because
 * initViews copies listCity into the shown list. The shared list is refilled in place between
 * levels, and count records which level is on screen. The adapter callback moves forward a level
 * and btnLeft moves back.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.adapter.ChooseCityAdapter;
import com.cydelor.monthrentcustomer.bean.CityDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends Activity {
	
	/**
	 * Result code passed to setResult with every finished pick, for the caller to match on.
	 */
	public final static int RESULT_CODE = 101;
	private final String mPageName = "ChooseCityActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private ListView listView = null;
	/**
	 * Rows currently shown; always the same list object, cleared and refilled so the adapter keeps
	 * pointing at it.
	 */
	private List<CityDataBean> list = new ArrayList<CityDataBean>();
	private List<CityDataBean> listCity = new ArrayList<CityDataBean>();
	private List<CityDataBean> listArea = new ArrayList<CityDataBean>();
	private ChooseCityAdapter adapter = null;
	/* 1：选择城市；2：选择城市+地区 */
	private String type = "";
	/* 1：选择城市；2：选择地区 */
	private int count = 1;
	/**
	 * Id and name of the city tapped at level one in mode "2", held so they can be returned
	 * together with the area.
	 */
	private String cityId = "";
	private String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		ComponentsManager.getComponentManager().pushComponent(this);
		initCityValues();
		initValues();
		initViews();
	}

	private void initValues() {
		// Mode defaults to "1"; a missing or empty "type" extra keeps it, and any value other than
		// "2" gives a one-step pick.
		type = "1";
		Intent intent = getIntent();
		if (intent != null) {
			if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
				type = intent.getStringExtra("type");
			}
		}
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.choose_city));
		listView = (ListView) findViewById(R.id.listView);
		
		adapter = new ChooseCityAdapter(this, new ChooseCityAdapter.OnCityListItemListener() {
			
			@Override
			public void result(String[] city) {
				if (type.equals("2")) {// 选择城市和地区
					if (count == 2) {
						Intent intent = new Intent();
						intent.putExtra("cityId", cityId);
						intent.putExtra("cityName", cityName);
						intent.putExtra("areaId", city[0]);
						intent.putExtra("areaName", city[1]);
						setResult(RESULT_CODE, intent);
						finish();
					}else {
						cityId = city[0];
						cityName = city[1];
						count ++;
						if (list != null) {
							list.clear();
							if (listArea != null) {
								listArea.clear();
							}
							// A null result leaves the shown list empty and puts a new empty list
							// in listArea.
							listArea = SQLite.getAreaList(ChooseCityActivity.this, cityId, false);
							if (listArea != null) {
								list.addAll(listArea);
							}else {
								listArea = new ArrayList<CityDataBean>();
							}
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					}
				}else {
					Intent intent = new Intent();
					intent.putExtra("cityId", city[0]);
					intent.putExtra("cityName", city[1]);
					setResult(RESULT_CODE, intent);
					finish();
				}
			}
		});
		// initCityValues has already filled listCity, so the first screen shows the cities.
		list.addAll(listCity);
		adapter.setList(list);
		listView.setAdapter(adapter);
		btnLeft.setOnClickListener(listener);
	}
	
	private void initCityValues() {
		if (listCity != null) {
			listCity.clear();
		}else {
			listCity = new ArrayList<CityDataBean>();
		}
		listCity = SQLite.getCityList(this, false);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft:
				// On level 2 the on-screen back button restores the cached city list instead of
				// closing; on level 1 it closes with no result set.
				if (count == 2) {
					count --;
					if (list != null) {
						list.clear();
						list.addAll(listCity);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}else {
					finish();
				}
				break;
			}
		}
	};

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
		// 判断是否是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Keys other than back are handed to the superclass's onKeyUp.
		return super.onKeyUp(keyCode, event);
	}

}
