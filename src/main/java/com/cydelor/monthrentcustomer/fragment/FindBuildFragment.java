/*
 * Lists rentable buildings in a pull-to-refresh list and lets the user narrow them with four
 * drop-down filter popups: area or distance, rent range, sex, and a More panel of five options. A
 * click in a popup list stores the choice in one of the fil_* string fields. getData reads every
 * field into a POST request, and fresh() restarts paging from page 1. onActivityCreated inflates
 * the popups once; initViews must run first so that cityId and the list exist before the districts
 * load and the first fetch fires. A city chooser result comes in through setOnActivityResult,
 * which swaps the city, reloads districts and resets every filter field.
 */
package com.cydelor.monthrentcustomer.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.BuildDetailActivity;
import com.cydelor.monthrentcustomer.ChooseCityActivity;
import com.cydelor.monthrentcustomer.FourNoticeActivity;
import com.cydelor.monthrentcustomer.MapFindHouseActivity;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.SearchHouseActivity;
import com.cydelor.monthrentcustomer.adapter.AreaAdapter;
import com.cydelor.monthrentcustomer.adapter.BuildAdapter;
import com.cydelor.monthrentcustomer.adapter.FiltrateAdapter;
import com.cydelor.monthrentcustomer.bean.CityDataBean;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseBean;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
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

