/*
 * Shows rental buildings as count markers on a Baidu map and lets the user narrow them with popup
 * filters for district or business area, rent range, sex and a "more" panel (house type, fitment,
 * rent term, pay method, sort). Each popup's click handler stores its choice in one of the fil_*
 * string fields, and getData posts all of them, plus the current centre and a zoom-derived
 * distance, to HOUSE_LIST. The reply refills buildList, and initOverlay redraws the markers from
 * it. When a pan or zoom finishes, updateMapState moves the query centre and fetches again.
 * Picking a city through ChooseCityActivity resets every filter in onActivityResult. onCreate
 * needs its order: initLocation must create mBaiduMap and mCurrentMarker before initViews calls
 * moveMap, and initViews must set cityId before initAreaView reads it.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.AreaAdapter;
import com.cydelor.monthrentcustomer.adapter.FiltrateAdapter;
import com.cydelor.monthrentcustomer.bean.CityDataBean;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
import com.cydelor.monthrentcustomer.bean.MapFindHouseBean;
import com.cydelor.monthrentcustomer.bean.MapFindHouseDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MapFindHouseActivity extends Activity{

	/**
	 * Page name passed to MobclickAgent in onResume and onPause, so the analytics page start and
	 * end calls use the same key.
	 */
	private final String mPageName = "MapFindHouseActivity";
	private Button btnCity = null;
	private TextView tvTitle = null;
	private Button btnSex = null;
	private Button btnArea = null;
	private Button btnMoney = null;
	private Button btnMore = null;
	/**
	 * Request code for ChooseCityActivity; onActivityResult only reacts to results that carry this
	 * code.
	 */
	private final int CODE = 100;
	
	private View areaView = null;
	private LinearLayout layoutPopArea = null;
	private TextView tvArea = null;
	private TextView tvNear = null;
	private TextView tvNearLine = null;
	private ListView listViewPopAreaArea = null;
	private ListView listViewPopAreaBussiness = null;
	private ListView listViewPopNear = null;
	private TextView tvFindHouseAreaLine = null;
	
	private View moneyView = null;
	private LinearLayout layoutPopMoney = null;
	private ListView listViewPopMoney = null;
	
	private View sexView = null;
	private LinearLayout layoutPopSex = null;
	private ListView listViewPopFindHouseSex = null;
	private List<HouseCommTypeDataBean> sexList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter sexAdapter = null;
	
	private View moreView = null;
	private RelativeLayout layoutPopHouseType = null;
	private TextView tvHouseType = null;
	private TextView tvFitment = null;
	private TextView tvFindHouseMoreRent = null;
	private TextView tvFindHouseMorePay = null;
	private TextView tvSort = null;
	private ListView listViewPopMoreHouseType = null;
	private ListView listViewPopMoreFitment = null;
	private ListView listViewPopFindHouseMoreRent = null;
	private ListView listViewPopFindHouseMorePay = null;
	private ListView listViewPopMoreSort = null;
	/**
	 * The popup created most recently. showPopView dismisses it before building a new one, and
	 * closePop dismisses it when a choice is made.
	 */
	private PopupWindow pop = null;
	private List<HouseCommTypeDataBean> moneyList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter moneyAdapter = null;
	private List<CityDataBean> areaList = new ArrayList<CityDataBean>();
	private AreaAdapter areaAdapter = null;
	private List<CityDataBean> businessList = new ArrayList<CityDataBean>();
	private AreaAdapter businessAdapter = null;
	private List<HouseCommTypeDataBean> nearList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter nearAdapter = null;
	/**
	 * Name of the district last tapped in the area list, kept so that the business list's "-1" row
	 * can label btnArea with the district.
	 */
	private String areaName = "";
	private List<HouseCommTypeDataBean> houseTypeList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter houseTypeAdapter = null;
	private List<HouseCommTypeDataBean> fitmentList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter fitmentAdapter = null;
	private List<HouseCommTypeDataBean> moreRentList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter moreRentAdapter = null;
	private List<HouseCommTypeDataBean> morePayList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter morePayAdapter = null;
	private List<HouseCommTypeDataBean> sortList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter sortAdapter = null;
	private Button btnFindHouseReset = null;
	private Button btnFindHouseConfirm = null;
	
	/**
	 * Each fil_* value is sent as one request parameter in getData, and an empty string means that
	 * filter is off. fil_house goes out as "type" and is only ever set to "2"; fil_sort starts at
	 * "0", the id clearSort treats as the default sort.
	 */
	private String fil_house = "2";
	private String fil_area = "";
	private String fil_business = "";
	private String fil_money_min = "";
	private String fil_money_max = "";
	private String fil_house_type = "";
	private String fil_fitment = "";
	private String fil_more_rent = "";
	private String fil_more_pay = "";
	private String fil_sex = "";
	private String fil_sort = "0";
	private String rang = "";
		
	//定位相关
	private LocationClient mLocClient;
    /**
     * Registered with mLocClient only in initViews' else branch; each fix it receives overwrites
     * latitude and longitude.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
	/**
	 * Only the first fix re-centres the map; later fixes just update the location data and the
	 * stored coordinates.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	/**
	 * Query centre as text. It is written by initViews, the location listener, updateMapState,
	 * setLatLng and onActivityResult, and moveMap parses it with Double.valueOf, so it must hold a
	 * number.
	 */
	private String longitude = "";
	private String latitude = "";
	/**
	 * Zoom used for requests started by filters or by a city change. Gestures pass their own
	 * status.zoom straight to getData, and nothing writes this field back.
	 */
	private float zoom = 12;
	private TextView tvSexTriangle = null;
	private TextView tvAreaTriangle = null;
	private TextView tvMoneyTriangle = null;
	private TextView tvMoreTriangle = null;
	/**
	 * Buildings from the last successful reply. Each building's position in this list is used as
	 * its marker's zIndex, which is how a tapped marker is traced back to its building.
	 */
	private List<MapFindHouseDataBean> buildList = new ArrayList<MapFindHouseDataBean>();
	
	/**
	 * True until the first map gesture finishes. updateMapState sets it to false and nothing sets
	 * it back, so from then on no request shows a progress dialog, including filter requests.
	 */
	private boolean isShow = true;
	/**
	 * Set when a marker opens BuildDetailActivity and cleared in onResume, so the guard lasts
	 * until this screen is visible again.
	 */
	private boolean isChange = false; // 防止一次进入多次进入BuildDetailActivity
	private Button btnList = null;
	private String cityId = "";
	private String cityName = "";
	/**
	 * Centre last applied by moveMap. initOverlay redraws the location marker here; gestures do
	 * not change it.
	 */
	private LatLng cenpt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_find_house);
		
		ComponentsManager.getComponentManager().pushComponent(this);
		initLocation();
		initViews();
		initAreaView();
		initMoneyView();
		initSexView();
		initMoreView();
		// First load. isShow is still true, so this request shows a progress dialog.
		getData(zoom);
	}

	private void initViews(){
		// Starts from the stored device coordinates; appending "" turns the numbers into strings.
		longitude = ConstantUtils.lon + "";
		latitude = ConstantUtils.lat + "";
		btnCity = (Button)findViewById(R.id.btnCity);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.map_find_house));
		btnArea = (Button)findViewById(R.id.btnArea);
		btnMoney = (Button)findViewById(R.id.btnMoney);
		btnSex = (Button)findViewById(R.id.btnSex);
		btnMore = (Button)findViewById(R.id.btnMore);
		btnList = (Button)findViewById(R.id.btnList);
		btnCity.setOnClickListener(listener);
		btnArea.setOnClickListener(listener);
		btnMoney.setOnClickListener(listener);
		btnSex.setOnClickListener(listener);
		btnMore.setOnClickListener(listener);
		btnList.setOnClickListener(listener);
		cityId = ConstantUtils.cityId;
		btnCity.setText(ConstantUtils.cityName);
		// A city other than the local one, with stored coordinates, centres on those coordinates.
		// Otherwise location is started, and its first fix later animates the map to the device
		// position.
		if(!ConstantUtils.cityName.equals(ConstantUtils.localCityName) && !TextUtils.isEmpty(ConstantUtils.mLng) && !TextUtils.isEmpty(ConstantUtils.mLat)){
			longitude = ConstantUtils.mLng;
			latitude = ConstantUtils.mLat;
		}else{
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
		}
		// Centres the map at once on the chosen coordinates, so the map has a position before any
		// location fix arrives.
		moveMap();
	}
	
	private void initAreaView(){
		areaView = LayoutInflater.from(this).inflate(R.layout.pop_find_house_area, null);
		layoutPopArea = (LinearLayout) areaView.findViewById(R.id.layoutPopFindHouseArea);
		tvArea = (TextView) areaView.findViewById(R.id.tvFindHouseArea);
		tvNear = (TextView) areaView.findViewById(R.id.tvFindHouseNear);
		tvNearLine = (TextView)areaView.findViewById(R.id.tvNearLine);
		// Both the "near" tab title and its divider are hidden, so the user only ever sees the
		// district tab in this popup.
		tvNear.setVisibility(View.GONE);
		tvNearLine.setVisibility(View.GONE);
		listViewPopAreaArea = (ListView)areaView.findViewById(R.id.listViewPopFindHouseAreaArea);
		listViewPopAreaBussiness = (ListView)areaView.findViewById(R.id.listViewPopFindHouseAreaBussiness);
		listViewPopNear = (ListView)areaView.findViewById(R.id.listViewPopFindHouseNear);
		tvAreaTriangle = (TextView)areaView.findViewById(R.id.tvFindHouseAreaTriangle);
		tvFindHouseAreaLine = (TextView)areaView.findViewById(R.id.tvFindHouseAreaLine);
		areaAdapter = new AreaAdapter(this);
		// Must come after areaAdapter is created, because getAreaList hands the loaded list to
		// that adapter, and after initViews has set cityId.
		getAreaList();
		listViewPopAreaArea.setAdapter(areaAdapter);
		businessAdapter = new AreaAdapter(this);
		listViewPopAreaBussiness.setAdapter(businessAdapter);
		nearList = CommonUtils.getFiltrateNear(this);
		nearAdapter = new FiltrateAdapter(this, nearList);
		listViewPopNear.setAdapter(nearAdapter);
		listViewPopAreaArea.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				// Marks the tapped row with state 1 and every other non-null row with 0, so
				// exactly one district row is selected.
				for(int i=0;i<areaList.size();i++){
					CityDataBean bean = areaList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
						}else{
							bean.setState(0);
						}
						areaList.set(i, bean);
					}
				}
				// The "-1" row means the whole city. It clears both ids and refetches;
				// setLatLng("") returns without moving the map because the id is empty.
				if("-1".equals(areaList.get(arg2).getId())){
					closePop();
					btnArea.setText(getString(R.string.area));
					fil_area = "";
					fil_business = "";
					setLatLng(fil_area);
					getData(zoom);
				}else{
					fil_area = areaList.get(arg2).getId();
					areaName = areaList.get(arg2).getName();
					if(businessList != null){
						businessList.clear();
					}
					// The old list is cleared and then replaced, and the adapter is given the new
					// list reference so that later clicks and the adapter share the same data.
					businessList = SQLite.getBusinessList(MapFindHouseActivity.this, areaList.get(arg2).getId(), true);
					businessAdapter.setListData(businessList);
					businessAdapter.notifyDataSetChanged();
					listViewPopAreaBussiness.setVisibility(View.VISIBLE);
				}
				areaAdapter.notifyDataSetChanged();
			}
		});
		listViewPopAreaBussiness.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				closePop();
				// Same single-selection marking as the district list, applied to the business
				// rows.
				for(int i = 0 ; i < businessList.size() ; i ++){
					CityDataBean bean = businessList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
						}else{
							bean.setState(0);
						}
						businessList.set(i, bean);
					}
				}
				// The "-1" entry keeps the district filter and shows the district name. Only a
				// concrete business area moves the map, to its district, via setLatLng.
				if("-1".equals(businessList.get(arg2).getId())){
					btnArea.setText(areaName);
					fil_business = "";
				}else{
					btnArea.setText(businessList.get(arg2).getName());
					fil_business = businessList.get(arg2).getId();
					setLatLng(fil_area);
				}
				businessAdapter.notifyDataSetChanged();
				getData(zoom);
			}
		});
		// Handles taps on the near list, which sits under the hidden tab. It clears the district
		// and business ids before refetching, and puts the tapped row's title on btnArea unless
		// the row is the "-1" one.
		listViewPopNear.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				closePop();
				for(int i=0;i<nearList.size();i++){
					HouseCommTypeDataBean bean = nearList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
						}else{
							bean.setState(0);
						}
						nearList.set(i, bean);
						nearAdapter.notifyDataSetChanged();
					}
				}
				if("-1".equals(nearList.get(arg2).getId())){
					btnArea.setText(getString(R.string.area));
				}else{
					btnArea.setText(nearList.get(arg2).getTitle());
				}
				fil_area = "";
				fil_business = "";
				getData(zoom);
			}
		});
		layoutPopArea.setOnClickListener(listener);
		tvArea.setOnClickListener(listener);
		tvNear.setOnClickListener(listener);
	}
	
	private void initMoneyView(){
		moneyView = LayoutInflater.from(this).inflate(R.layout.pop_find_house_money, null);
		layoutPopMoney = (LinearLayout) moneyView.findViewById(R.id.layoutPopFindHouseMoney);
		listViewPopMoney = (ListView) moneyView.findViewById(R.id.listViewPopFindHouseMoney);
		tvMoneyTriangle = (TextView) moneyView.findViewById(R.id.tvFindHouseMoneyTriangle);
		moneyList = CommonUtils.getFiltrateMoney(this);
		moneyAdapter = new FiltrateAdapter(this, moneyList);
		listViewPopMoney.setAdapter(moneyAdapter);
		listViewPopMoney.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				closePop();
				// The "-1" row clears both bounds. Any other row copies its min and max strings
				// into the minPrice and maxPrice parameters. For example, a row whose min is
				// "1000" and max "2000" sends exactly those strings.
				if("-1".equals(moneyList.get(arg2).getId())){
					btnMoney.setText(getString(R.string.rental));
					fil_money_min = "";
					fil_money_max = "";
				}else{
					btnMoney.setText(moneyList.get(arg2).getTitle());
					fil_money_min = moneyList.get(arg2).getMin();
					fil_money_max = moneyList.get(arg2).getMax();
				}
				for(int i=0;i<moneyList.size();i++){
					HouseCommTypeDataBean bean = moneyList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
						}else{
							bean.setState(0);
						}
						moneyList.set(i, bean);
					}
				}
				moneyAdapter.notifyDataSetChanged();
				getData(zoom);
			}
		});
		layoutPopMoney.setOnClickListener(listener);
	}
	
	private void initSexView(){
		sexView = getLayoutInflater().inflate(R.layout.pop_find_house_sex, null);
		layoutPopSex = (LinearLayout) sexView.findViewById(R.id.layoutPopFindHouseSex);
		listViewPopFindHouseSex = (ListView)sexView.findViewById(R.id.listViewPopFindHouseSex);
		sexList = CommonUtils.getFiltrate(this, getResources().getStringArray(R.array.sex_array));
		sexAdapter = new FiltrateAdapter(this, sexList);
		tvSexTriangle = (TextView) sexView.findViewById(R.id.tvFindHouseSexTriangle);
		listViewPopFindHouseSex.setAdapter(sexAdapter);
		listViewPopFindHouseSex.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				closePop();
				// The button shows the tapped row's title, the default row included.
				btnSex.setText(sexList.get(position).getTitle());
				for(int i=0;i<sexList.size();i++){
					HouseCommTypeDataBean bean = sexList.get(i);
					if(bean != null){
						if(i == position){
							bean.setState(1);
							// This list has no "-1" check: the selected row's id is sent as sex
							// whatever its value.
							fil_sex = bean.getId();
						}else{
							bean.setState(0);
						}
						sexList.set(i, bean);
					}
				}
				sexAdapter.notifyDataSetChanged();
				getData(zoom);
			}
		});
		layoutPopSex.setOnClickListener(listener);
	}
	
	private void initMoreView(){
		moreView = LayoutInflater.from(this).inflate(R.layout.pop_find_house_more, null);
		layoutPopHouseType = (RelativeLayout) moreView.findViewById(R.id.layoutPopHouseType);
		tvHouseType = (TextView) moreView.findViewById(R.id.tvFindHouseHouseType);
		tvFitment = (TextView) moreView.findViewById(R.id.tvFindHouseFitment);
		tvFindHouseMoreRent = (TextView) moreView.findViewById(R.id.tvFindHouseMoreRent);
		tvFindHouseMorePay = (TextView) moreView.findViewById(R.id.tvFindHouseMorePay);
		tvSort = (TextView) moreView.findViewById(R.id.tvFindHouseSort);
		listViewPopMoreHouseType = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreHouseType);
		listViewPopMoreFitment = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreFitment);
		listViewPopFindHouseMoreRent = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreRent);
		listViewPopFindHouseMorePay = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMorePay);
		listViewPopMoreSort = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreSort);
		btnFindHouseReset = (Button)moreView.findViewById(R.id.btnFindHouseReset);
		btnFindHouseConfirm = (Button)moreView.findViewById(R.id.btnFindHouseConfirm);
		tvMoreTriangle = (TextView) moreView.findViewById(R.id.tvFindHouseMoreTriangle);
		// The more panel only records choices. Its list clicks set fil_* values and highlights but
		// send nothing, and nothing is requested until Confirm is pressed.
		houseTypeList = SQLite.getHouseType(this, "10", true);
		houseTypeAdapter = new FiltrateAdapter(this, houseTypeList);
		listViewPopMoreHouseType.setAdapter(houseTypeAdapter);
		listViewPopMoreHouseType.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				for(int i=0;i<houseTypeList.size();i++){
					HouseCommTypeDataBean bean = houseTypeList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
							// The "-1" row maps to an empty filter; any other row's id becomes the
							// room parameter.
							if("-1".equals(houseTypeList.get(i).getId())){
								fil_house_type = "";
							}else{
								fil_house_type = houseTypeList.get(i).getId();
							}
						}else{
							bean.setState(0);
						}
						houseTypeList.set(i, bean);
					}
				}
				houseTypeAdapter.notifyDataSetChanged();
			}
		});
		fitmentList = CommonUtils.getFiltrateFitment(this);
		fitmentAdapter = new FiltrateAdapter(this, fitmentList);
		listViewPopMoreFitment.setAdapter(fitmentAdapter);
		listViewPopMoreFitment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				for(int i=0;i<fitmentList.size();i++){
					HouseCommTypeDataBean bean = fitmentList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
							// As with house type, "-1" clears the decorate filter and any other id
							// is sent as is.
							if("-1".equals(fitmentList.get(i).getId())){
								fil_fitment = "";
							}else{
								fil_fitment = fitmentList.get(i).getId();
							}
						}else{
							bean.setState(0);
						}
						fitmentList.set(i, bean);
					}
				}
				fitmentAdapter.notifyDataSetChanged();
			}
		});
		moreRentList = CommonUtils.getFiltrate(this, getResources().getStringArray(R.array.month_array));
		moreRentAdapter = new FiltrateAdapter(this, moreRentList);
		listViewPopFindHouseMoreRent.setAdapter(moreRentAdapter);
		listViewPopFindHouseMoreRent.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				for(int i=0;i<moreRentList.size();i++){
					HouseCommTypeDataBean bean = moreRentList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
							// Rent-term choice, sent as term; "-1" means no filter.
							if("-1".equals(moreRentList.get(i).getId())){
								fil_more_rent = "";
							}else{
								fil_more_rent = moreRentList.get(i).getId();
							}
						}else{
							bean.setState(0);
						}
						moreRentList.set(i, bean);
					}
				}
				moreRentAdapter.notifyDataSetChanged();
			}
		});
		morePayList = CommonUtils.getFiltrate(this, getResources().getStringArray(R.array.pay_array));
		morePayAdapter = new FiltrateAdapter(this, morePayList);
		listViewPopFindHouseMorePay.setAdapter(morePayAdapter);
		listViewPopFindHouseMorePay.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				for(int i=0;i<morePayList.size();i++){
					HouseCommTypeDataBean bean = morePayList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
							// Pay-method choice, sent as payMethod; "-1" means no filter.
							if("-1".equals(morePayList.get(i).getId())){
								fil_more_pay = "";
							}else{
								fil_more_pay = morePayList.get(i).getId();
							}
						}else{
							bean.setState(0);
						}
						morePayList.set(i, bean);
					}
				}
				morePayAdapter.notifyDataSetChanged();
			}
		});
		sortList = CommonUtils.getFiltrateSort(this);
		sortAdapter = new FiltrateAdapter(this, sortList);
		listViewPopMoreSort.setAdapter(sortAdapter);
		listViewPopMoreSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				for(int i=0;i<sortList.size();i++){
					HouseCommTypeDataBean bean = sortList.get(i);
					if(bean != null){
						if(i == arg2){
							bean.setState(1);
							// The sort id is stored without a "-1" check, so the default row's id
							// (the "0" clearSort looks for) is sent as the order value.
							fil_sort = sortList.get(i).getId();
						}else{
							bean.setState(0);
						}
						sortList.set(i, bean);
					}
				}
				sortAdapter.notifyDataSetChanged();
			}
		});
		layoutPopHouseType.setOnClickListener(listener);
		tvHouseType.setOnClickListener(listener);
		tvFitment.setOnClickListener(listener);
		tvFindHouseMoreRent.setOnClickListener(listener);
		tvFindHouseMorePay.setOnClickListener(listener);
		tvSort.setOnClickListener(listener);
		btnFindHouseReset.setOnClickListener(listener);
		btnFindHouseConfirm.setOnClickListener(listener);
	}
	
	/**
	 * One listener serves the filter buttons, the popup backgrounds, the more-panel tabs and the
	 * Reset and Confirm buttons, and dispatches on the view id.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnCity:
				Intent intent = new Intent(MapFindHouseActivity.this,ChooseCityActivity.class);
				// The "type" extra is passed to the city chooser; the chosen city comes back
				// through onActivityResult under CODE.
				intent.putExtra("type", "1");
				startActivityForResult(intent, CODE);
				break;
			case R.id.btnList:
				// The list button finishes this activity rather than starting a new one.
				finish();
				break;
			case R.id.btnArea:
				// Index 0 to 3 places the triangle under the matching button before the popup
				// opens; setTriangleLocat uses the index both for the position and for which
				// layout-params type to cast to.
				setTriangleLocat(0, tvAreaTriangle);
				showPopView(areaView, btnArea);
				break;
			case R.id.btnMoney:
				setTriangleLocat(1, tvMoneyTriangle);
				showPopView(moneyView, btnMoney);
				break;
			case R.id.btnSex:
				setTriangleLocat(2, tvSexTriangle);
				showPopView(sexView, btnSex);
				break;
			case R.id.btnMore:
				setTriangleLocat(3, tvMoreTriangle);
				showPopView(moreView, btnMore);
				break;
			case R.id.etSearch:
				CommonUtils.changeActivity(MapFindHouseActivity.this, SearchHouseActivity.class);
				break;
			// The popup roots fill the screen, so a tap on the root outside the content area
			// closes the popup without changing any filter.
			case R.id.layoutPopFindHouseArea:
				closePop();
				break;
			// Switches the area popup to the district tab and hides the business list, so a
			// district must be tapped again to show its business areas.
			case R.id.tvFindHouseArea:
				tvArea.setTextColor(getResources().getColor(R.color.login_red_text));
				tvNear.setTextColor(getResources().getColor(R.color.black_1));
				listViewPopAreaArea.setVisibility(View.VISIBLE);
				listViewPopAreaBussiness.setVisibility(View.GONE);
				listViewPopNear.setVisibility(View.GONE);
				tvFindHouseAreaLine.setVisibility(View.VISIBLE);
				break;
			case R.id.tvFindHouseNear:
				tvArea.setTextColor(getResources().getColor(R.color.black_1));
				tvNear.setTextColor(getResources().getColor(R.color.login_red_text));
				listViewPopAreaArea.setVisibility(View.GONE);
				listViewPopAreaBussiness.setVisibility(View.GONE);
				listViewPopNear.setVisibility(View.VISIBLE);
				tvFindHouseAreaLine.setVisibility(View.GONE);
				break;
			case R.id.layoutPopFindHouseMoney:
				closePop();
				break;
			case R.id.layoutPopFindHouseSex:
				closePop();
				break;
			case R.id.layoutPopHouseType:
				closePop();
				break;
			// The tapped tab title turns red, then judgeMore turns the other titles black unless
			// they hold a non-default choice.
			case R.id.tvFindHouseHouseType:
				tvHouseType.setTextColor(getResources().getColor(R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.VISIBLE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindHouseMoreRent.setVisibility(View.GONE);
				listViewPopFindHouseMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(0);
				break;
			case R.id.tvFindHouseFitment:
				tvFitment.setTextColor(getResources().getColor(R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.VISIBLE);
				listViewPopFindHouseMoreRent.setVisibility(View.GONE);
				listViewPopFindHouseMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(4);
				break;
			case R.id.tvFindHouseMoreRent:
				tvFindHouseMoreRent.setTextColor(getResources().getColor(R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindHouseMoreRent.setVisibility(View.VISIBLE);
				listViewPopFindHouseMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(1);
				break;
			case R.id.tvFindHouseMorePay:
				tvFindHouseMorePay.setTextColor(getResources().getColor(R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindHouseMoreRent.setVisibility(View.GONE);
				listViewPopFindHouseMorePay.setVisibility(View.VISIBLE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(2);
				break;
			case R.id.tvFindHouseSort:
				tvSort.setTextColor(getResources().getColor(R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindHouseMoreRent.setVisibility(View.GONE);
				listViewPopFindHouseMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.VISIBLE);
				judgeMore(3);
				break;
			case R.id.btnFindHouseReset:
				// Reset clears only the more-panel choices. It leaves the popup open and sends no
				// request; Confirm then fetches with the cleared values.
				reset();
				break;
			case R.id.btnFindHouseConfirm:
				// The only place where more-panel choices reach the server: the popup closes and
				// getData sends every fil_* value.
				closePop();
				getData(zoom);
				break;
			}
		}
	};
	
	private void showPopView(View view,View local){
		closePop();
		// Full-screen and focusable. The empty BitmapDrawable gives the window a background, which
		// PopupWindow uses to dismiss on outside touches.
		pop = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Anchors the popup just below the filter button that opened it.
		pop.showAsDropDown(local);
	}
	
	private void closePop(){
		// Does nothing before the first popup exists; after that it dismisses the one created most
		// recently.
		if(pop != null){
			pop.dismiss();
		}
	}
	
	/**
	 * Switching tabs in the "more" popup resets the highlight colour of the other tab titles. A
	 * title stays red while its list holds a non-default selection. Indexes: 0 house type, 1 rent,
	 * 2 pay, 3 sort, 4 fitment.
	 */
	private void judgeMore(int i){
		if(i == 0){
			clearMoreRent();
			clearMorePay();
			clearSort();
			clearFitment();
		}else if(i == 1){
			clearHouseType();
			clearMorePay();
			clearSort();
			clearFitment();
		}else if(i == 2){
			clearHouseType();
			clearMoreRent();
			clearSort();
			clearFitment();
		}else if(i == 3){
			clearHouseType();
			clearMoreRent();
			clearMorePay();
			clearFitment();
		}else if(i == 4){
			clearHouseType();
			clearMoreRent();
			clearMorePay();
			clearSort();
		}
	}
	
	private void clearHouseType(){
		// isClear ends up true when a selected row is not the "-1" default, and in that case the
		// title keeps its red colour. For example, a selected "-1" row, or no selected row, turns
		// the title black.
		boolean isClear = false;
		if(houseTypeList != null && houseTypeList.size() > 0){
			for(int i=0;i<houseTypeList.size();i++){
				if(houseTypeList.get(i) != null && (1 == houseTypeList.get(i).getState())){
					if(!"-1".equals(houseTypeList.get(i).getId())){
						isClear = true;
						break;
					}
				}
			}
		}
		if(!isClear){
			tvHouseType.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	private void clearFitment(){
		// Same rule for fitment: the title stays red only while a non-default row is selected.
		boolean isClear = false;
		if(fitmentList != null && fitmentList.size() > 0){
			for(int i=0;i<fitmentList.size();i++){
				if(fitmentList.get(i) != null && (1 == fitmentList.get(i).getState())){
					if(!"-1".equals(fitmentList.get(i).getId())){
						isClear = true;
						break;
					}
				}
			}
		}
		if(!isClear){
			tvFitment.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	private void clearMoreRent(){
		// Same rule for the rent-term title.
		boolean isClear = false;
		if(moreRentList != null && moreRentList.size() > 0){
			for(int i=0;i<moreRentList.size();i++){
				if(moreRentList.get(i) != null && (1 == moreRentList.get(i).getState())){
					if(!"-1".equals(moreRentList.get(i).getId())){
						isClear = true;
						break;
					}
				}
			}
		}
		if(!isClear){
			tvFindHouseMoreRent.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	private void clearMorePay(){
		// Same rule for the pay-method title.
		boolean isClear = false;
		if(morePayList != null && morePayList.size() > 0){
			for(int i=0;i<morePayList.size();i++){
				if(morePayList.get(i) != null && (1 == morePayList.get(i).getState())){
					if(!"-1".equals(morePayList.get(i).getId())){
						isClear = true;
						break;
					}
				}
			}
		}
		if(!isClear){
			tvFindHouseMorePay.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	private void clearSort(){
		// Sort differs only in its default id: "0" counts as no choice, not "-1".
		boolean isClear = false;
		if(sortList != null && sortList.size() > 0){
			for(int i=0;i<sortList.size();i++){
				if(sortList.get(i) != null && (1 == sortList.get(i).getState())){
					if(!"0".equals(sortList.get(i).getId())){
						isClear = true;
						break;
					}
				}
			}
		}
		if(!isClear){
			tvSort.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	private void reset() {
		// Turns every more-panel title black, then clears state 1 from every row, default rows
		// included, so afterwards no row in these lists is marked.
		tvHouseType.setTextColor(getResources().getColor(R.color.black_1));
		tvFitment.setTextColor(getResources().getColor(R.color.black_1));
		tvFindHouseMoreRent.setTextColor(getResources().getColor(R.color.black_1));
		tvFindHouseMorePay.setTextColor(getResources().getColor(R.color.black_1));
		tvSort.setTextColor(getResources().getColor(R.color.black_1));
		if(houseTypeList != null && houseTypeList.size() > 0){
			for(int i=0;i<houseTypeList.size();i++){
				HouseCommTypeDataBean bean = houseTypeList.get(i);
				if(bean != null){
					if(1 == bean.getState()){
						bean.setState(0);
						houseTypeList.set(i, bean);
					}
				}
			}
			houseTypeAdapter.notifyDataSetChanged();
		}
		if(fitmentList != null && fitmentList.size() > 0){
			for(int i=0;i<fitmentList.size();i++){
				HouseCommTypeDataBean bean = fitmentList.get(i);
				if(bean != null){
					if(1 == bean.getState()){
						bean.setState(0);
						fitmentList.set(i, bean);
					}
				}
			}
			fitmentAdapter.notifyDataSetChanged();
		}
		if(moreRentList != null && moreRentList.size() > 0){
			for(int i=0;i<moreRentList.size();i++){
				HouseCommTypeDataBean bean = moreRentList.get(i);
				if(bean != null){
					if(1 == bean.getState()){
						bean.setState(0);
						moreRentList.set(i, bean);
					}
				}
			}
			moreRentAdapter.notifyDataSetChanged();
		}
		if(morePayList != null && morePayList.size() > 0){
			for(int i=0;i<morePayList.size();i++){
				HouseCommTypeDataBean bean = morePayList.get(i);
				if(bean != null){
					if(1 == bean.getState()){
						bean.setState(0);
						morePayList.set(i, bean);
					}
				}
			}
			morePayAdapter.notifyDataSetChanged();
		}
		if(sortList != null && sortList.size() > 0){
			for(int i=0;i<sortList.size();i++){
				HouseCommTypeDataBean bean = sortList.get(i);
				if(bean != null){
					if(1 == bean.getState()){
						bean.setState(0);
						sortList.set(i, bean);
					}
				}
			}
			sortAdapter.notifyDataSetChanged();
		}
		// Clears all more-panel filters. fil_sort becomes an empty string here, not the initial
		// "0".
		fil_house_type = "";
		fil_fitment = "";
		fil_more_rent = "";
		fil_more_pay = "";
		fil_sort = "";
	}
	
	/**
	 * 定位相关
	 */
	private void initLocation(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		// The built-in zoom buttons are hidden; zooming is by gesture only.
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		//定位图标
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_local);
		
		// Only the finish callback acts, so each completed pan or zoom causes one request rather
		// than one per frame.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus status) {
			}

			public void onMapStatusChangeFinish(MapStatus status) {
				// 更新地图数据
				updateMapState(status);
			}// end onMapStatusChangeFinish

			public void onMapStatusChange(MapStatus status) {
			}// end onMapStatusChange
		});// end setOnMapStatusChangeListener
	}
	
	/**
	 * 移动地图
	 */
	private void moveMap(){
		// 中心点坐标
		cenpt = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);	
		// The location marker's zIndex of 10000000 lies outside any buildList index, so the marker
		// click handler ignores it. Each call adds one more such marker; older ones stay until
		// initOverlay clears the map.
		OverlayOptions ooA = new MarkerOptions().position(cenpt).icon(mCurrentMarker)
				.zIndex(10000000).draggable(false);
		mBaiduMap.addOverlay(ooA);
	}
	
	/**
	 * 设置当前经纬度
	 */
	private void setLatLng(String areaId){
		// An empty id leaves the centre unchanged. The database pair is read as [lat, lng], and
		// the map moves only when exactly two non-empty values come back.
		if(!TextUtils.isEmpty(areaId)){
			String[] latLng = SQLite.getCityLatLng(this, areaId);
			if(latLng != null && latLng.length == 2){
				if(!TextUtils.isEmpty(latLng[0]) && !TextUtils.isEmpty(latLng[1])){
					latitude = latLng[0];
					longitude = latLng[1];
					moveMap();
				}
			}
		}
	}
	
	/**
	 * 百度地图监听器
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the blue location dot and the stored centre, but starts no request; the
		 * next getData uses the new coordinates.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius and direction is fixed at 0.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			longitude = String.valueOf(location.getLongitude());
			latitude = String.valueOf(location.getLatitude());
			
			if (isFirstLoc) {
				isFirstLoc = false;
				// The first fix only pans to the device position, keeping the current zoom.
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}
		}

		/**
		 * Left empty; only onReceiveLocation handles callbacks.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}// end MyLocationListenner
	
	//地图状态改变监听器
	private void updateMapState(MapStatus status){
		
		// The centre the user moved to becomes the query centre, and the new zoom sets the search
		// distance. cenpt is not updated, so the location marker keeps its place.
		LatLng mCenterLatLng = status.target;
		double lat = mCenterLatLng.latitude;
		double lng = mCenterLatLng.longitude;

		latitude = String.valueOf(lat);
		longitude = String.valueOf(lng);
		isShow = false;
		getData(status.zoom);
	}
	
	private void getAreaList(){
		// With no city id the district list keeps its previous contents.
		if(!TextUtils.isEmpty(cityId)){
			if(areaList != null){
				areaList.clear();
			}
			// The list is replaced with the selected city's districts and handed to the adapter,
			// so the click handlers and the adapter refer to the same list.
			areaList = SQLite.getAreaList(MapFindHouseActivity.this, cityId, true);
			areaAdapter.setListData(areaList);
			areaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取地图数据
	 */
	private void getData(float zoomLevel) {
		RequestParams params = new RequestParams();
		// Every filter is sent even when empty; an empty string is how a filter is switched off.
		params.put("cityID", cityId);
		params.put("type", fil_house);
		params.put("districtID",fil_area);
		params.put("areaID",fil_business);
		params.put("minPrice",fil_money_min);
		params.put("maxPrice",fil_money_max);
		params.put("room",	fil_house_type);	
		params.put("decorate",fil_fitment);
		params.put("term",fil_more_rent);
		params.put("payMethod",fil_more_pay);
		params.put("order",fil_sort);
		
		// The float zoom is truncated before conversion to a distance; for example a zoom of 12.7
		// is sent as level 12.
		params.put("distance", CommonUtils.getMapZoom((int) zoomLevel)); 
		params.put("lng", longitude);
		params.put("lat", latitude);
		params.put("sex", fil_sex);

		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		// The flag is copied into a final local so the callbacks close only a dialog this request
		// opened.
		final boolean show = isShow;
		if (show) {
			client.showProgressDialog();
		}
		client.post(HttpRequestAddress.HOUSE_LIST, params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,Header[] headers, String response) {
				try {
					// An error reply is handled by HttpRequestResult, closes the dialog and
					// returns before any parsing, so the markers stay as they were.
					if (HttpRequestResult.isError(response)) {
						HttpRequestResult.parseError(MapFindHouseActivity.this, response);
						if (show) {
							client.closeProgressDialog();
						}
						return;
					}
					MapFindHouseBean bean = JSON.parseObject(response,MapFindHouseBean.class);
					if (null != bean) {
						int code = bean.getStatus();
						// Every answer replaces the markers, so a filter with no buildings (an
						// empty list, or no data) clears the previous ones.
						if (HttpRequestResult.SUCCESS == code || HttpRequestResult.NO_DATA == code) {
							if(buildList != null){
								buildList.clear();
							}
							if(bean.getData() != null && bean.getData().size() > 0){
								buildList.addAll(bean.getData());
							}
							initOverlay();
						}
						// NO_DATA also shows the server's message, after the markers have been
						// cleared above.
						if (HttpRequestResult.SUCCESS != code) {
							CommonUtils.showToast(MapFindHouseActivity.this,bean.getMessage());
						}
					} else {
						CommonUtils.showToast(MapFindHouseActivity.this,getString(R.string.server_error));
					}
				} catch (Exception e) {
					CommonUtils.showToast(MapFindHouseActivity.this,getString(R.string.server_error));
				}
				// The dialog is closed if this request showed one, even when a map gesture has
				// set isShow to false since.
				if (show) {
					client.closeProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String response, Throwable error) {
				// On a network failure the markers stay as they were and HttpRequestResult reports
				// the error.
				if (show) {
					client.closeProgressDialog();
				}
				HttpRequestResult.onError(MapFindHouseActivity.this,statusCode,response, error);
			}
		});
	}
	
	/**
	 * 根据筛选按钮位置设置三角指示的位置
	 */
	private void setTriangleLocat(int i, TextView textView) {
		// The first entry of the returned array is used as the screen width.
		int[] screen = CommonUtils.getScreenSize(this);
		int w = screen[0];
		// The screen width is split into four equal columns, and the triangle is centred on
		// column i, then shifted left by 30 px. For example, a width of 1080 with i = 1 gives 270
		// * 1.5 - 30 = 375.
		int left = (int) ((w / 4.0) * (i + 0.5)) - 30;
		
		// The more popup's triangle sits in a RelativeLayout and the others in LinearLayouts. Each
		// cast must match the parent in the popup layout, or it throws ClassCastException.
		if(3 == i){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
			params.leftMargin = left;
			textView.setLayoutParams(params);
		}else{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
			params.leftMargin = left;
			textView.setLayoutParams(params);
		}
	}
	
	/**
	 * 显示地图点
	 */
	private void initOverlay() {
		// Removes every overlay, the earlier building markers and any location markers from
		// moveMap included, then draws the location marker again at cenpt.
		mBaiduMap.clear();
		
		// 当前位置标记
		OverlayOptions ooA = new MarkerOptions().position(cenpt).icon(mCurrentMarker)
				.zIndex(10000000).draggable(false);
		mBaiduMap.addOverlay(ooA);
		
		if(buildList != null && buildList.size() > 0){
			for(int i=0;i<buildList.size();i++){
				// A building with an empty latitude or longitude gets no marker, but the index i
				// still counts it, so zIndex values keep matching buildList positions.
				if(!TextUtils.isEmpty(buildList.get(i).getLat()) && !TextUtils.isEmpty(buildList.get(i).getLng())){
					// 定义Maker坐标点
					LatLng buildLatLng = new LatLng(Double.valueOf(buildList.get(i).getLat()), Double.valueOf(buildList.get(i).getLng()));
					//自定义气泡
					TextView textView = new TextView(this);
					textView.setTextColor(getResources().getColor(R.color.white));
					textView.setTextSize(16);
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
					textView.setPadding(10, 10, 10, 10);
					// The bubble text is the tao_1 format string filled with the building's house
					// count; the view is then turned into a bitmap for the marker icon.
					textView.setText(String.format(getString(R.string.tao_1),buildList.get(i).getHouseCount()));
					textView.setBackgroundResource(R.drawable.icon_map_pop_bg);
					// 构建MarkerOption，用于在地图上添加Marker
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
					// zIndex i is what lets the click handler find this building in buildList.
					OverlayOptions options = new MarkerOptions().position(buildLatLng).icon(bitmap).zIndex(i);
					// 在地图上添加Marker，并显示
					mBaiduMap.addOverlay(options);
				}
			}
			// Set only when there are buildings. With an empty list the map is cleared, and the
			// listener from an earlier call stays in place.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(Marker marker) {
					boolean isChanged = false;
					// After one tap opens the details, further taps are ignored until onResume
					// clears isChange.
					if(!isChange){
						int position = marker.getZIndex();
						// 当前位置标记不对应任何楼盘
						if(position >= 0 && position < buildList.size()){
							Intent intent = new Intent(MapFindHouseActivity.this,BuildDetailActivity.class);
							intent.putExtra("id", buildList.get(position).getId());						
							intent.putExtra("houseNum", buildList.get(position).getHouseCount());
							intent.putExtra("housePrice", buildList.get(position).getFinalRentMoney());
							intent.putExtra("buildName", buildList.get(position).getBlockName());
							startActivity(intent);
							isChange = true;
							isChanged = true;
						}
					}
					// Returning true marks the click as handled only when a detail screen was
					// opened.
					return isChanged;
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// resultCode is not checked; any result for CODE that carries data resets the screen.
		if(requestCode == CODE && data != null){
			if(!TextUtils.isEmpty(data.getStringExtra("cityId"))){
				cityId = data.getStringExtra("cityId");
				// The new city's coordinates come from the database, as a [lat, lng] pair.
				String[] latLng = SQLite.getCityLatLng(MapFindHouseActivity.this, cityId);
				if(latLng != null && latLng.length == 2){
					if(!TextUtils.isEmpty(latLng[0]) && !TextUtils.isEmpty(latLng[1])){
						latitude = latLng[0];
						longitude = latLng[1];
					}
				}
			}
			if(!TextUtils.isEmpty(data.getStringExtra("cityName"))){
				cityName = data.getStringExtra("cityName");
				btnCity.setText(cityName);
				// Choosing the local city uses the device coordinates instead of the city's stored
				// centre.
				if(cityName.equals(ConstantUtils.localCityName)){
					longitude = ConstantUtils.lon + "";
					latitude = ConstantUtils.lat + "";
				}
				// The map only moves when a city name came back; with only an id, the new
				// coordinates are used by getData without re-centring the map.
				moveMap();
			}
			// Reloads the districts for the new cityId before the filters are cleared.
			getAreaList();
			// These defaults match the field initialisers. fil_house stays "2" and fil_sort goes
			// back to "0" here, but the reset() below then clears fil_sort to an empty string.
			fil_house = "2";
			fil_area = "";
			fil_business = "";
			fil_money_min = "";
			fil_money_max = "";
			fil_house_type = "";
			fil_fitment = "";
			fil_more_rent = "";
			fil_more_pay = "";
			fil_sort = "0";
			fil_sex = "";
			btnArea.setText(getString(R.string.area));
			// District, money and sex rows are all unmarked, and the labels return to their
			// defaults, so no choice from the old city stays shown.
			if(areaList != null && areaList.size() > 0){
				for(int i=0;i<areaList.size();i++){
					areaList.get(i).setState(0);
				}
			}
			// The area popup is put back on its district tab with the business list hidden, as if
			// it had never been opened.
			tvArea.setTextColor(getResources().getColor(R.color.login_red_text));
			tvNear.setTextColor(getResources().getColor(R.color.black_1));
			listViewPopAreaArea.setVisibility(View.VISIBLE);
			listViewPopAreaBussiness.setVisibility(View.GONE);
			listViewPopNear.setVisibility(View.GONE);
			tvFindHouseAreaLine.setVisibility(View.VISIBLE);
			btnMoney.setText(getString(R.string.rental));
			if(moneyList != null && moneyList.size() > 0){
				for(int i=0;i<moneyList.size();i++){
					moneyList.get(i).setState(0);
				}
				moneyAdapter.notifyDataSetChanged();
			}
			btnSex.setText(getString(R.string.sex_1));
			if(sexList != null && sexList.size() > 0){
				for(int i=0;i<sexList.size();i++){
					sexList.get(i).setState(0);
				}
				sexAdapter.notifyDataSetChanged();
			}
			// Clears the more panel; the request then goes out with all filters empty, except type
			// "2".
			reset();
			getData(zoom);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu's MapView needs the activity lifecycle forwarded to it.
		mMapView.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Re-enables marker taps after returning from BuildDetailActivity.
		isChange = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses map rendering and closes the analytics page span opened in onResume.
		mMapView.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity's own teardown.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up and simply finishes the activity. Other keys fall through to
		// the superclass's onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
