/*
 * Centres a map on a house position passed in the intent and drops a marker there. The title comes
 * from the "title" extra, with the map string as fallback, and the coordinates come from the "lat"
 * and "lon" string extras. The map view is told of each resume, pause and destroy, so it follows
 * the activity lifecycle.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.umeng.analytics.MobclickAgent;

/** 房源位置地图 */
public class HouseMapActivity extends Activity {
	private final String mPageName = "HouseMapActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_map);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		showLocation();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		String title = getIntent().getStringExtra("title");
		tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.map) : title);
		btnLeft.setOnClickListener(listener);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Zoom buttons are hidden; showLocation sets the starting zoom.
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
	}

	/**
	 * 地图中心移到房源位置并标记
	 */
	private void showLocation() {
		// Both extras must hold decimal strings, because Double.valueOf throws on null or
		// non-numeric text, so a missing coordinate fails during onCreate.
		LatLng point = new LatLng(Double.valueOf(getIntent().getStringExtra("lat")),
				Double.valueOf(getIntent().getStringExtra("lon")));
		// The camera moves to the point at zoom 16, and the marker is then drawn at that same
		// point with the local icon.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(16).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_local)));
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The map view is released first, then the activity's own teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes the page on release and consumes the event; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
