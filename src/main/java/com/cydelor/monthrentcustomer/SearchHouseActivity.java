/*
 * Shows a searchable list of rental listings, either single houses or whole buildings, filtered
 * through four drop-down popups (area or nearby distance, rent range, sex, and a "more" panel for
 * room type, fitment, rent term, payment method and sort order). Each popup writes its choice into
 * the fil_* string fields and marks the chosen row with state 1. Most choices then call fresh(),
 * which resets paging and calls getData() to post every filter to the house-list endpoint. The
 * "more" panel only refreshes on Confirm. The response either replaces or extends houseList or
 * buildList, depending on fil_house and the page being loaded. Views must be built by initViews()
 * before initValues() and the popup initialisers touch them.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.AreaAdapter;
import com.cydelor.monthrentcustomer.adapter.BuildAdapter;
import com.cydelor.monthrentcustomer.adapter.FiltrateAdapter;
import com.cydelor.monthrentcustomer.adapter.HouseAdapter;
import com.cydelor.monthrentcustomer.bean.CityDataBean;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseBean;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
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
 * Acts as the pull listener for both XListViews; the id passed back (0 for houses, 1 for
 * buildings) is ignored, and the list in use is chosen from fil_house instead.
 */
public class SearchHouseActivity extends Activity implements XListView.IXListViewListener {
	
	/**
	 * Page name reported to the analytics agent in onResume and onPause, so both calls must use
	 * the same string.
	 */
	private final String mPageName = "SearchHouseActivity";
	
	private Button btnBack = null;
	private EditText etSearch = null;
	private Button btnSearch = null;
	
	private Button btnSex = null;
	private Button btnArea = null;
	private Button btnMoney = null;
	private Button btnMore = null;
	
	private XListView lvSearchHouse = null;
	/**
	 * Rows of the house list. The adapter holds this same instance, so getData fills it with
	 * clear() and addAll() rather than by assigning a new list.
	 */
	private List<FindHouseHouseDataBean> houseList = new ArrayList<FindHouseHouseDataBean>();
	private HouseAdapter houseAdapter = null;
	
	private XListView lvSearchBuild = null;
	/**
	 * Rows of the building list, kept in place the same way as houseList so buildAdapter sees
	 * every change.
	 */
	private List<FindHouseHouseDataBean> buildList = new ArrayList<FindHouseHouseDataBean>();
	private BuildAdapter buildAdapter = null;
	
	private View areaView = null;
	private LinearLayout layoutPopArea = null;
	private TextView tvArea = null;
	private TextView tvNear = null;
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
	 * The one popup currently shown, or the last one shown. showPopView replaces it, and closePop
	 * dismisses it without clearing the field.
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
	 * District name saved when a district row is picked, so choosing the business row with id "-1"
	 * can put the district name back on the area button.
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
	 * "1" selects the house list and "2" the building list; it is sent as the "type" parameter and
	 * decides which list getData fills and which list's pull state it changes.
	 */
	private String fil_house = "1";
	/**
	 * Every filter below holds the id the server expects, or an empty string for no filter;
	 * getData sends all of them on each request, empty or not.
	 */
	private String fil_area = "";
	private String fil_business = "";
	private String fil_money_min = "";
	private String fil_money_max = "";
	private String fil_house_type = "";
	private String fil_fitment = "";
	private String fil_more_rent = "";
	private String fil_more_pay = "";
	private String fil_sex = "";
	/**
	 * Sort id sent as "order"; "0" is the value the sort header check treats as no sort chosen.
	 */
	private String fil_sort = "0";
	/**
	 * Distance id from the nearby popup. When it is non-empty, getData adds the stored longitude
	 * and latitude; area and distance filters clear each other.
	 */
	private String fil_distance = "";
	
	/**
	 * Rows asked for per page; the end-of-list check in getData compares against it.
	 */
	private int pageSize = 10;
	/**
	 * Next page to ask the server for. fresh() sets it to 1, and a successful non-empty response
	 * moves it up by one.
	 */
	private int pageIndex = 1;
	/**
	 * REFRESH or LOADMORE, set by fresh() and onLoadMore() before each request and read when the
	 * response comes back.
	 */
	private String pull = ConstantUtils.REFRESH;
	