public class FindBuildFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Name passed to MobclickAgent in onResume and onPause, so the page start and page end calls
	 * use the same key.
	 */
	private final String mPageName = "FindBuildFragment";

	private Button btnFindBuildCity, btnFindBuildMap;
	private TextView tvFindBuildNotice;
	private EditText etFindBuildSearch = null;
	/**
	 * These four tabs each open their popup, and a tab's label changes to show the value chosen in
	 * it.
	 */
	private Button btnFindBuildArea = null, btnFindBuildMoney = null,
			btnFindBuildSex = null, btnFindBuildMore = null;
	private XListView lvFindBuild = null;
	/**
	 * Rows behind lvFindBuild. getData clears it when the first page of a fetch arrives and
	 * appends later pages; the item click reads it by position.
	 */
	private List<FindHouseHouseDataBean> buildList = new ArrayList<FindHouseHouseDataBean>();
	private BuildAdapter buildAdapter = null;
	/**
	 * Sent as cityID and used by getAreaList. initViews copies it from ConstantUtils, and a city
	 * chooser result replaces it.
	 */
	private String cityId = "";
	private String cityName = "";
	private View sexView = null;
	private LinearLayout layoutPopSex = null;
	private ListView listViewPopFindBuildSex = null;
	private List<HouseCommTypeDataBean> sexList = new ArrayList<HouseCommTypeDataBean>();
	private FiltrateAdapter sexAdapter = null;
	private View areaView = null;
	private LinearLayout layoutPopArea = null;
	private TextView tvArea = null;
	private TextView tvNear = null;
	private ListView listViewPopAreaArea = null;
	private ListView listViewPopAreaBussiness = null;
	private ListView listViewPopNear = null;
	private TextView tvFindBuildAreaLine = null;
	private View moneyView = null;
	private LinearLayout layoutPopMoney = null;
	private ListView listViewPopMoney = null;
	private View moreView = null;
	private RelativeLayout layoutPopHouseType = null;
	private TextView tvHouseType = null, tvFitment = null,
			tvFindBuildMoreRent = null, tvFindBuildMorePay = null, tvSort = null;
	private ListView listViewPopMoreHouseType, listViewPopMoreFitment,
			listViewPopFindBuildMoreRent, listViewPopFindBuildMorePay,
			listViewPopMoreSort;
	/**
	 * The popup most recently shown. showPopView replaces it; closePop dismisses it but keeps the
	 * reference.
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
	 * District name kept so that picking the business list's "-1" row can relabel the area button
	 * with the district.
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
	private Button btnFindHouseReset = null, btnFindHouseConfirm = null;

	/**
	 * Current filter values, each posted by getData under its own parameter name (fil_area as
	 * districtID, fil_business as areaID). List rows whose id is "-1" set their field back to "".
	 * fil_house is only ever "2", and fil_sort starts as "0".
	 */
	private String fil_house = "2", fil_area = "", fil_business = "",
			fil_money_min = "", fil_money_max = "", fil_house_type = "",
			fil_fitment = "", fil_more_rent = "", fil_more_pay = "",
			fil_sex = "", fil_sort = "0", fil_distance = "";

	/**
	 * pageIndex is the next page to request, counted from 1. pageSize is also the threshold in
	 * getData(): a page with fewer rows ends paging.
	 */
	private int pageSize = 10, pageIndex = 1;
	/**
	 * Either REFRESH or LOADMORE. getData reads it only when pageIndex is past 1, to decide
	 * whether a returned page advances pageIndex.
	 */
	private String pull = ConstantUtils.REFRESH;

	/**
	 * Arrow markers inside each popup; setTriangleLocat moves each one under the tab that opened
	 * its popup.
	 */
	private TextView tvSexTriangle, tvAreaTriangle, tvMoneyTriangle,
			tvMoreTriangle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_build, container,
				false);
		return view;
	}

	/**
	 * Order matters. initViews finds lvFindBuild and sets cityId, which initAreaView's district
	 * lookup and the final fresh() both use. The four popups are built before the first fetch so
	 * their lists and adapters exist before any tab can be tapped.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initAreaView();
		initMoneyView();
		initSexView();
		initMoreView();
		fresh();
	}

	/**
	 * Request code passed with the city chooser launch from the city button.
	 */
	private final int CODE = 1001;

	/**
	 * Handles the city chooser result passed in by the host. Only resultCode is examined. Whatever
	 * it is, every call reloads districts, resets all filter fields and labels, and refetches page
	 * 1.
	 */
	public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the marker the city button set before launching ChooseCityActivity.
		ConstantUtils.REQUEST_RESULT = "";
		if (resultCode == ChooseCityActivity.RESULT_CODE) {
			if (data != null) {
				if (!TextUtils.isEmpty(data.getStringExtra("cityId"))) {
					cityId = data.getStringExtra("cityId");
					ConstantUtils.cityId = cityId;
					// Coordinates are stored only when the lookup returns exactly two non-empty
					// strings; otherwise the previous mLat and mLng stay.
					String[] latLng = SQLite.getCityLatLng(getActivity(), cityId);
					if (latLng != null && latLng.length == 2
							&& !TextUtils.isEmpty(latLng[0])
							&& !TextUtils.isEmpty(latLng[1])) {
						ConstantUtils.mLat = latLng[0];
						ConstantUtils.mLng = latLng[1];
					}
				}
				if (!TextUtils.isEmpty(data.getStringExtra("cityName"))) {
					cityName = data.getStringExtra("cityName");
					ConstantUtils.cityName = cityName;
					btnFindBuildCity.setText(cityName);
				}
			}
		}
		// Runs after cityId is updated, so the district list matches the new city. An empty cityId
		// leaves the old list in place.
		getAreaList();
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
		fil_distance = "";
		fil_sex = "";
		btnFindBuildArea.setText(getString(R.string.area));
		// Setting state 0 unmarks every district, rent and sex row so the popups show nothing
		// chosen, and each button goes back to its default label.
		int i = 0;
		if (areaList != null && areaList.size() > 0) {
			for (i = 0; i < areaList.size(); i++) {
				areaList.get(i).setState(0);
			}
		}
		// Puts the area popup back on its district tab, the same as tapping tvArea.
		tvArea.setTextColor(getActivity().getResources().getColor(
				R.color.login_red_text));
		tvNear.setTextColor(getActivity().getResources().getColor(
				R.color.black_1));
		listViewPopAreaArea.setVisibility(View.VISIBLE);
		listViewPopAreaBussiness.setVisibility(View.GONE);
		listViewPopNear.setVisibility(View.GONE);
		tvFindBuildAreaLine.setVisibility(View.VISIBLE);
		btnFindBuildMoney.setText(getString(R.string.rental));
		if (moneyList != null && moneyList.size() > 0) {
			for (i = 0; i < moneyList.size(); i++) {
				moneyList.get(i).setState(0);
			}
			moneyAdapter.notifyDataSetChanged();
		}
		btnFindBuildSex.setText(getString(R.string.sex_1));
		if (sexList != null && sexList.size() > 0) {
			for (i = 0; i < sexList.size(); i++) {
				sexList.get(i).setState(0);
			}
			sexAdapter.notifyDataSetChanged();
		}
		// reset() clears the More panel selections and their five fields, so fil_sort ends as ""
		// after the "0" set above. fresh() then fetches page 1 with the cleared filters.
		reset();
		fresh();

	}

	private void initViews() {
		btnFindBuildCity = (Button) getActivity().findViewById(
				R.id.btnFindBuildCity);
		btnFindBuildMap = (Button) getActivity().findViewById(
				R.id.btnFindBuildMap);
		tvFindBuildNotice = (TextView) getActivity().findViewById(
				R.id.tvFindBuildNotice);
		etFindBuildSearch = (EditText) getActivity().findViewById(
				R.id.etFindBuildSearch);
		btnFindBuildArea = (Button) getActivity().findViewById(
				R.id.btnFindBuildArea);
		btnFindBuildMoney = (Button) getActivity().findViewById(
				R.id.btnFindBuildMoney);
		btnFindBuildSex = (Button) getActivity().findViewById(
				R.id.btnFindBuildSex);
		btnFindBuildMore = (Button) getActivity().findViewById(
				R.id.btnFindBuildMore);
		// Both pull directions are enabled. Pulls arrive at onRefresh and onLoadMore with the id 1
		// registered here.
		lvFindBuild = (XListView) getActivity().findViewById(R.id.lvFindBuild);
		lvFindBuild.setPullLoadEnable(true);
		lvFindBuild.setPullRefreshEnable(true);
		lvFindBuild.setRefreshTime();
		lvFindBuild.setXListViewListener(FindBuildFragment.this, 1);
		buildAdapter = new BuildAdapter(getActivity(), buildList);
		lvFindBuild.setAdapter(buildAdapter);
		lvFindBuild.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						BuildDetailActivity.class);
				// Subtracting one maps the list position onto buildList, so position 1 opens the
				// first building. The id, house count, final rent and block name travel as extras.
				intent.putExtra("id", buildList.get(arg2 - 1).getId());
				intent.putExtra("houseNum", buildList.get(arg2 - 1)
						.getHouseCount());
				intent.putExtra("housePrice", buildList.get(arg2 - 1)
						.getFinalRentMoney());
				intent.putExtra("buildName", buildList.get(arg2 - 1)
						.getBlockName());
				startActivity(intent);
			}
		});
		// One shared listener handles the search box, the four tabs, and the notice, map and city
		// buttons; it dispatches on view id.
		etFindBuildSearch.setOnClickListener(listener);
		btnFindBuildArea.setOnClickListener(listener);
		btnFindBuildMoney.setOnClickListener(listener);
		btnFindBuildSex.setOnClickListener(listener);
		btnFindBuildMore.setOnClickListener(listener);
		tvFindBuildNotice.setOnClickListener(listener);
		btnFindBuildMap.setOnClickListener(listener);
		btnFindBuildCity.setOnClickListener(listener);

		// Starts from the app-wide city, so the first district lookup and fetch use it.
		cityId = ConstantUtils.cityId;
		btnFindBuildCity.setText(ConstantUtils.cityName);
	}

	/**
	 * Dispatches clicks by view id for this fragment's own views and for views inside the four
	 * popups, which register this same listener in their init methods. A click on a popup's root
	 * layout closes it. Tab clicks inside the area and More popups only switch which list is
	 * visible.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnFindBuildCity:
				// The marker is cleared again at the start of setOnActivityResult.
				ConstantUtils.REQUEST_RESULT = ConstantUtils.FIND_BUILD;
				Intent i = new Intent(getActivity(), ChooseCityActivity.class);
				i.putExtra("type", "1");
				startActivityForResult(i, CODE);
				break;
			case R.id.etFindBuildSearch:
				CommonUtils.changeActivity(getActivity(),
						SearchHouseActivity.class, "type", "2");
				break;
			case R.id.btnFindBuildMap:
				CommonUtils.changeActivity(getActivity(),
						MapFindHouseActivity.class);
				break;
			case R.id.btnFindBuildArea:
				// Each tab first moves its popup's arrow under slot 0 to 3, then opens that popup
				// below the tapped button.
				setTriangleLocat(0, tvAreaTriangle);
				showPopView(areaView, btnFindBuildArea);
				break;
			case R.id.btnFindBuildMoney:
				setTriangleLocat(1, tvMoneyTriangle);
				showPopView(moneyView, btnFindBuildMoney);
				break;
			case R.id.btnFindBuildSex:
				setTriangleLocat(2, tvSexTriangle);
				showPopView(sexView, btnFindBuildSex);
				break;
			case R.id.btnFindBuildMore:
				setTriangleLocat(3, tvMoreTriangle);
				showPopView(moreView, btnFindBuildMore);
				break;
			case R.id.tvFindBuildNotice:
				CommonUtils.changeActivity(getActivity(),
						FourNoticeActivity.class);
				break;
			case R.id.layoutPopFindBuildArea:
				closePop();
				break;
			// District tab: shows the district list and hides the business and distance lists. The
			// divider line shows only together with the district list.
			case R.id.tvFindBuildArea:
				tvArea.setTextColor(getActivity().getResources().getColor(
						R.color.login_red_text));
				tvNear.setTextColor(getActivity().getResources().getColor(
						R.color.black_1));
				listViewPopAreaArea.setVisibility(View.VISIBLE);
				listViewPopAreaBussiness.setVisibility(View.GONE);
				listViewPopNear.setVisibility(View.GONE);
				tvFindBuildAreaLine.setVisibility(View.VISIBLE);
				break;
			// Distance tab: only the distance list stays visible, and the divider is hidden.
			case R.id.tvFindBuildNear:
				tvArea.setTextColor(getActivity().getResources().getColor(
						R.color.black_1));
				tvNear.setTextColor(getActivity().getResources().getColor(
						R.color.login_red_text));
				listViewPopAreaArea.setVisibility(View.GONE);
				listViewPopAreaBussiness.setVisibility(View.GONE);
				listViewPopNear.setVisibility(View.VISIBLE);
				tvFindBuildAreaLine.setVisibility(View.GONE);
				break;
			case R.id.layoutPopFindBuildMoney:
				closePop();
				break;
			case R.id.layoutPopBuildType:
				closePop();
				break;
			// Each More tab turns its own label red and shows its list, then calls judgeMore with
			// its code. Codes: 0 house type, 4 fitment, 1 rent term, 2 pay, 3 sort.
			case R.id.tvFindBuildBuildType:
				// 房屋户型
				tvHouseType.setTextColor(getActivity().getResources().getColor(
						R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.VISIBLE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindBuildMoreRent.setVisibility(View.GONE);
				listViewPopFindBuildMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(0);
				break;
			case R.id.tvFindBuildFitment:
				// 装修程度
				tvFitment.setTextColor(getActivity().getResources().getColor(
						R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.VISIBLE);
				listViewPopFindBuildMoreRent.setVisibility(View.GONE);
				listViewPopFindBuildMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(4);
				break;
			case R.id.tvFindBuildMoreRent:
				// 月租时长
				tvFindBuildMoreRent.setTextColor(getActivity().getResources()
						.getColor(R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindBuildMoreRent.setVisibility(View.VISIBLE);
				listViewPopFindBuildMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(1);
				break;
			case R.id.tvFindBuildMorePay:
				// 付款方式
				tvFindBuildMorePay.setTextColor(getActivity().getResources()
						.getColor(R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindBuildMoreRent.setVisibility(View.GONE);
				listViewPopFindBuildMorePay.setVisibility(View.VISIBLE);
				listViewPopMoreSort.setVisibility(View.GONE);
				judgeMore(2);
				break;
			case R.id.tvFindBuildSort:
				// 排序方式
				tvSort.setTextColor(getActivity().getResources().getColor(
						R.color.login_red_text));
				listViewPopMoreHouseType.setVisibility(View.GONE);
				listViewPopMoreFitment.setVisibility(View.GONE);
				listViewPopFindBuildMoreRent.setVisibility(View.GONE);
				listViewPopFindBuildMorePay.setVisibility(View.GONE);
				listViewPopMoreSort.setVisibility(View.VISIBLE);
				judgeMore(3);
				break;
			// Reset clears the More selections without fetching; only Confirm closes the popup and
			// reloads.
			case R.id.btnFindBuildReset:
				reset();
				break;
			case R.id.btnFindBuildConfirm:
				// More panel choices are stored as they are tapped, but the building list reloads
				// only here.
				closePop();
				fresh();
				break;
			case R.id.layoutPopFindBuildSex:
				closePop();
				break;
			}
		}
	};

	/**
	 * Builds the area popup with three lists: the districts of cityId from SQLite, the business
	 * zones of the chosen district, and fixed distance choices. Districts and distance exclude
	 * each other; choosing either one clears the other's fields before the fetch.
	 */
	private void initAreaView() {
		areaView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_find_build_area, null);
		layoutPopArea = (LinearLayout) areaView
				.findViewById(R.id.layoutPopFindBuildArea);
		tvArea = (TextView) areaView.findViewById(R.id.tvFindBuildArea);
		tvNear = (TextView) areaView.findViewById(R.id.tvFindBuildNear);
		listViewPopAreaArea = (ListView) areaView
				.findViewById(R.id.listViewPopFindBuildAreaArea);
		listViewPopAreaBussiness = (ListView) areaView
				.findViewById(R.id.listViewPopFindBuildAreaBussiness);
		listViewPopNear = (ListView) areaView
				.findViewById(R.id.listViewPopFindBuildNear);
		tvAreaTriangle = (TextView) areaView
				.findViewById(R.id.tvFindBuildAreaTriangle);
		tvFindBuildAreaLine = (TextView) areaView
				.findViewById(R.id.tvFindBuildAreaLine);
		// The adapter must exist before getAreaList, which hands it the loaded list.
		areaAdapter = new AreaAdapter(getActivity());
		getAreaList();
		listViewPopAreaArea.setAdapter(areaAdapter);
		businessAdapter = new AreaAdapter(getActivity());
		listViewPopAreaBussiness.setAdapter(businessAdapter);
		nearList = CommonUtils.getFiltrateNear(getActivity());
		nearAdapter = new FiltrateAdapter(getActivity(), nearList);
		listViewPopNear.setAdapter(nearAdapter);

		listViewPopAreaArea.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// After this loop only the tapped row has state 1; every other non-null row has 0.
				for (int i = 0; i < areaList.size(); i++) {
					CityDataBean mBean = areaList.get(i);
					if (mBean != null) {
						if (i == arg2) {
							mBean.setState(1);
						} else {
							mBean.setState(0);
						}
						areaList.set(i, mBean);
					}
				}
				// A "-1" district drops all location filters, closes the popup and reloads at
				// once. Any other district stores its id and name and opens its business list
				// without fetching; the fetch waits for a business pick.
				if ("-1".equals(areaList.get(arg2).getId())) {
					closePop();
					btnFindBuildArea.setText(getString(R.string.area));
					fil_area = "";
					fil_business = "";
					fil_distance = "";
					fresh();
				} else {
					fil_area = areaList.get(arg2).getId();
					areaName = areaList.get(arg2).getName();
					if (businessList != null) {
						businessList.clear();
					}
					// Loads the zones of the tapped district. The list object is replaced, so
					// businessAdapter must receive the new one through setListData.
					businessList = SQLite.getBusinessList(getActivity(),
							areaList.get(arg2).getId(), true);
					businessAdapter.setListData(businessList);
					businessAdapter.notifyDataSetChanged();
					listViewPopAreaBussiness.setVisibility(View.VISIBLE);
				}
				areaAdapter.notifyDataSetChanged();
			}
		});
		listViewPopAreaBussiness
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						closePop();
						for (int i = 0; i < businessList.size(); i++) {
							CityDataBean mBean = businessList.get(i);
							if (mBean != null) {
								if (i == arg2) {
									mBean.setState(1);
								} else {
									mBean.setState(0);
								}
								businessList.set(i, mBean);
							}
						}
						// A "-1" zone keeps only the district filter and labels the button with
						// areaName. For example, district A followed by "-1" shows A and posts A's
						// id as districtID with an empty areaID.
						if ("-1".equals(businessList.get(arg2).getId())) {
							btnFindBuildArea.setText(areaName);
							fil_business = "";
						} else {
							btnFindBuildArea.setText(businessList.get(arg2)
									.getName());
							fil_business = businessList.get(arg2).getId();
						}
						businessAdapter.notifyDataSetChanged();
						// Picking a zone cancels any distance filter, so district and distance
						// never apply together.
						fil_distance = "";
						fresh();
					}
				});
		listViewPopNear.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				closePop();
				for (int i = 0; i < nearList.size(); i++) {
					HouseCommTypeDataBean mBean = nearList.get(i);
					if (mBean != null) {
						if (i == arg2) {
							mBean.setState(1);
						} else {
							mBean.setState(0);
						}
						nearList.set(i, mBean);
						nearAdapter.notifyDataSetChanged();
					}
				}
				// A distance choice clears district and zone below, the mirror of the business
				// handler clearing fil_distance. With fil_distance set, getData also sends the
				// coordinates.
				if ("-1".equals(nearList.get(arg2).getId())) {
					btnFindBuildArea.setText(getString(R.string.area));
					fil_distance = "";
				} else {
					btnFindBuildArea.setText(nearList.get(arg2).getTitle());
					fil_distance = nearList.get(arg2).getId();
				}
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
	 * Rent popup. Each row carries min and max bounds that go to minPrice and maxPrice; a "-1" row
	 * empties both.
	 */
	private void initMoneyView() {
		moneyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_find_build_money, null);
		layoutPopMoney = (LinearLayout) moneyView
				.findViewById(R.id.layoutPopFindBuildMoney);
		listViewPopMoney = (ListView) moneyView
				.findViewById(R.id.listViewPopFindBuildMoney);
		tvMoneyTriangle = (TextView) moneyView
				.findViewById(R.id.tvFindBuildMoneyTriangle);
		moneyList = CommonUtils.getFiltrateMoney(getActivity());
		moneyAdapter = new FiltrateAdapter(getActivity(), moneyList);
		listViewPopMoney.setAdapter(moneyAdapter);

		listViewPopMoney.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				closePop();
				if ("-1".equals(moneyList.get(arg2).getId())) {
					btnFindBuildMoney.setText(getString(R.string.rental));
					fil_money_min = "";
					fil_money_max = "";
				} else {
					btnFindBuildMoney.setText(moneyList.get(arg2).getTitle());
					fil_money_min = moneyList.get(arg2).getMin();
					fil_money_max = moneyList.get(arg2).getMax();
				}
				for (int i = 0; i < moneyList.size(); i++) {
					HouseCommTypeDataBean mBean = moneyList.get(i);
					if (mBean != null) {
						if (i == arg2) {
							mBean.setState(1);
						} else {
							mBean.setState(0);
						}
						moneyList.set(i, mBean);
					}
				}
				moneyAdapter.notifyDataSetChanged();
				fresh();
			}
		});

		layoutPopMoney.setOnClickListener(listener);
	}

	/**
	 * Sex popup built from the sex_array resource. The chosen row's id goes straight into fil_sex
	 * with no "-1" check, and the button shows the row's title.
	 */
	private void initSexView() {
		sexView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_find_build_sex, null);
		layoutPopSex = (LinearLayout) sexView
				.findViewById(R.id.layoutPopFindBuildSex);
		listViewPopFindBuildSex = (ListView) sexView
				.findViewById(R.id.listViewPopFindBuildSex);
		sexList = CommonUtils.getFiltrate(getActivity(),
				getResources().getStringArray(R.array.sex_array));
		sexAdapter = new FiltrateAdapter(getActivity(), sexList);
		tvSexTriangle = (TextView) sexView
				.findViewById(R.id.tvFindBuildSexTriangle);
		listViewPopFindBuildSex.setAdapter(sexAdapter);

		listViewPopFindBuildSex.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				closePop();
				btnFindBuildSex.setText(sexList.get(position).getTitle());
				for (int i = 0; i < sexList.size(); i++) {
					HouseCommTypeDataBean mBean = sexList.get(i);
					if (mBean != null) {
						if (i == position) {
							mBean.setState(1);
							fil_sex = mBean.getId();
						} else {
							mBean.setState(0);
						}
						sexList.set(i, mBean);
					}
				}
				sexAdapter.notifyDataSetChanged();
				fresh();
			}
		});

		layoutPopSex.setOnClickListener(listener);
	}

	/**
	 * Builds the More popup with five option lists. Unlike the other popups, a tap here only
	 * updates the selection and its fil_* field. The Confirm button sends the request, and Reset
	 * clears the choices.
	 */
	private void initMoreView() {
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_find_build_more, null);
		layoutPopHouseType = (RelativeLayout) moreView
				.findViewById(R.id.layoutPopBuildType);
		tvHouseType = (TextView) moreView
				.findViewById(R.id.tvFindBuildBuildType);
		tvFitment = (TextView) moreView.findViewById(R.id.tvFindBuildFitment);
		tvFindBuildMoreRent = (TextView) moreView
				.findViewById(R.id.tvFindBuildMoreRent);
		tvFindBuildMorePay = (TextView) moreView
				.findViewById(R.id.tvFindBuildMorePay);
		tvSort = (TextView) moreView.findViewById(R.id.tvFindBuildSort);
		listViewPopMoreHouseType = (ListView) moreView
				.findViewById(R.id.listViewPopFindBuildMoreHouseType);
		listViewPopMoreFitment = (ListView) moreView
				.findViewById(R.id.listViewPopFindBuildMoreFitment);
		listViewPopFindBuildMoreRent = (ListView) moreView
				.findViewById(R.id.listViewPopFindBuildMoreRent);
		listViewPopFindBuildMorePay = (ListView) moreView
				.findViewById(R.id.listViewPopFindBuildMorePay);
		listViewPopMoreSort = (ListView) moreView
				.findViewById(R.id.listViewPopFindBuildMoreSort);
		btnFindHouseReset = (Button) moreView
				.findViewById(R.id.btnFindBuildReset);
		btnFindHouseConfirm = (Button) moreView
				.findViewById(R.id.btnFindBuildConfirm);
		tvMoreTriangle = (TextView) moreView
				.findViewById(R.id.tvFindBuildMoreTriangle);
		// House types and fitment come from the local database. The rent term, pay and sort lists
		// come from resources through CommonUtils.
		houseTypeList = SQLite.getHouseType(getActivity(), "10", true);
		houseTypeAdapter = new FiltrateAdapter(getActivity(), houseTypeList);
		listViewPopMoreHouseType.setAdapter(houseTypeAdapter);
		listViewPopMoreHouseType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for (int i = 0; i < houseTypeList.size(); i++) {
					HouseCommTypeDataBean bean = houseTypeList.get(i);
					if (bean != null) {
						if (i == arg2) {
							bean.setState(1);
							if ("-1".equals(houseTypeList.get(i).getId())) {
								fil_house_type = "";
							} else {
								fil_house_type = houseTypeList.get(i).getId();
							}
						} else {
							bean.setState(0);
						}
						houseTypeList.set(i, bean);
					}
				}
				houseTypeAdapter.notifyDataSetChanged();
			}
		});
		fitmentList = SQLite.getHouseType(getActivity(), "1", true);
		fitmentAdapter = new FiltrateAdapter(getActivity(), fitmentList);
		listViewPopMoreFitment.setAdapter(fitmentAdapter);
		listViewPopMoreFitment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for (int i = 0; i < fitmentList.size(); i++) {
					HouseCommTypeDataBean bean = fitmentList.get(i);
					if (bean != null) {
						if (i == arg2) {
							bean.setState(1);
							if ("-1".equals(fitmentList.get(i).getId())) {
								fil_fitment = "";
							} else {
								fil_fitment = fitmentList.get(i).getId();
							}
						} else {
							bean.setState(0);
						}
						fitmentList.set(i, bean);
					}
				}
				fitmentAdapter.notifyDataSetChanged();
			}
		});
		moreRentList = CommonUtils.getFiltrate(getActivity(),
				getResources().getStringArray(R.array.month_array));
		moreRentAdapter = new FiltrateAdapter(getActivity(), moreRentList);
		listViewPopFindBuildMoreRent.setAdapter(moreRentAdapter);
		listViewPopFindBuildMoreRent
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						for (int i = 0; i < moreRentList.size(); i++) {
							HouseCommTypeDataBean bean = moreRentList.get(i);
							if (bean != null) {
								if (i == arg2) {
									bean.setState(1);
									if ("-1".equals(moreRentList.get(i).getId())) {
										fil_more_rent = "";
									} else {
										fil_more_rent = moreRentList.get(i)
												.getId();
									}
								} else {
									bean.setState(0);
								}
								moreRentList.set(i, bean);
							}
						}
						moreRentAdapter.notifyDataSetChanged();
					}
				});
		morePayList = CommonUtils.getFiltrate(getActivity(),
				getResources().getStringArray(R.array.pay_array));
		morePayAdapter = new FiltrateAdapter(getActivity(), morePayList);
		listViewPopFindBuildMorePay.setAdapter(morePayAdapter);
		listViewPopFindBuildMorePay
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						for (int i = 0; i < morePayList.size(); i++) {
							HouseCommTypeDataBean bean = morePayList.get(i);
							if (bean != null) {
								if (i == arg2) {
									bean.setState(1);
									if ("-1".equals(morePayList.get(i).getId())) {
										fil_more_pay = "";
									} else {
										fil_more_pay = morePayList.get(i)
												.getId();
									}
								} else {
									bean.setState(0);
								}
								morePayList.set(i, bean);
							}
						}
						morePayAdapter.notifyDataSetChanged();
					}
				});
		sortList = CommonUtils.getFiltrateSort(getActivity());
		sortAdapter = new FiltrateAdapter(getActivity(), sortList);
		listViewPopMoreSort.setAdapter(sortAdapter);
		listViewPopMoreSort.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for (int i = 0; i < sortList.size(); i++) {
					HouseCommTypeDataBean bean = sortList.get(i);
					if (bean != null) {
						if (i == arg2) {
							bean.setState(1);
							// Sort has no "-1" branch: whatever id the row has is posted as order.
							// clearSort treats id "0" as the unchosen default.
							fil_sort = sortList.get(i).getId();
						} else {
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
		tvFindBuildMoreRent.setOnClickListener(listener);
		tvFindBuildMorePay.setOnClickListener(listener);
		tvSort.setOnClickListener(listener);
		btnFindHouseReset.setOnClickListener(listener);
		btnFindHouseConfirm.setOnClickListener(listener);
	}

	/**
	 * Only one popup is open at a time, so any previous one is dismissed first. MATCH_PARENT for
	 * width and height fills the space below the anchor. The background drawable is what lets an outside
	 * touch dismiss the window on platform versions that need one.
	 */
	private void showPopView(View popView, View local) {
		closePop();
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(local);
	}

	/**
	 * Dismisses the most recently shown popup, if any was ever created. pop still refers to it
	 * afterwards.
	 */
	private void closePop() {
		if (pop != null) {
			pop.dismiss();
		}
	}

	/**
	 * Called after one More tab is selected; it runs the clear method of each of the other four
	 * labels. An i outside 0 to 4 does nothing.
	 */
	private void judgeMore(int i) {
		if (i == 0) {
			// 房屋户型
			clearMoreRent();
			clearMorePay();
			clearSort();
			clearFitment();
		} else if (i == 1) {
			// 月租时长
			clearHouseType();
			clearMorePay();
			clearSort();
			clearFitment();
		} else if (i == 2) {
			// 付款方式
			clearHouseType();
			clearMoreRent();
			clearSort();
			clearFitment();
		} else if (i == 3) {
			// 排序方式
			clearHouseType();
			clearMoreRent();
			clearMorePay();
			clearFitment();
		} else if (i == 4) {
			// 装修程度
			clearHouseType();
			clearMoreRent();
			clearMorePay();
			clearSort();
		}
	}

	/**
	 * Turns the house type label black unless some row other than "-1" is selected. isClear
	 * becomes true when such a row exists, which keeps the highlight. With "-1" chosen the label
	 * goes black; with a real room type it stays red.
	 */
	private void clearHouseType() {
		boolean isClear = false;
		if (houseTypeList != null && houseTypeList.size() > 0) {
			for (int i = 0; i < houseTypeList.size(); i++) {
				if (houseTypeList.get(i) != null) {
					if (1 == houseTypeList.get(i).getState()
							&& !"-1".equals(houseTypeList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvHouseType.setTextColor(getActivity().getResources().getColor(
					R.color.black_1));
		}
	}

	/**
	 * Same rule for the fitment label.
	 */
	private void clearFitment() {
		boolean isClear = false;
		if (fitmentList != null && fitmentList.size() > 0) {
			for (int i = 0; i < fitmentList.size(); i++) {
				if (fitmentList.get(i) != null) {
					if (1 == fitmentList.get(i).getState()
							&& !"-1".equals(fitmentList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvFitment.setTextColor(getActivity().getResources().getColor(
					R.color.black_1));
		}
	}

	private void clearMoreRent() {
		boolean isClear = false;
		if (moreRentList != null && moreRentList.size() > 0) {
			for (int i = 0; i < moreRentList.size(); i++) {
				if (moreRentList.get(i) != null) {
					if (1 == moreRentList.get(i).getState()
							&& !"-1".equals(moreRentList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvFindBuildMoreRent.setTextColor(getActivity().getResources()
					.getColor(R.color.black_1));
		}
	}

	private void clearMorePay() {
		boolean isClear = false;
		if (morePayList != null && morePayList.size() > 0) {
			for (int i = 0; i < morePayList.size(); i++) {
				if (morePayList.get(i) != null) {
					if (1 == morePayList.get(i).getState()
							&& !"-1".equals(morePayList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvFindBuildMorePay.setTextColor(getActivity().getResources()
					.getColor(R.color.black_1));
		}
	}

	/**
	 * Same rule as clearHouseType, except that the default sort row is the one whose id is "0".
	 */
	private void clearSort() {
		boolean isClear = false;
		if (sortList != null && sortList.size() > 0) {
			for (int i = 0; i < sortList.size(); i++) {
				if (sortList.get(i) != null) {
					if (1 == sortList.get(i).getState()
							&& !"0".equals(sortList.get(i).getId())) {
						isClear = true;
						break;
					}
				}
			}
		}
		if (!isClear) {
			tvSort.setTextColor(getActivity().getResources().getColor(
					R.color.black_1));
		}
	}

	/**
	 * Turns all five More labels black, unmarks every selected row in their lists and empties the
	 * five matching fields. It does not fetch.
	 */
	private void reset() {
		tvHouseType
				.setTextColor(getActivity().getResources().getColor(R.color.black_1));
		tvFitment.setTextColor(getActivity().getResources()
				.getColor(R.color.black_1));
		tvFindBuildMoreRent.setTextColor(getActivity().getResources().getColor(
				R.color.black_1));
		tvFindBuildMorePay.setTextColor(getActivity().getResources().getColor(
				R.color.black_1));
		tvSort.setTextColor(getActivity().getResources().getColor(
				R.color.black_1));
		int i = 0;
		HouseCommTypeDataBean bean = null;
		if (houseTypeList != null && houseTypeList.size() > 0) {
			for (i = 0; i < houseTypeList.size(); i++) {
				bean = houseTypeList.get(i);
				if (bean != null && 1 == bean.getState()) {
					bean.setState(0);
					houseTypeList.set(i, bean);
				}
			}
			houseTypeAdapter.notifyDataSetChanged();
		}
		if (fitmentList != null && fitmentList.size() > 0) {
			for (i = 0; i < fitmentList.size(); i++) {
				bean = fitmentList.get(i);
				if (bean != null && 1 == bean.getState()) {
					bean.setState(0);
					fitmentList.set(i, bean);
				}
			}
			fitmentAdapter.notifyDataSetChanged();
		}
		if (moreRentList != null && moreRentList.size() > 0) {
			for (i = 0; i < moreRentList.size(); i++) {
				bean = moreRentList.get(i);
				if (bean != null && 1 == bean.getState()) {
					bean.setState(0);
					moreRentList.set(i, bean);
				}
			}
			moreRentAdapter.notifyDataSetChanged();
		}
		if (morePayList != null && morePayList.size() > 0) {
			for (i = 0; i < morePayList.size(); i++) {
				bean = morePayList.get(i);
				if (bean != null && 1 == bean.getState()) {
					bean.setState(0);
					morePayList.set(i, bean);
				}
			}
			morePayAdapter.notifyDataSetChanged();
		}
		if (sortList != null && sortList.size() > 0) {
			for (i = 0; i < sortList.size(); i++) {
				bean = sortList.get(i);
				if (bean != null && 1 == bean.getState()) {
					bean.setState(0);
					sortList.set(i, bean);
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
	 * Pull-down restarts from page 1 through fresh().
	 */
	@Override
	public void onRefresh(int id) {
		fresh();
	}

	/**
	 * Pull-up: pageIndex already points at the next page, because each successful page advanced
	 * it. LOADMORE lets the next success advance it again.
	 */
	@Override
	public void onLoadMore(int id) {
		pull = ConstantUtils.LOADMORE;
		getData();
	}

	/**
	 * Does nothing when cityId is empty. Otherwise it replaces areaList with the city's districts;
	 * the old list is cleared first and the adapter is given the new object.
	 */
	private void getAreaList() {
		if (!TextUtils.isEmpty(cityId)) {
			if (areaList != null) {
				areaList.clear();
			}
			areaList = SQLite.getAreaList(getActivity(), cityId, true);
			areaAdapter.setListData(areaList);
			areaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Restarts paging with page 1 and REFRESH mode. Load-more is re-enabled because an earlier
	 * short or empty page may have switched it off.
	 */
	private void fresh() {
		pull = ConstantUtils.REFRESH;
		pageIndex = 1;
		lvFindBuild.setPullLoadEnable(true);
		getData();
	}

	/**
	 * Posts the page and every filter to HOUSE_LIST and merges the reply into buildList. Trace
	 * with pageSize 10: fresh sends page 1, 10 rows arrive, pageIndex becomes 2 and the list is
	 * replaced. Load-more then sends page 2, 4 rows arrive, pageIndex becomes 3, the rows are
	 * appended, and load-more turns off because 4 < 10.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		params.put("cityID", cityId);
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
		params.put("sex", fil_sex);
		// Coordinates are sent only with a distance filter; otherwise lng and lat go as empty
		// strings.
		if (!TextUtils.isEmpty(fil_distance)) {
			params.put("lng", ConstantUtils.lon + "");
			params.put("lat", ConstantUtils.lat + "");
		} else {
			params.put("lng", "");
			params.put("lat", "");
		}
		// A progress dialog spans the request, and both callbacks close it and stop the refresh
		// header.
		final AsyncHttpRequest client = new AsyncHttpRequest(getActivity());
		client.showProgressDialog();
		client.post(HttpRequestAddress.HOUSE_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String string) {
						try {
							// The body is tested three ways: an error payload, a SUCCESS status
							// that is parsed into FindHouseHouseBean, or NO_DATA. Any other status
							// goes straight to the cleanup after the try.
							if (HttpRequestResult.isError(string)) {
								HttpRequestResult.parseError(getActivity(),
										string);
							} else if (HttpRequestResult.SUCCESS == HttpRequestResult
									.getStatus(string)) {
								FindHouseHouseBean bean = JSON.parseObject(
										string, FindHouseHouseBean.class);
								if (bean != null) {
									int code = bean.getStatus();
									if (HttpRequestResult.SUCCESS == code) {
										if (bean.getData() != null
												&& bean.getData().size() > 0) {
											// Page 1 replaces the list. A later page advances
											// pageIndex only in LOADMORE mode.
											if (1 == pageIndex) {
												pageIndex++;
												if (buildList != null) {
													buildList.clear();
												}
											} else {
												if (ConstantUtils.LOADMORE.equals(pull)) {
													pageIndex++;
												}
											}
											// Fewer rows than pageSize means the last page, so
											// pulling up stays off until the next fresh().
											if (bean.getData().size() < pageSize) {
												lvFindBuild
														.setPullLoadEnable(false);
											}
											buildList.addAll(bean.getData());
											buildAdapter.notifyDataSetChanged();
										}
									} else {
										CommonUtils.showToast(getActivity(),
												bean.getMessage());
									}
								} else {
									CommonUtils.showToast(getActivity(),
											getString(R.string.server_error));
								}
							} else if (HttpRequestResult.NO_DATA == HttpRequestResult
									.getStatus(string)) {
								// An empty result stops load-more. On page 1 the old rows are
								// removed so earlier buildings don't remain, and pageIndex returns
								// to 1 in either case.
								lvFindBuild.setPullLoadEnable(false);
								if (pageIndex <= 1) {
									buildList.clear();
									buildAdapter.notifyDataSetChanged();
								}
								pageIndex = 1;
								CommonUtils.showToast(getActivity(),
										getString(R.string.no_data));
							}
						} catch (Exception e) {
							// Parsing or UI errors show the generic server error; stopRefresh and
							// closing the dialog still run after the catch.
							CommonUtils.showToast(getActivity(),
									getString(R.string.server_error));
						}
						lvFindBuild.stopRefresh();
						client.closeProgressDialog();
					}

					@Override
					public void onFailure(int code, Header[] headers,
							String string, Throwable arg3) {
						lvFindBuild.stopRefresh();
						client.closeProgressDialog();
						// Network failures go to the shared handler with the status code, body and
						// exception.
						HttpRequestResult.onError(getActivity(), code, string,
								arg3);
					}
				});
	}

	/**
	 * Centres slot i of four equal screen-width slots and subtracts 20 pixels. For width 1080 and
	 * i 1: 1080 / 4 * 1.5 = 405, giving offset 385. The casts assume the More popup's arrow (i 3)
	 * sits in a RelativeLayout and the others in a LinearLayout; any other parent would throw
	 * ClassCastException.
	 */
	private void setTriangleLocat(int i, TextView tv) {
		int[] size = CommonUtils.getScreenSize(getActivity());
		int offset = (int) (size[0] / 4.0 * (i + 0.5)) - 20;
		if (3 == i) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
					.getLayoutParams();
			params.leftMargin = offset;
			tv.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv
					.getLayoutParams();
			params.leftMargin = offset;
			tv.setLayoutParams(params);
		}
	}

	/**
	 * Paired with onPause so the analytics page timing starts and ends with the fragment's
	 * visibility.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

}
