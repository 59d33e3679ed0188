/*
 * Lets the user pick a province, then one of its cities, then one of that city's areas, and
 * returns all three ids and names to the caller as extras with RESULT_CODE. Provinces are read in
 * onCreate and copied into the shown list before initViews hands that list to the adapter. count
 * holds the level from 1 to 3. Each adapter callback stores the tapped row, loads the next level
 * with SQLite.getAreaList keyed by the stored id, and advances count. btnLeft steps back using the
 * cached listProvince and listCity.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class ChooseProvinceActivity extends Activity {
	
	/**
	 * Result code given to setResult when the area is picked.
	 */
	public final static int RESULT_CODE = 101;
	private final String mPageName = "ChooseProvinceActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private ListView listView = null;
	/**
	 * Shown rows; one list object refilled in place so the adapter's reference stays valid across
	 * levels.
	 */
	private List<CityDataBean> list = new ArrayList<CityDataBean>();
	private List<CityDataBean> listProvince = new ArrayList<CityDataBean>();
	private List<CityDataBean> listCity = new ArrayList<CityDataBean>();
	private List<CityDataBean> listArea = new ArrayList<CityDataBean>();
	private ChooseCityAdapter adapter = null;
	/* 1：选择省份；2：选择城市；3：选择地区 */
	private int count = 1;
	/**
	 * Ids and names picked at levels 1 and 2, held until the area is chosen at level 3.
	 */
	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		ComponentsManager.getComponentManager().pushComponent(this);
		initCityValues();
		initViews();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.choose_city));
		listView = (ListView) findViewById(R.id.listView);
		
		adapter = new ChooseCityAdapter(this, new ChooseCityAdapter.OnCityListItemListener() {
			
			@Override
			public void result(String[] city) {
				if (count == 3) {// 选择地区
					Intent intent = new Intent();
					intent.putExtra("provinceId", provinceId);
					intent.putExtra("provinceName", provinceName);
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", cityName);
					intent.putExtra("areaId", city[0]);
					intent.putExtra("areaName", city[1]);
					setResult(RESULT_CODE, intent);
					finish();
				}else if (count == 2) {
					cityId = city[0];
					cityName = city[1];
					count ++;
					if (list != null) {
						list.clear();
						if (listArea != null) {
							listArea.clear();
						}
						// If the query gives null, an empty list is kept in its place.
						listArea = SQLite.getAreaList(ChooseProvinceActivity.this, cityId, false);
						if (listArea != null) {
							list.addAll(listArea);
						}else {
							listArea = new ArrayList<CityDataBean>();
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}else {
					// Level 1: the tapped row is a province.
					provinceId = city[0];
					provinceName = city[1];
					count ++;
					if (list != null) {
						list.clear();
						if (listCity != null) {
							listCity.clear();
						}
						// The city level is read with getAreaList keyed by the province id. The
						// result is cached in listCity so going back from level 3 can restore it
						// without another query; a null result is replaced by an empty list.
						listCity = SQLite.getAreaList(ChooseProvinceActivity.this, provinceId, false);
						if (listCity != null) {
							list.addAll(listCity);
						}else {
							listCity = new ArrayList<CityDataBean>();
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		adapter.setList(list);
		listView.setAdapter(adapter);
		btnLeft.setOnClickListener(listener);
	}
	
	private void initCityValues() {
		if (listProvince != null) {
			listProvince.clear();
		}else {
			listProvince = new ArrayList<CityDataBean>();
		}
		listProvince = SQLite.getProvinceList(this);
		list.addAll(listProvince);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft:
				// Each press undoes one level: at 3 it restores the cached cities, at 2 the cached
				// provinces, and at 1 it closes with no result set.
				if (count == 3) {
					count --;
					if (list != null) {
						list.clear();
						list.addAll(listCity);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}else if (count == 2) {
					count --;
					if (list != null) {
						list.clear();
						list.addAll(listProvince);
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
		return super.onKeyUp(keyCode, event);
	}

}