	private TextView tvSexTriangle = null;
	private TextView tvAreaTriangle = null;
	private TextView tvMoneyTriangle = null;
	private TextView tvMoreTriangle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_house);
		ComponentsManager.getComponentManager().pushComponent(SearchHouseActivity.this);
		// initViews must run first because initValues and the popup initialisers use the list
		// views and buttons it looks up.
		initViews();
		initValues();

		// 初始化区域popupWindow
		initAreaView();
		// 初始化费用popupWindow
		initMoneyView();
		// 初始化性别popupWindow
		initSexView();
		// 初始化更多popupWindow
		initMoreView();
	}

	/**
	 * Picks house or building mode from the "type" extra. "1" gives houses, and any other
	 * non-empty value gives buildings. When the extra is missing or empty, fil_house keeps its
	 * default "1" and the list visibility set by the layout is left alone.
	 */
	private void initValues() {
		Intent intent = getIntent();
		if (null != intent) {
			if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
				if ("1".equals(intent.getStringExtra("type"))) {
					fil_house = "1";
					lvSearchHouse.setVisibility(View.VISIBLE);
					lvSearchBuild.setVisibility(View.GONE);
				}else {
					fil_house = "2";
					lvSearchHouse.setVisibility(View.GONE);
					lvSearchBuild.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Looks up the search bar, the four filter buttons and both pull-to-refresh lists, binds each
	 * list to its adapter and row-click handler, and routes every button to the shared click
	 * listener.
	 */
	private void initViews() {
		btnBack = (Button) findViewById(R.id.btnBack);
		
		etSearch = (EditText) findViewById(R.id.etSearch);
		
		btnSearch = (Button) findViewById(R.id.btnSearch);
		
		btnSex = (Button) findViewById(R.id.btnSex);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnMoney = (Button) findViewById(R.id.btnMoney);
		btnMore = (Button) findViewById(R.id.btnMore);
		
		lvSearchHouse = (XListView) findViewById(R.id.lvSearchHouse);
		lvSearchHouse.setPullLoadEnable(true);
        lvSearchHouse.setPullRefreshEnable(true);
        lvSearchHouse.setRefreshTime();
        // Both lists allow pull-to-refresh and pull-to-load; fresh() re-enables loading, and
        // getData turns it off when the last page arrives.
        lvSearchHouse.setXListViewListener(this, 0);
		
        lvSearchBuild = (XListView) findViewById(R.id.lvSearchBuild);
        lvSearchBuild.setPullLoadEnable(true);
        lvSearchBuild.setPullRefreshEnable(true);
        lvSearchBuild.setRefreshTime();
        lvSearchBuild.setXListViewListener(this, 1);
        
        houseAdapter = new HouseAdapter(SearchHouseActivity.this, houseList);
        lvSearchHouse.setAdapter(houseAdapter);
        lvSearchHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Optional text fields default to an empty string, so the detail screen always
				// gets a non-null extra even when the server left a name blank.
				String buildName = "";
				String houseNum = "";
				String areaName = "";
				String businessName = "";
				// The handler reads row position - 1, so position 1 maps to houseList.get(0);
				// taking the position as a direct index would shift every row by one.
				if (!TextUtils.isEmpty(houseList.get(position - 1).getBlockName())) {
					buildName = houseList.get(position - 1).getBlockName();
				}
				if (!TextUtils.isEmpty(houseList.get(position - 1).getHouseNum())) {
					houseNum = houseList.get(position - 1).getHouseNum();
				}
				if (!TextUtils.isEmpty(houseList.get(position - 1).getDistrictName())) {
					areaName = houseList.get(position - 1).getDistrictName();
				}
				if (!TextUtils.isEmpty(houseList.get(position - 1).getAreaName())) {
					businessName = houseList.get(position - 1).getAreaName();
				}
				Intent intent = new Intent(SearchHouseActivity.this, HouseDetailActivity.class);
				intent.putExtra("id", houseList.get(position - 1).getId());
				intent.putExtra("buildName", buildName);
				intent.putExtra("houseNum", houseNum);
				intent.putExtra("areaName", areaName);
				intent.putExtra("businessName", businessName);
				intent.putExtra("money", houseList.get(position - 1).getFinalRentMoney());
				// Only the first image's path is passed. A null or empty image list, a null first
				// entry or a blank path all send "".
				if (null != houseList.get(position - 1).getImg() && 0 < houseList.get(position - 1).getImg().size() && null != houseList.get(position - 1).getImg().get(0) && !TextUtils.isEmpty(houseList.get(position - 1).getImg().get(0).getPath())) {
					intent.putExtra("img", houseList.get(position - 1).getImg().get(0).getPath());
				}else {
					intent.putExtra("img", "");
				}
				startActivity(intent);
			}
        	
		});
        
        buildAdapter = new BuildAdapter(SearchHouseActivity.this, buildList);
        lvSearchBuild.setAdapter(buildAdapter);
        lvSearchBuild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Building rows pass id, house count, final rent and block name unchanged, with no
				// empty-string defaults, and use the same position - 1 offset as the house list.
				Intent intent = new Intent(SearchHouseActivity.this, BuildDetailActivity.class);
				intent.putExtra("id", buildList.get(position - 1).getId());
				intent.putExtra("houseNum", buildList.get(position - 1).getHouseCount());
				intent.putExtra("housePrice", buildList.get(position - 1).getFinalRentMoney());
				intent.putExtra("buildName", buildList.get(position - 1).getBlockName());
				startActivity(intent);
			}
        	
		});
        
        btnBack.setOnClickListener(listener);
        btnSearch.setOnClickListener(listener);
        btnSex.setOnClickListener(listener);
        btnArea.setOnClickListener(listener);
        btnMoney.setOnClickListener(listener);
        btnMore.setOnClickListener(listener);
	}
	
	/**
	 * Builds the sex popup from the sex_array resource. A row click stores the row id in fil_sex,
	 * puts the row title on the sex button and refreshes at once.
	 */
	private void initSexView() {
		sexView = getLayoutInflater().inflate(R.layout.pop_find_house_sex, null);
		layoutPopSex = (LinearLayout) sexView.findViewById(R.id.layoutPopFindHouseSex);
		listViewPopFindHouseSex = (ListView) sexView.findViewById(R.id.listViewPopFindHouseSex);
		sexList = CommonUtils.getFiltrate(SearchHouseActivity.this, getResources().getStringArray(R.array.sex_array));
		sexAdapter = new FiltrateAdapter(SearchHouseActivity.this, sexList);
		
		tvSexTriangle = (TextView) sexView.findViewById(R.id.tvFindHouseSexTriangle);
		
		listViewPopFindHouseSex.setAdapter(sexAdapter);
		listViewPopFindHouseSex.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				closePop();
				btnSex.setText(sexList.get(position).getTitle());
				// Marks only the clicked row with state 1 and all others with 0; the adapter
				// redraws from these states after notifyDataSetChanged.
				for (int i = 0; i < sexList.size(); i++) {
					HouseCommTypeDataBean dataBean = sexList.get(i);
					if (null != dataBean) {
						if (i == position) {
							dataBean.setState(1);
							fil_sex = dataBean.getId();
						}else {
							dataBean.setState(0);
						}
						sexList.set(i, dataBean);
					}
				}
				sexAdapter.notifyDataSetChanged();
				fresh();
			}
			
		});
		
		// The popup's outer layout closes the popup when tapped, through the listener's
		// layoutPopFindHouseSex case.
		layoutPopSex.setOnClickListener(listener);
	}
	
	/**
	 * Builds the area popup, which has two tabs. The district tab leads to a business-area list
	 * loaded from SQLite, and the nearby tab holds distance choices. A district and a distance
	 * never stay set together, since each selection path clears the other's fields.
	 */
	private void initAreaView() {
		areaView = LayoutInflater.from(SearchHouseActivity.this).inflate(R.layout.pop_find_house_area, null);
		layoutPopArea = (LinearLayout) areaView.findViewById(R.id.layoutPopFindHouseArea);
		tvArea = (TextView) areaView.findViewById(R.id.tvFindHouseArea);
		tvNear = (TextView) areaView.findViewById(R.id.tvFindHouseNear);
		listViewPopAreaArea = (ListView) areaView.findViewById(R.id.listViewPopFindHouseAreaArea);
		listViewPopAreaBussiness = (ListView) areaView.findViewById(R.id.listViewPopFindHouseAreaBussiness);
		listViewPopNear = (ListView) areaView.findViewById(R.id.listViewPopFindHouseNear);
		
		tvAreaTriangle = (TextView) areaView.findViewById(R.id.tvFindHouseAreaTriangle);
		tvFindHouseAreaLine = (TextView) areaView.findViewById(R.id.tvFindHouseAreaLine);
		
		// The adapter must exist before getAreaList runs, because getAreaList hands the loaded
		// list to it.
		areaAdapter = new AreaAdapter(SearchHouseActivity.this);
		getAreaList();
		listViewPopAreaArea.setAdapter(areaAdapter);
		
		businessAdapter = new AreaAdapter(SearchHouseActivity.this);
		listViewPopAreaBussiness.setAdapter(businessAdapter);

		nearList = CommonUtils.getFiltrateNear(SearchHouseActivity.this);
		nearAdapter = new FiltrateAdapter(SearchHouseActivity.this, nearList);
		listViewPopNear.setAdapter(nearAdapter);
		
		listViewPopAreaArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row states are updated before the id check, so the picked district stays
				// highlighted whether it is the "-1" row or a real district.
				for (int i = 0; i < areaList.size(); i++) {
					CityDataBean cityDataBean = areaList.get(i);
					if (cityDataBean != null) {
						if (i == position) {
							cityDataBean.setState(1);
						}else {
							cityDataBean.setState(0);	
						}
						areaList.set(i, cityDataBean);
					}
				}
				// The district row with id "-1" clears every location filter (district, business
				// and distance), resets the button label and refreshes. Any other district only
				// loads its business areas and waits for a second pick before fetching.
				if ("-1".equals(areaList.get(position).getId())) {
					closePop();
					btnArea.setText(getString(R.string.area));
					fil_area = "";
					fil_business = "";
					fil_distance = "";
					fresh();
				}else {
					// The old business list is cleared and then replaced by a new list from
					// SQLite, which is handed to the adapter with setListData so the adapter
					// follows the new instance.
					if (null != businessList) {
						businessList.clear();
					}
					businessList = SQLite.getBusinessList(SearchHouseActivity.this, areaList.get(position).getId(), true);
					businessAdapter.setListData(businessList);
					businessAdapter.notifyDataSetChanged();
					// Only the district id is stored here; fil_business keeps its old value until
					// a business row is picked.
					fil_area = areaList.get(position).getId();
					areaName = areaList.get(position).getName();
					listViewPopAreaBussiness.setVisibility(View.VISIBLE);
				}
				areaAdapter.notifyDataSetChanged();
			}
        	
        });
		
		listViewPopAreaBussiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				closePop();
				for (int i = 0; i < businessList.size(); i++) {
					CityDataBean cityDataBean = businessList.get(i);
					if (cityDataBean != null) {
						if (i == position) {
							cityDataBean.setState(1);
						}else {
							cityDataBean.setState(0);	
						}
						businessList.set(i, cityDataBean);
					}
				}
				// The business row with id "-1" means the whole district. The button shows the
				// saved district name and only the business filter is emptied. The district stays
				// in fil_area.
				if ("-1".equals(businessList.get(position).getId())) {
					btnArea.setText(areaName);
					fil_business = "";
				}else {
					btnArea.setText(businessList.get(position).getName());
					fil_business = businessList.get(position).getId();
				}
				businessAdapter.notifyDataSetChanged();
				// Picking a business area drops any distance filter, so the request is by location
				// only.
				fil_distance = "";
				fresh();
			}
        	
        });
		
		listViewPopNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				closePop();
				for (int i = 0; i < nearList.size(); i++) {
					HouseCommTypeDataBean commTypeDataBean = nearList.get(i);
					if (commTypeDataBean != null) {
						if (i == position) {
							commTypeDataBean.setState(1);
						}else {
							commTypeDataBean.setState(0);	
						}
						nearList.set(i, commTypeDataBean);
						// notifyDataSetChanged runs once per non-null row inside the loop; one
						// call after the loop would redraw the same way.
						nearAdapter.notifyDataSetChanged();
					}
				}
				// "-1" removes the distance filter and restores the default area label; any other
				// row sends its id as the distance and shows its title.
				if ("-1".equals(nearList.get(position).getId())) {
					btnArea.setText(getString(R.string.area));
					fil_distance = "";
				}else {
					btnArea.setText(nearList.get(position).getTitle());
					fil_distance = nearList.get(position).getId();
				}
				// A distance choice always drops the district and business filters, whichever row
				// was picked.
				fil_area = "";
				fil_business = "";
				fresh();
			}
        	
		});
		
		layoutPopArea.setOnClickListener(listener);
		tvArea.setOnClickListener(listener);
		tvNear.setOnClickListener(listener);
	}
	
	/**
	 * Builds the rent popup. A row with id "-1" clears both price bounds. Any other row copies its
	 * own min and max strings into the two price filters and puts its title on the button. The
	 * list then refreshes.
	 */
	private void initMoneyView() {
		moneyView = LayoutInflater.from(SearchHouseActivity.this).inflate(R.layout.pop_find_house_money, null);
		layoutPopMoney = (LinearLayout) moneyView.findViewById(R.id.layoutPopFindHouseMoney);
		listViewPopMoney = (ListView) moneyView.findViewById(R.id.listViewPopFindHouseMoney);
		
		tvMoneyTriangle = (TextView) moneyView.findViewById(R.id.tvFindHouseMoneyTriangle);
		
		moneyList = CommonUtils.getFiltrateMoney(SearchHouseActivity.this);
		moneyAdapter = new FiltrateAdapter(SearchHouseActivity.this, moneyList);
		listViewPopMoney.setAdapter(moneyAdapter);
		
		listViewPopMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				closePop();
				if ("-1".equals(moneyList.get(position).getId())) {
					btnMoney.setText(getString(R.string.rental));
					fil_money_min = "";
					fil_money_max = "";
				}else {
					btnMoney.setText(moneyList.get(position).getTitle());
					fil_money_min = moneyList.get(position).getMin();
					fil_money_max = moneyList.get(position).getMax();
				}
				for (int i = 0; i < moneyList.size(); i++) {
					HouseCommTypeDataBean commTypeDataBean = moneyList.get(i);
					if (commTypeDataBean != null) {
						if (i == position) {
							commTypeDataBean.setState(1);
						}else {
							commTypeDataBean.setState(0);	
						}
						moneyList.set(i, commTypeDataBean);
					}
				}
				moneyAdapter.notifyDataSetChanged();
				fresh();
			}
        	
        });
		
		layoutPopMoney.setOnClickListener(listener);
	}
	
	/**
	 * Builds the "more" panel with five tabs: room type, fitment, rent term, payment method and
	 * sort. Row clicks in these tabs only store the id and the highlight. Nothing is fetched until
	 * Confirm, and Reset clears them without fetching.
	 */
	private void initMoreView() {
		moreView = LayoutInflater.from(SearchHouseActivity.this).inflate(R.layout.pop_find_house_more, null);
		layoutPopHouseType = (RelativeLayout) moreView.findViewById(R.id.layoutPopHouseType);
		tvHouseType = (TextView) moreView.findViewById(R.id.tvFindHouseHouseType);
		tvFitment = (TextView) moreView.findViewById(R.id.tvFindHouseFitment);
		tvFindHouseMoreRent = (TextView) moreView.findViewById(R.id.tvFindHouseMoreRent);
		tvFindHouseMorePay = (TextView) moreView.findViewById(R.id.tvFindHouseMorePay);
		tvSort = (TextView) moreView.findViewById(R.id.tvFindHouseSort);
		listViewPopMoreHouseType = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreHouseType);
		listViewPopMoreFitment  = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreFitment);
		listViewPopFindHouseMoreRent = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreRent);
		listViewPopFindHouseMorePay = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMorePay);
		listViewPopMoreSort = (ListView) moreView.findViewById(R.id.listViewPopFindHouseMoreSort);
		btnFindHouseReset = (Button) moreView.findViewById(R.id.btnFindHouseReset);
		btnFindHouseConfirm = (Button) moreView.findViewById(R.id.btnFindHouseConfirm);
		
		tvMoreTriangle = (TextView) moreView.findViewById(R.id.tvFindHouseMoreTriangle);
		
		// Room-type choices come from the local SQLite store rather than from a string resource,
		// unlike the other tabs in this panel.
		houseTypeList = SQLite.getHouseType(SearchHouseActivity.this, "10", true);
		houseTypeAdapter = new FiltrateAdapter(SearchHouseActivity.this, houseTypeList);
		listViewPopMoreHouseType.setAdapter(houseTypeAdapter);
		listViewPopMoreHouseType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Sets the highlight and the filter in one pass. The clicked row's id becomes
				// fil_house_type, with "-1" mapped to an empty string.
				for (int i = 0; i < houseTypeList.size(); i++) {
					HouseCommTypeDataBean houseTypeDataBean = houseTypeList.get(i);
					if (null != houseTypeDataBean) {
						if (i == position) {
							houseTypeDataBean.setState(1);
							if ("-1".equals(houseTypeList.get(i).getId())) {
								fil_house_type = "";
							} else {
								fil_house_type = houseTypeList.get(i).getId();
							}
						}else {
							houseTypeDataBean.setState(0);
						}
						houseTypeList.set(i, houseTypeDataBean);
					}
				}
				houseTypeAdapter.notifyDataSetChanged();
			}
			
		});
		
		// Fitment works like room type: a "-1" row clears fil_fitment and any other row stores its
		// id, with no request until Confirm.
		fitmentList = CommonUtils.getFiltrateFitment(SearchHouseActivity.this);
		fitmentAdapter = new FiltrateAdapter(SearchHouseActivity.this, fitmentList);
		listViewPopMoreFitment.setAdapter(fitmentAdapter);
		listViewPopMoreFitment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				for (int i = 0; i < fitmentList.size(); i++) {
					HouseCommTypeDataBean houseTypeDataBean = fitmentList.get(i);
					if (null != houseTypeDataBean) {
						if (i == position) {
							houseTypeDataBean.setState(1);
							if ("-1".equals(fitmentList.get(i).getId())) {
								fil_fitment = "";
							} else {
								fil_fitment = fitmentList.get(i).getId();
							}
						}else {
							houseTypeDataBean.setState(0);
						}
						fitmentList.set(i, houseTypeDataBean);
					}
				}
				fitmentAdapter.notifyDataSetChanged();
			}
        	
        });
		
		// Rent-term rows come from month_array; the picked id goes into fil_more_rent, sent as
		// "term".
		moreRentList = CommonUtils.getFiltrate(SearchHouseActivity.this, getResources().getStringArray(R.array.month_array));
		moreRentAdapter = new FiltrateAdapter(SearchHouseActivity.this, moreRentList);
		listViewPopFindHouseMoreRent.setAdapter(moreRentAdapter);
		listViewPopFindHouseMoreRent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				for (int i = 0; i < moreRentList.size(); i++) {
					HouseCommTypeDataBean moreRentDataBean = moreRentList.get(i);
					if (null != moreRentDataBean) {
						if (i == position) {
							moreRentDataBean.setState(1);
							if ("-1".equals(moreRentList.get(i).getId())) {
								fil_more_rent = "";
							} else {
								fil_more_rent = moreRentList.get(i).getId();
							}
						}else {
							moreRentDataBean.setState(0);
						}
						moreRentList.set(i, moreRentDataBean);
					}
				}
				moreRentAdapter.notifyDataSetChanged();
			}
        	
        });
		
		// Payment rows come from pay_array; the picked id goes into fil_more_pay, sent as
		// "payMethod".
		morePayList = CommonUtils.getFiltrate(SearchHouseActivity.this, getResources().getStringArray(R.array.pay_array));
		morePayAdapter = new FiltrateAdapter(SearchHouseActivity.this, morePayList);
		listViewPopFindHouseMorePay.setAdapter(morePayAdapter);
		listViewPopFindHouseMorePay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				for (int i = 0; i < morePayList.size(); i++) {
					HouseCommTypeDataBean morePayDataBean = morePayList.get(i);
					if (null != morePayDataBean) {
						if (i == position) {
							morePayDataBean.setState(1);
							if ("-1".equals(morePayList.get(i).getId())) {
								fil_more_pay = "";
							} else {
								fil_more_pay = morePayList.get(i).getId();
							}
						}else {
							morePayDataBean.setState(0);
						}
						morePayList.set(i, morePayDataBean);
					}
				}
				morePayAdapter.notifyDataSetChanged();
			}
        	
        });
		
		// Sort has no "-1" mapping: the chosen row's id is stored as-is, which is why clearSort
		// treats id "0" rather than "-1" as nothing chosen.
		sortList = CommonUtils.getFiltrateSort(SearchHouseActivity.this);
		sortAdapter = new FiltrateAdapter(SearchHouseActivity.this, sortList);
		listViewPopMoreSort.setAdapter(sortAdapter);
		listViewPopMoreSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				for (int i = 0; i < sortList.size(); i++) {
					HouseCommTypeDataBean sortDataBean = sortList.get(i);
					if (null != sortDataBean) {
						if (i == position) {
							sortDataBean.setState(1);
							fil_sort = sortList.get(i).getId();
						}else {
							sortDataBean.setState(0);
						}
						sortList.set(i, sortDataBean);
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
	 * Dismisses any open popup first, so opening a second filter never stacks two windows.
	 */
	private void showPopView(View view, View local) {
		closePop();
		// Full-screen and focusable, dropped below the tapped button. The popup layouts' outer
		// views fill the rest of the screen, and a tap there closes the popup through the
		// listener.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT, true);
		pop.setOutsideTouchable(true);
		// An empty BitmapDrawable background is set with outside touch enabled so that touches
		// outside the window and the back key can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());	
		pop.showAsDropDown(local);
	}
	
	/**
	 * Safe to call before any popup has been shown, since pop starts null. After a dismiss the
	 * field still points at the old window.
	 */
	private void closePop() {
		if (pop != null) {
			pop.dismiss();
		} 
	}
	
	/**
	 * Called when a tab in the "more" popup is opened. It resets the header colour of the other
	 * tabs that have no real choice selected. Position 0 keeps house type; 1 keeps rent; 2 keeps
	 * pay; 3 keeps sort; 4 keeps fitment.
	 */
	private void judgeMore(int position) {
		if (0 == position) {
			clearMoreRent();
			clearMorePay();
			clearSort();
			clearFitment();
		}else if (1 == position) {
			clearHouseType();
			clearMorePay();
			clearSort();
			clearFitment();
		}else if (2 == position) {
			clearHouseType();
			clearMoreRent();
			clearSort();
			clearFitment();
		}else if (3 == position) {
			clearHouseType();
			clearMoreRent();
			clearMorePay();
			clearFitment();
		}else if (4 == position) {
			clearHouseType();
			clearMoreRent();
			clearMorePay();
			clearSort();
		}
	}
	
	/**
	 * Turns the room-type tab header back to black_1 unless one of its rows is selected with a
	 * real id (state 1 and id not "-1"). A header with a real choice stays red, which flags an
	 * active filter.
	 */
	private void clearHouseType() {
		boolean isClear = false;
		if (houseTypeList != null && houseTypeList.size() > 0) {
			for (int i = 0; i < houseTypeList.size(); i++) {
				if (null != houseTypeList.get(i)) {
					if (1 == houseTypeList.get(i).getState() && !"-1".equals(houseTypeList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvHouseType.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	/**
	 * Same colour rule as clearHouseType, applied to the fitment header and fitmentList.
	 */
	private void clearFitment() {
		boolean isClear = false;
		if (fitmentList != null && fitmentList.size() > 0) {
			for (int i = 0; i < fitmentList.size(); i++) {
				if (null != fitmentList.get(i)) {
					if (1 == fitmentList.get(i).getState() && !"-1".equals(fitmentList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvFitment.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	/**
	 * Same colour rule for the rent-term header; the loop stops at the first real selection it
	 * finds.
	 */
	private void clearMoreRent() {
		boolean isClear = false;
		if (moreRentList != null && moreRentList.size() > 0) {
			for (int i = 0; i < moreRentList.size(); i++) {
				if (null != moreRentList.get(i)) {
					if (1 == moreRentList.get(i).getState() && !"-1".equals(moreRentList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvFindHouseMoreRent.setTextColor(getResources().getColor(R.color.black_1));		
		}
	}
	
	/**
	 * Same colour rule for the payment header and morePayList.
	 */
	private void clearMorePay() {
		boolean isClear = false;
		if (morePayList != null && morePayList.size() > 0) {
			for (int i = 0; i < morePayList.size(); i++) {
				if (null != morePayList.get(i)) {
					if (1 == morePayList.get(i).getState() && !"-1".equals(morePayList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvFindHouseMorePay.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	private void clearSort() {
		boolean isClear = false;
		if (sortList != null && sortList.size() > 0) {
			for (int i = 0; i < sortList.size(); i++) {
				if (null != sortList.get(i)) {
					// For sort the "nothing chosen" id is "0", matching the default of fil_sort,
					// not the "-1" used by the other tabs.
					if (1 == sortList.get(i).getState() && !"0".equals(sortList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvSort.setTextColor(getResources().getColor(R.color.black_1));
		}
	}
	
	/**
	 * Clears the whole "more" panel: all five headers go back to black_1, every selected row
	 * returns to state 0 and the five filter fields are emptied. It neither closes the popup nor
	 * fetches; the next Confirm or any other refresh sends the cleared values.
	 */
	private void reset() {
		tvHouseType.setTextColor(getResources().getColor(R.color.black_1));
		tvFitment.setTextColor(getResources().getColor(R.color.black_1));
		tvFindHouseMoreRent.setTextColor(getResources().getColor(R.color.black_1));
		tvFindHouseMorePay.setTextColor(getResources().getColor(R.color.black_1));
		tvSort.setTextColor(getResources().getColor(R.color.black_1));
		
		// Only rows with state 1 are touched, and each adapter is notified once after its loop;
		// empty or null lists are skipped.
		if (houseTypeList != null && houseTypeList.size() > 0) {
			for (int i = 0; i < houseTypeList.size(); i++) {
				HouseCommTypeDataBean dataBean = houseTypeList.get(i);
				if (null != dataBean) {
					if (1 == dataBean.getState()) {
						dataBean.setState(0);
						houseTypeList.set(i, dataBean);
					}
				}
			}
			houseTypeAdapter.notifyDataSetChanged();
		}
		if (fitmentList != null && fitmentList.size() > 0) {
			for (int i = 0; i < fitmentList.size(); i++) {
				HouseCommTypeDataBean dataBean = fitmentList.get(i);
				if (null != dataBean) {
					if (1 == dataBean.getState()) {
						dataBean.setState(0);
						fitmentList.set(i, dataBean);
					}
				}
			}
			fitmentAdapter.notifyDataSetChanged();
		}
		if (moreRentList != null && moreRentList.size() > 0) {
			for (int i = 0; i < moreRentList.size(); i++) {
				HouseCommTypeDataBean dataBean = moreRentList.get(i);
				if (null != dataBean) {
					if (1 == dataBean.getState()) {
						dataBean.setState(0);
						moreRentList.set(i, dataBean);
					}
				}
			}
			moreRentAdapter.notifyDataSetChanged();
		}
		if (morePayList != null && morePayList.size() > 0) {
			for (int i = 0; i < morePayList.size(); i++) {
				HouseCommTypeDataBean dataBean = morePayList.get(i);
				if (null != dataBean) {
					if (1 == dataBean.getState()) {
						dataBean.setState(0);
						morePayList.set(i, dataBean);
					}
				}
			}
			morePayAdapter.notifyDataSetChanged();
		}
		if (sortList != null && sortList.size() > 0) {
			for (int i = 0; i < sortList.size(); i++) {
				HouseCommTypeDataBean dataBean = sortList.get(i);
				if (null != dataBean) {
					if (1 == dataBean.getState()) {
						dataBean.setState(0);
						sortList.set(i, dataBean);
					}
				}
			}
			sortAdapter.notifyDataSetChanged();
		}
		
		fil_house_type = "";
		fil_fitment = "";
		fil_more_rent = "";
		fil_more_pay = "";
		fil_sort = "";
	}
	
	/**
	 * Loads the districts of the current city from SQLite into areaAdapter. With no city id
	 * nothing is loaded, and the district list stays empty.
	 */
	private void getAreaList() {
		if (!TextUtils.isEmpty(ConstantUtils.cityId)) {
			if (null != areaList) {
				areaList.clear();
			}
			areaList = SQLite.getAreaList(SearchHouseActivity.this, ConstantUtils.cityId, true);
			areaAdapter.setListData(areaList);
			areaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Back finishes the activity on key release; other keys go to the default key-up handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * One click handler for every button and popup view, switched on view id. Filter buttons move
	 * the matching popup's pointer under the button and open that popup. The outer layouts of the
	 * popups close it. The tab headers switch which list is visible inside a popup.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSex:
				setTriangleLocat(2, tvSexTriangle);
				showPopView(sexView, btnSex);//显示popview
				break;
			case R.id.btnArea:
				setTriangleLocat(0, tvAreaTriangle);
				showPopView(areaView, btnArea);//显示popview
				break;
			case R.id.btnMoney:
				setTriangleLocat(1, tvMoneyTriangle);
				showPopView(moneyView, btnMoney);//显示popview
				break;
			case R.id.btnMore:
				setTriangleLocat(3, tvMoreTriangle);
				showPopView(moreView, btnMore);//显示popview
				break;
			case R.id.btnBack: 
			 	CommonUtils.hiddenKeyBoard(SearchHouseActivity.this);
			 	finish();
			 	break;
			case R.id.btnSearch:
				CommonUtils.hiddenKeyBoard(SearchHouseActivity.this);
				// Search runs only when the trimmed keyword is non-empty. The keyword itself is
				// read again in getData, so refreshes started by any filter also send the current
				// text.
				if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
					fresh();
				}
				break;
			case R.id.layoutPopFindHouseArea:
				closePop();
				break;
			// The district tab shows the district list and hides the business list, so a business
			// list from an earlier district is hidden until a district is picked again.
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
			case R.id.layoutPopFindHouseSex:
				closePop();
				break;
			case R.id.layoutPopFindHouseMoney:
				closePop();
				break;
			case R.id.layoutPopHouseType:
				closePop();
				break;
			// Each "more" tab header turns red, shows its own list and hides the other four.
			// judgeMore then reverts the other headers that have no real choice.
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
				reset();
				break;
			// Confirm is the only action that sends the "more" panel's stored choices; it closes
			// the popup and starts again from page 1.
			case R.id.btnFindHouseConfirm:
				closePop();
				fresh();
				break;
			}
		}
	};

	/**
	 * Pull-down on either list reloads page 1 with the current filters.
	 */
	@Override
	public void onRefresh(int id) {
		fresh();
	}

	/**
	 * Pull-up asks for the page held in pageIndex without resetting it; with LOADMORE set, the
	 * response is appended to the list.
	 */
	@Override
	public void onLoadMore(int id) {
		pull = ConstantUtils.LOADMORE;
		getData();
	}
	
	/**
	 * Starts a new search from page 1. Pull-to-load is enabled on both lists again, because an
	 * earlier last-page result may have turned it off.
	 */
	private void fresh() {
		pull = ConstantUtils.REFRESH;
		pageIndex = 1;
		lvSearchHouse.setPullLoadEnable(true);
		lvSearchBuild.setPullLoadEnable(true);
		getData();
	}
	
	/**
	 * Posts all filters, the paging values and the keyword to the house-list endpoint, showing a
	 * progress dialog meanwhile. The response goes into houseList or buildList according to
	 * fil_house as it stands when the response arrives.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("cityID", ConstantUtils.cityId);
		params.put("type", fil_house);
		params.put("districtID", fil_area);
		params.put("areaID", fil_business);
		params.put("minPrice", fil_money_min);
		params.put("maxPrice", fil_money_max);
		params.put("room", fil_house_type);
		params.put("decorate", fil_fitment);
		params.put("term", fil_more_rent);
		params.put("payMethod", fil_more_pay);
		params.put("order", fil_sort);
		params.put("distance", fil_distance);
		params.put("keywords", etSearch.getText().toString().trim());
		params.put("sex", fil_sex);
		// Coordinates are sent only with a distance filter; otherwise lng and lat go as empty
		// strings, so the parameter set is the same on every request.
		if (!TextUtils.isEmpty(fil_distance)) {
			params.put("lng", String.valueOf(ConstantUtils.lon));
			params.put("lat", String.valueOf(ConstantUtils.lat));
		} else {
			params.put("lng", "");
			params.put("lat", "");
		}

		// A new client per request; the handler closes that client's progress dialog on both
		// success and failure.
		final AsyncHttpRequest client = new AsyncHttpRequest(SearchHouseActivity.this);
		client.showProgressDialog();
		client.post(HttpRequestAddress.HOUSE_LIST, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							// An error payload is handed to parseError and the lists are left
							// alone. Otherwise the status picks between SUCCESS, which parses
							// rows, and NO_DATA, which empties or ends the list.
							if (HttpRequestResult.isError(responseString)) {
								HttpRequestResult.parseError(SearchHouseActivity.this, responseString);
							}else if (HttpRequestResult.SUCCESS == HttpRequestResult.getStatus(responseString)) {
								FindHouseHouseBean findHouseHouseBean = JSON.parseObject(responseString, FindHouseHouseBean.class);
								if (null != findHouseHouseBean) {
									int status = findHouseHouseBean.getStatus();
								    if (HttpRequestResult.SUCCESS == status) {
								    	if (findHouseHouseBean.getData() != null && findHouseHouseBean.getData().size() > 0) {
											// On the first page, the list in use is cleared just
											// before new rows are added, so a refresh replaces the
											// rows instead of adding to them. For example, a
											// refresh gets 10 rows, pageIndex goes from 1 to 2 and
											// the list holds those 10.
											if (1 == pageIndex) {
												pageIndex++;
										    	if ("1".equals(fil_house)) {
													if (null != houseList) {
														houseList.clear();
													}
												}else {
													if (null != buildList) {
														buildList.clear();
													}
												}
											}else if (ConstantUtils.LOADMORE.equals(pull)) {
												pageIndex++;
											}
											// A page shorter than pageSize rows is taken as the last
											// one and turns off pull-to-load for the list in use.
											if (findHouseHouseBean.getData().size() < pageSize) {
												if ("1".equals(fil_house)) {
													lvSearchHouse.setPullLoadEnable(false);
												}else {
													lvSearchBuild.setPullLoadEnable(false);
												}
											}
											// Rows are appended only when the response held at
											// least one row; a SUCCESS status with an empty data
											// list changes nothing but the refresh header.
											if ("1".equals(fil_house)) {
												houseList.addAll(findHouseHouseBean.getData());
												houseAdapter.notifyDataSetChanged();
											}else {
												buildList.addAll(findHouseHouseBean.getData());
												buildAdapter.notifyDataSetChanged();
											}
										}
								    }else {
								    	// A parsed body whose own status is not SUCCESS shows the
								    	// server's message; a body that parses to null shows the
								    	// generic server error.
								    	CommonUtils.showToast(SearchHouseActivity.this, findHouseHouseBean.getMessage());
									}
								}else {
							    	CommonUtils.showToast(SearchHouseActivity.this, getString(R.string.server_error));
								}
							}else if (HttpRequestResult.NO_DATA == HttpRequestResult.getStatus(responseString)){
								if ("1".equals(fil_house)) {
									lvSearchHouse.setPullLoadEnable(false);
									if (pageIndex <= 1) {
										houseList.clear();
										houseAdapter.notifyDataSetChanged();
									}
								}else {
									lvSearchBuild.setPullLoadEnable(false);
									if (pageIndex <= 1) {
										buildList.clear();
										buildAdapter.notifyDataSetChanged();
									}
								}
								// Paging restarts at 1 after NO_DATA, so a following load-more
								// asks for the first page again.
								pageIndex = 1;
								CommonUtils.showToast(SearchHouseActivity.this, getString(R.string.no_data));
							}
						}catch (Exception e) {
							CommonUtils.showToast(SearchHouseActivity.this, getString(R.string.server_error));
						}
						// Runs after the try/catch on every success path, including parse errors
						// and error payloads, so the refresh header and the progress dialog are
						// always closed.
						if ("1".equals(fil_house)) {
							lvSearchHouse.stopRefresh();
						}else {
							lvSearchBuild.stopRefresh();
						}
						client.closeProgressDialog();
					}

					// On a network failure the refresh header and progress dialog are closed
					// before the error is reported. The lists and pageIndex are left unchanged.
					@Override
					public void onFailure(int statusCode, Header[] headers,String string, Throwable throwable) {
						if ("1".equals(fil_house)) {
							lvSearchHouse.stopRefresh();
						}else {
							lvSearchBuild.stopRefresh();
						}
						client.closeProgressDialog();
						HttpRequestResult.onError(SearchHouseActivity.this, statusCode, string, throwable);
					}
				});
	}
	
	/**
	 * Moves a popup's pointer under its filter button. Each button is taken as a quarter of the
	 * screen width, and the pointer goes to the centre of column flag, minus 30 pixels. For
	 * example, on a 1080-pixel screen, flag 2 gives 270 × 2.5 − 30 = 645 and flag 0 gives 105.
	 */
	private void setTriangleLocat(int flag, TextView tvTriangle) {
		int[] widthHeight = CommonUtils.getScreenSize(SearchHouseActivity.this);
		int currentWidth = widthHeight[0];
		int widthPixel = (int) (((double)currentWidth / 4) * (flag + 0.5)) - 30;
		// The layout-params cast follows the pointer's parent: the "more" popup's pointer (flag 3)
		// sits in a RelativeLayout and the other three in a LinearLayout. Passing a flag that
		// doesn't match the pointer would fail the cast.
		if (3 == flag) {
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvTriangle
					.getLayoutParams();
			params1.leftMargin = widthPixel;
			tvTriangle.setLayoutParams(params1);
		}else {
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tvTriangle
					.getLayoutParams();
			params1.leftMargin = widthPixel;
			tvTriangle.setLayoutParams(params1);
		}
	}
	
	//统计时长
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(SearchHouseActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(SearchHouseActivity.this);
	}
}
