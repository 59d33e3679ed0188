/*
 * Shows a paged list of rental houses from a POST to HOUSE_LIST, filtered by the fil_* fields,
 * with four drop-down popups for area or distance, rent, sex and more options. The popups are
 * built once in a chain that runs from initViews and ends with the first fresh(). The area, rent
 * and sex popups apply a choice at once by calling fresh(). The more popup only changes its fil_*
 * fields until its confirm button calls fresh(). Each option list keeps a single selection in its
 * beans' state (1 chosen, 0 not), and city data is shared with other screens through static fields
 * of ConstantUtils.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.FourNoticeActivity;
import com.cydelor.monthrentcustomer.HouseDetailActivity;
import com.cydelor.monthrentcustomer.MapFindHouseActivity;
import com.cydelor.monthrentcustomer.ChooseCityActivity;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.SearchHouseActivity;
import com.cydelor.monthrentcustomer.adapter.AreaAdapter;
import com.cydelor.monthrentcustomer.adapter.FiltrateAdapter;
import com.cydelor.monthrentcustomer.adapter.HouseAdapter;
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

/**
 * 找房子Fragment
 */
public class FindHouseFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Page name reported to the analytics agent in onResume and onPause, so time on this screen is
     * tracked under this key.
     */
    private final String mPageName = "FindHouseFragment";

    private Button btnFindHouseMap;
    private TextView tvFindHouseNotice;
    private Button btnCity;
    private EditText etFindHouseSearch;
    private Button btnFindHouseArea;
    private Button btnFindHouseMoney;
    private Button btnFindHouseSex;
    private Button btnFindHouseMore;
    private XListView lvFindHouse;

    /**
     * Backing list of houseAdapter. getData clears it when page 1 arrives and appends later pages.
     * The item click handler reads it by list position minus one.
     */
    private List<FindHouseHouseDataBean> houseList = new ArrayList<FindHouseHouseDataBean>();
    private HouseAdapter houseAdapter = null;

    // 选择城市Code
    private final int CODE = 100;
    // 城市id
    private String cityId = "";
    /**
     * Kept only to mirror the chosen city. The button text and ConstantUtils.cityName are what the
     * screen uses.
     */
    private String cityName = "";

    private View sexView = null;
    private LinearLayout layoutPopSex;
    private ListView listViewPopFindHouseSex;
    private List<HouseCommTypeDataBean> sexList = new ArrayList<HouseCommTypeDataBean>();
    private FiltrateAdapter sexAdapter = null;

    private View areaView = null;
    private LinearLayout layoutPopArea;
    private TextView tvArea;
    private TextView tvNear;
    private ListView listViewPopAreaArea;
    private ListView listViewPopAreaBussiness;
    private ListView listViewPopNear;
    private TextView tvFindHouseAreaLine;

    private View moneyView = null;

    private LinearLayout layoutPopMoney;
    private ListView listViewPopMoney;

    private View moreView = null;

    private RelativeLayout layoutPopHouseType;
    private TextView tvHouseType;
    private TextView tvFitment;
    private TextView tvFindHouseMoreRent;
    private TextView tvFindHouseMorePay;
    private TextView tvSort;
    private ListView listViewPopMoreHouseType;
    private ListView listViewPopMoreFitment;
    private ListView listViewPopFindHouseMoreRent;
    private ListView listViewPopFindHouseMorePay;
    private ListView listViewPopMoreSort;

    /**
     * The one popup that can be open. showPopView dismisses it before making a new one, so two
     * filter menus never stack.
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
     * District name remembered from the district column, so choosing the business area whose id is
     * "-1" can put the district's name back on the area button.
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

    // 请求参数
    private String fil_house = "1";
    /**
     * The fil_* fields are the filter part of every getData request. An empty string means the
     * filter is not applied. fil_house starts at "1" and fil_sort at "0".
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
    private String fil_sort = "0";
    private String fil_distance = "";

    /**
     * Rows asked for per page. A reply with fewer rows than this is taken as the last page.
     */
    private int pageSize = 10;
    /**
     * One-based index of the next page to request. fresh() sets it to 1, and each successful page
     * moves it on by one.
     */
    private int pageIndex = 1;
    /**
     * Tells getData whether the reply belongs to a pull-to-refresh (REFRESH) or an append
     * (LOADMORE). onLoadMore sets LOADMORE, and fresh() puts it back.
     */
    private String pull = ConstantUtils.REFRESH;

    private TextView tvSexTriangle;
    private TextView tvAreaTriangle;
    private TextView tvMoneyTriangle;
    private TextView tvMoreTriangle;

    public FindHouseFragment() {
    }

    /**
     * Only inflates the layout. The views are looked up later in initViews, because they are found
     * through the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_house, container, false);
    }

    /**
     * Activity Result 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the city chooser that the btnCity click starts. The shared
        // REQUEST_RESULT marker set before the launch is cleared first, whatever the result.
        ConstantUtils.REQUEST_RESULT = "";
        // City data is applied only when the chooser returns its own RESULT_CODE with an intent.
        // Even when nothing is applied, the filters below are still reset and the list reloaded.
        if (ChooseCityActivity.RESULT_CODE == resultCode && null != data) {
            if (!TextUtils.isEmpty(data.getStringExtra("cityId"))) {
                cityId = data.getStringExtra("cityId");
                ConstantUtils.cityId = cityId;
                // 获取城市经纬度
                String[] latLng = SQLite.getCityLatLng(getActivity(), cityId);
                // Coordinates are copied into ConstantUtils only when the SQLite lookup returns
                // exactly two non-empty strings. Otherwise the previous city's values stay in
                // place.
                if (null != latLng && 2 == latLng.length
                        && !TextUtils.isEmpty(latLng[0])
                        && !TextUtils.isEmpty(latLng[1])) {
                    ConstantUtils.mLat = latLng[0];
                    ConstantUtils.mLng = latLng[1];
                }
            }
            // The name is handled apart from the id, so an intent carrying only one of them
            // updates only that part.
            if (!TextUtils.isEmpty(data.getStringExtra("cityName"))) {
                cityName = data.getStringExtra("cityName");
                ConstantUtils.cityName = cityName;
                btnCity.setText(cityName);
            }
        }

        // Reloads the district list for the new cityId before the marks are reset. It must come
        // after cityId is assigned above.
        getAreaList();
        // 清除重置
        fil_house = "1";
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
        // The area button goes back to its default label, and every district mark in the list that
        // was just loaded is set to 0.
        btnFindHouseArea.setText(getString(R.string.area));
        // 清除区域数据重置
        int i = 0;
        if (null != areaList && 0 < areaList.size()) {
            for (i = 0; i < areaList.size(); i++) {
                areaList.get(i).setState(0);
            }
        }
        // Puts the area popup back on its district tab: district title red, distance title black,
        // district column and divider visible, business and distance columns hidden.
        tvArea.setTextColor(getActivity().getResources().getColor(
                R.color.login_red_text));
        tvNear.setTextColor(getActivity().getResources().getColor(
                R.color.black_1));
        listViewPopAreaArea.setVisibility(View.VISIBLE);
        listViewPopAreaBussiness.setVisibility(View.GONE);
        listViewPopNear.setVisibility(View.GONE);
        tvFindHouseAreaLine.setVisibility(View.VISIBLE);
        // 清除租金重置
        btnFindHouseMoney.setText(getString(R.string.rental));
        // The rent and sex marks are cleared and their adapters notified only when the lists hold
        // items. This avoids touching an adapter that has nothing to redraw.
        if (null != moneyList && 0 < moneyList.size()) {
            for (i = 0; i < moneyList.size(); i++) {
                moneyList.get(i).setState(0);
            }
            moneyAdapter.notifyDataSetChanged();
        }
        // 清除性别重置
        btnFindHouseSex.setText(getString(R.string.sex_1));
        if (null != sexList && 0 < sexList.size()) {
            for (i = 0; i < sexList.size(); i++) {
                sexList.get(i).setState(0);
            }
            sexAdapter.notifyDataSetChanged();
        }
        // 清除更多筛选重置
        reset();

        // Reloads page 1 with the new city and the cleared filters.
        fresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, so this needs the fragment's layout to be in
        // the activity's view tree already. That is not yet the case inside onCreateView.
        initViews();
    }

    /**
     * Finds the main screen views, wires the house list and the shared click listener, then starts
     * the chain initAreaView, initMoneyView, initSexView, initMoreView. The chain's last step
     * makes the first request.
     */
    private void initViews() {
        btnFindHouseMap = (Button) getActivity().findViewById(
                R.id.btnFindHouseMap);
        tvFindHouseNotice = (TextView) getActivity().findViewById(
                R.id.tvFindHouseNotice);
        btnCity = (Button) getActivity().findViewById(R.id.btnCity);
        etFindHouseSearch = (EditText) getActivity().findViewById(
                R.id.etFindHouseSearch);
        btnFindHouseArea = (Button) getActivity().findViewById(
                R.id.btnFindHouseArea);
        btnFindHouseMoney = (Button) getActivity().findViewById(
                R.id.btnFindHouseMoney);
        btnFindHouseSex = (Button) getActivity()
                .findViewById(R.id.btnFindHouseSex);
        btnFindHouseMore = (Button) getActivity().findViewById(
                R.id.btnFindHouseMore);

        lvFindHouse = (XListView) getActivity().findViewById(R.id.lvFindHouse);
        // Both pull-to-refresh and pull-to-load-more start enabled. getData turns load-more off
        // when a short or empty page arrives, and fresh() turns it back on.
        lvFindHouse.setPullLoadEnable(true);
        lvFindHouse.setPullRefreshEnable(true);
        lvFindHouse.setRefreshTime();
        // This fragment receives onRefresh and onLoadMore. The id passed with them is not used in
        // either callback.
        lvFindHouse.setXListViewListener(this, 0);

        // The adapter must exist before initMoreView runs, because that method hands it the
        // house-type list.
        houseAdapter = new HouseAdapter(getActivity(), houseList);
        lvFindHouse.setAdapter(houseAdapter);
        lvFindHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        HouseDetailActivity.class);
                // The clicked house is read at position - 1, so the first house row is reported at
                // position 1 by this list view. Each detail extra comes from the same bean.
                intent.putExtra("id", houseList.get(position - 1).getId());
                intent.putExtra("buildName", houseList.get(position - 1)
                        .getBlockName());
                intent.putExtra("houseNum", houseList.get(position - 1)
                        .getHouseNum());
                intent.putExtra("areaName", houseList.get(position - 1)
                        .getDistrictName());
                intent.putExtra("businessName", houseList.get(position - 1)
                        .getAreaName());
                intent.putExtra("money", houseList.get(position - 1)
                        .getFinalRentMoney());
                // The first image path is sent only when the image list exists, is not empty, and
                // its first entry has a non-empty path. In every other case an empty string is
                // sent, so the extra is always present.
                if (null != houseList.get(position - 1).getImg()
                        && 0 < houseList.get(position - 1).getImg().size()
                        && null != houseList.get(position - 1).getImg().get(0)
                        && !TextUtils.isEmpty(houseList.get(position - 1)
                        .getImg().get(0).getPath())) {
                    intent.putExtra("img", houseList.get(position - 1)
                            .getImg().get(0).getPath());
                } else {
                    intent.putExtra("img", "");
                }
                startActivity(intent);
            }
        });

        // All clickable views share one listener, which dispatches on the view id.
        btnCity.setOnClickListener(listener);
        etFindHouseSearch.setOnClickListener(listener);
        btnFindHouseArea.setOnClickListener(listener);
        btnFindHouseMoney.setOnClickListener(listener);
        btnFindHouseSex.setOnClickListener(listener);
        btnFindHouseMore.setOnClickListener(listener);
        tvFindHouseNotice.setOnClickListener(listener);
        btnFindHouseMap.setOnClickListener(listener);

        // Starts from the city held in ConstantUtils. cityId must be set before initAreaView,
        // because getAreaList skips the load when cityId is empty.
        btnCity.setText(ConstantUtils.cityName);
        cityId = ConstantUtils.cityId;

        initAreaView();
    }

    /**
     * Inflates the area popup (district, business-area and distance columns), loads its data and
     * wires selection. The business column is filled only after a district is picked.
     */
    private void initAreaView() {
        areaView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_find_house_area, null);
        layoutPopArea = (LinearLayout) areaView
                .findViewById(R.id.layoutPopFindHouseArea);
        tvArea = (TextView) areaView.findViewById(R.id.tvFindHouseArea);
        tvNear = (TextView) areaView.findViewById(R.id.tvFindHouseNear);
        listViewPopAreaArea = (ListView) areaView
                .findViewById(R.id.listViewPopFindHouseAreaArea);
        listViewPopAreaBussiness = (ListView) areaView
                .findViewById(R.id.listViewPopFindHouseAreaBussiness);
        listViewPopNear = (ListView) areaView
                .findViewById(R.id.listViewPopFindHouseNear);

        tvAreaTriangle = (TextView) areaView.findViewById(R.id.tvFindHouseAreaTriangle);

        tvFindHouseAreaLine = (TextView) areaView.findViewById(R.id.tvFindHouseAreaLine);

        // areaAdapter must be created before getAreaList, which hands it the loaded list and
        // notifies it.
        areaAdapter = new AreaAdapter(getActivity());
        getAreaList();
        listViewPopAreaArea.setAdapter(areaAdapter);
        businessAdapter = new AreaAdapter(getActivity());
        listViewPopAreaBussiness.setAdapter(businessAdapter);
        // Distance options come from CommonUtils and stay the same for every city, unlike
        // districts and business areas.
        nearList = CommonUtils.getFiltrateNear(getActivity());
        nearAdapter = new FiltrateAdapter(getActivity(), nearList);
        listViewPopNear.setAdapter(nearAdapter);
        // Marks the tapped district as the only selected one. A district with id "-1" clears the
        // area, business and distance filters and reloads. Any other district only loads its
        // business areas, and the request waits for a business-area pick.
        listViewPopAreaArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CityDataBean bean = null;
                for (int i = 0; i < areaList.size(); i++) {
                    bean = areaList.get(i);
                    if (null != bean) {
                        if (i == position) {
                            bean.setState(1);
                        } else {
                            bean.setState(0);
                        }
                        areaList.set(i, bean);
                    }
                }
                // The "-1" entry works as "no district": the popup closes and the area button
                // shows its default label.
                if ("-1".equals(areaList.get(position).getId())) {
                    closePop();
                    btnFindHouseArea.setText(getString(R.string.area));
                    fil_area = "";
                    fil_business = "";
                    fil_distance = "";
                    fresh();
                } else {
                    // fil_area is set now, but fresh() is not called, so the list still shows the
                    // old results until a business area is chosen.
                    fil_area = areaList.get(position).getId();
                    areaName = areaList.get(position).getName();
                    // The previous business list is cleared before the reference is replaced by
                    // the SQLite result for the chosen district id.
                    if (null != businessList) {
                        businessList.clear();
                    }
                    businessList = SQLite
                            .getBusinessList(getActivity(), areaList
                                    .get(position).getId(), true);
                    businessAdapter.setListData(businessList);
                    businessAdapter.notifyDataSetChanged();
                    // The business column appears only after a district pick. Switching tabs hides
                    // it again.
                    listViewPopAreaBussiness.setVisibility(View.VISIBLE);
                }
                areaAdapter.notifyDataSetChanged();
            }
        });
        // A business-area pick closes the popup and applies the chosen district plus the business
        // area. Id "-1" means the whole district: the button shows the district name and
        // fil_business is cleared.
        listViewPopAreaBussiness
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        closePop();
                        CityDataBean bean = null;
                        for (int i = 0; i < businessList.size(); i++) {
                            bean = businessList.get(i);
                            if (null != bean) {
                                if (i == position) {
                                    bean.setState(1);
                                } else {
                                    bean.setState(0);
                                }
                                businessList.set(i, bean);
                            }
                        }
                        if ("-1".equals(businessList.get(position).getId())) {
                            btnFindHouseArea.setText(areaName);
                            fil_business = "";
                        } else {
                            btnFindHouseArea.setText(businessList.get(position)
                                    .getName());
                            fil_business = businessList.get(position).getId();
                        }
                        businessAdapter.notifyDataSetChanged();
                        // Area and distance filters exclude each other, so picking a business area
                        // drops any distance filter.
                        fil_distance = "";
                        fresh();
                    }
                });
        // A distance pick closes the popup and sets fil_distance, or clears it for id "-1". In
        // both cases the district and business filters are cleared, because the two kinds of
        // filter are never sent together.
        listViewPopNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                closePop();
                HouseCommTypeDataBean nearBean = null;
                for (int i = 0; i < nearList.size(); i++) {
                    nearBean = nearList.get(i);
                    if (null != nearBean) {
                        if (i == position) {
                            nearBean.setState(1);
                        } else {
                            nearBean.setState(0);
                        }
                        nearList.set(i, nearBean);
                        nearAdapter.notifyDataSetChanged();
                    }
                }
                // For a real distance, the option's title becomes the area button label, and its
                // id is sent as the distance. getData then adds coordinates.
                if ("-1".equals(nearList.get(position).getId())) {
                    btnFindHouseArea.setText(getString(R.string.area));
                    fil_distance = "";
                } else {
                    btnFindHouseArea.setText(nearList.get(position).getTitle());
                    fil_distance = nearList.get(position).getId();
                }
                fil_area = "";
                fil_business = "";
                fresh();
            }
        });
        // The popup's root layout covers the screen around the menu, so a tap outside the columns
        // closes it through the shared listener.
        layoutPopArea.setOnClickListener(listener);
        tvArea.setOnClickListener(listener);
        tvNear.setOnClickListener(listener);

        // Continues the popup setup chain.
        initMoneyView();
    }

    /**
     * Builds the rent popup from CommonUtils' fixed price ranges. A pick closes the popup, stores
     * the range bounds and reloads at once.
     */
    private void initMoneyView() {
        moneyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_find_house_money, null);
        layoutPopMoney = (LinearLayout) moneyView
                .findViewById(R.id.layoutPopFindHouseMoney);
        listViewPopMoney = (ListView) moneyView
                .findViewById(R.id.listViewPopFindHouseMoney);
        tvMoneyTriangle = (TextView) moneyView.findViewById(R.id.tvFindHouseMoneyTriangle);
        moneyList = CommonUtils.getFiltrateMoney(getActivity());
        moneyAdapter = new FiltrateAdapter(getActivity(), moneyList);
        listViewPopMoney.setAdapter(moneyAdapter);
        listViewPopMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                closePop();
                // Id "-1" means any rent: both bounds go back to empty and the button to its
                // default label.
                if ("-1".equals(moneyList.get(position).getId())) {
                    btnFindHouseMoney.setText(getString(R.string.rental));
                    fil_money_min = "";
                    fil_money_max = "";
                } else {
                    btnFindHouseMoney
                            .setText(moneyList.get(position).getTitle());
                    // Each range bean carries its own min and max strings, which go into minPrice
                    // and maxPrice as they are.
                    fil_money_min = moneyList.get(position).getMin();
                    fil_money_max = moneyList.get(position).getMax();
                }
                HouseCommTypeDataBean bean = null;
                for (int i = 0; i < moneyList.size(); i++) {
                    bean = moneyList.get(i);
                    if (null != bean) {
                        if (i == position) {
                            bean.setState(1);
                        } else {
                            bean.setState(0);
                        }
                        moneyList.set(i, bean);
                    }
                }
                moneyAdapter.notifyDataSetChanged();
                fresh();
            }
        });

        // A tap on the dimmed area around the rent list closes the popup.
        layoutPopMoney.setOnClickListener(listener);

        // Continues the popup setup chain.
        initSexView();
    }

    /**
     * Builds the sex popup from the sex_array string resource, through CommonUtils.getFiltrate. A
     * pick closes the popup and reloads at once.
     */
    private void initSexView() {
        sexView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_find_house_sex, null);
        layoutPopSex = (LinearLayout) sexView
                .findViewById(R.id.layoutPopFindHouseSex);
        listViewPopFindHouseSex = (ListView) sexView
                .findViewById(R.id.listViewPopFindHouseSex);
        sexList = CommonUtils.getFiltrate(getActivity(),
                getResources().getStringArray(R.array.sex_array));
        sexAdapter = new FiltrateAdapter(getActivity(), sexList);
        tvSexTriangle = (TextView) sexView.findViewById(R.id.tvFindHouseSexTriangle);
        listViewPopFindHouseSex.setAdapter(sexAdapter);
        listViewPopFindHouseSex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                closePop();
                // The button always takes the tapped option's title, including the first option.
                btnFindHouseSex.setText(sexList.get(position).getTitle());
                HouseCommTypeDataBean bean = null;
                for (int i = 0; i < sexList.size(); i++) {
                    bean = sexList.get(i);
                    if (null != bean) {
                        if (i == position) {
                            bean.setState(1);
                            // Unlike the other popups, the chosen option's id is stored as it is,
                            // with no "-1" check. Whatever id the bean carries is sent as the sex
                            // parameter.
                            fil_sex = bean.getId();
                        } else {
                            bean.setState(0);
                        }
                        sexList.set(i, bean);
                    }
                }
                sexAdapter.notifyDataSetChanged();
                fresh();
            }
        });

        // A tap on the area around the sex list closes the popup.
        layoutPopSex.setOnClickListener(listener);

        // Continues the popup setup chain.
        initMoreView();
    }

    /**
     * Builds the more popup with five tabs (house type, fitment, rent term, payment, sort), each
     * with its own list. Picks here only update marks and fil_* fields; the confirm button closes
     * the popup and reloads. It ends by calling fresh(), which is the screen's first request.
     */
    private void initMoreView() {
        moreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_find_house_more, null);
        layoutPopHouseType = (RelativeLayout) moreView
                .findViewById(R.id.layoutPopHouseType);
        tvHouseType = (TextView) moreView
                .findViewById(R.id.tvFindHouseHouseType);
        tvFitment = (TextView) moreView.findViewById(R.id.tvFindHouseFitment);
        tvFindHouseMoreRent = (TextView) moreView
                .findViewById(R.id.tvFindHouseMoreRent);
        tvFindHouseMorePay = (TextView) moreView
                .findViewById(R.id.tvFindHouseMorePay);
        tvSort = (TextView) moreView.findViewById(R.id.tvFindHouseSort);
        listViewPopMoreHouseType = (ListView) moreView
                .findViewById(R.id.listViewPopFindHouseMoreHouseType);
        listViewPopMoreFitment = (ListView) moreView
                .findViewById(R.id.listViewPopFindHouseMoreFitment);
        listViewPopFindHouseMoreRent = (ListView) moreView
                .findViewById(R.id.listViewPopFindHouseMoreRent);
        listViewPopFindHouseMorePay = (ListView) moreView
                .findViewById(R.id.listViewPopFindHouseMorePay);
        listViewPopMoreSort = (ListView) moreView
                .findViewById(R.id.listViewPopFindHouseMoreSort);
        btnFindHouseReset = (Button) moreView
                .findViewById(R.id.btnFindHouseReset);
        btnFindHouseConfirm = (Button) moreView
                .findViewById(R.id.btnFindHouseConfirm);

        tvMoreTriangle = (TextView) moreView.findViewById(R.id.tvFindHouseMoreTriangle);

        // The same house-type list is also given to the house adapter, which uses it to label each
        // house's room type. Resetting its state marks happens on the shared objects.
        houseTypeList = SQLite.getHouseType(getActivity(), "10", true);
        houseAdapter.setHoustTypeList(houseTypeList);
        houseTypeAdapter = new FiltrateAdapter(getActivity(), houseTypeList);
        listViewPopMoreHouseType.setAdapter(houseTypeAdapter);
        listViewPopMoreHouseType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Single selection: the tapped row gets state 1 and its id, or "" for "-1", goes
                // into fil_house_type. No request is made until confirm.
                HouseCommTypeDataBean bean = null;
                for (int i = 0; i < houseTypeList.size(); i++) {
                    bean = houseTypeList.get(i);
                    if (null != bean) {
                        if (i == position) {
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

        // Fitment options come from the same SQLite lookup as house types, called with a different
        // key argument.
        fitmentList = SQLite.getHouseType(getActivity(), "1", true);
        fitmentAdapter = new FiltrateAdapter(getActivity(), fitmentList);
        listViewPopMoreFitment.setAdapter(fitmentAdapter);
        listViewPopMoreFitment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HouseCommTypeDataBean bean = null;
                for (int i = 0; i < fitmentList.size(); i++) {
                    bean = fitmentList.get(i);
                    if (null != bean) {
                        if (i == position) {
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

        // Rent-term options are built from the month_array resource. As with the other more tabs,
        // a pick only sets fil_more_rent.
        moreRentList = CommonUtils.getFiltrate(getActivity(), getResources()
                .getStringArray(R.array.month_array));
        moreRentAdapter = new FiltrateAdapter(getActivity(), moreRentList);
        listViewPopFindHouseMoreRent.setAdapter(moreRentAdapter);
        listViewPopFindHouseMoreRent
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        HouseCommTypeDataBean bean = null;
                        for (int i = 0; i < moreRentList.size(); i++) {
                            bean = moreRentList.get(i);
                            if (null != bean) {
                                if (i == position) {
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

        // Payment options come from the pay_array resource, and a pick only sets fil_more_pay.
        morePayList = CommonUtils.getFiltrate(getActivity(), getResources()
                .getStringArray(R.array.pay_array));
        morePayAdapter = new FiltrateAdapter(getActivity(), morePayList);
        listViewPopFindHouseMorePay.setAdapter(morePayAdapter);
        listViewPopFindHouseMorePay
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        HouseCommTypeDataBean bean = null;
                        for (int i = 0; i < morePayList.size(); i++) {
                            bean = morePayList.get(i);
                            if (null != bean) {
                                if (i == position) {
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

        // Sort options come from CommonUtils. The chosen id goes into fil_sort with no "-1" check;
        // clearSort treats id "0" as the unchosen default.
        sortList = CommonUtils.getFiltrateSort(getActivity());
        sortAdapter = new FiltrateAdapter(getActivity(), sortList);
        listViewPopMoreSort.setAdapter(sortAdapter);
        listViewPopMoreSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HouseCommTypeDataBean bean = null;
                for (int i = 0; i < sortList.size(); i++) {
                    bean = sortList.get(i);
                    if (null != bean) {
                        if (i == position) {
                            bean.setState(1);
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

        // The root layout closes the popup. The five tab titles switch columns, and reset and
        // confirm act on the whole more popup.
        layoutPopHouseType.setOnClickListener(listener);
        tvHouseType.setOnClickListener(listener);
        tvFitment.setOnClickListener(listener);
        tvFindHouseMoreRent.setOnClickListener(listener);
        tvFindHouseMorePay.setOnClickListener(listener);
        tvSort.setOnClickListener(listener);
        btnFindHouseReset.setOnClickListener(listener);
        btnFindHouseConfirm.setOnClickListener(listener);

        // The first request, made once every adapter and filter default is in place.
        fresh();
    }

    /**
     * Dismisses any open popup, then shows the given content full size under the anchor button.
     * The PopupWindow is focusable and outside-touchable and has a background drawable set, so
     * touches outside and the back key can dismiss it.
     */
    private void showPopView(View view, View local) {
        closePop();
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(local);
    }

    /**
     * Safe to call when no popup was ever shown. The dismissed window is kept in pop until the
     * next showPopView replaces it.
     */
    private void closePop() {
        if (null != pop) {
            pop.dismiss();
        }
    }

    /**
     * After tab i is highlighted, the other tabs lose their red colour unless they hold a real
     * choice. Indexes: 0 house type, 1 rent term, 2 payment, 3 sort, 4 fitment.
     */
    private void judgeMore(int i) {
        // Each branch clears the four tabs other than i. A tab stays red only if clear* finds a
        // real choice in its list. For example, judgeMore(1) after a house type was picked keeps
        // the house-type title red.
        if (0 == i) {
            clearMoreRent();
            clearMorePay();
            clearSort();
            clearFitment();
        } else if (1 == i) {
            clearHouseType();
            clearMorePay();
            clearSort();
            clearFitment();
        } else if (2 == i) {
            clearHouseType();
            clearMoreRent();
            clearSort();
            clearFitment();
        } else if (3 == i) {
            clearHouseType();
            clearMoreRent();
            clearMorePay();
            clearFitment();
        } else if (4 == i) {
            clearHouseType();
            clearMoreRent();
            clearMorePay();
            clearSort();
        }
    }

    /**
     * Turns the house-type title black unless some bean has state 1 and an id other than "-1". The
     * text colour then shows whether that tab narrows the search.
     */
    private void clearHouseType() {
        boolean isClear = false;
        if (null != houseTypeList && 0 < houseTypeList.size()) {
            for (int i = 0; i < houseTypeList.size(); i++) {
                // The loop stops at the first real choice. A list that is null or empty counts as
                // having no choice, so the title goes black.
                if (null != houseTypeList.get(i) && 1 == houseTypeList.get(i).getState() && !"-1".equals(houseTypeList.get(i).getId())) {
                    isClear = true;
                    break;
                }
            }
        }
        // When a real choice exists the colour is left alone, so a title that is already black is
        // not turned red here.
        if (!isClear) {
            tvHouseType.setTextColor(getActivity().getResources().getColor(R.color.black_1));
        }
    }

    /**
     * Same rule as clearHouseType, for the fitment tab.
     */
    private void clearFitment() {
        boolean isClear = false;
        if (null != fitmentList && 0 < fitmentList.size()) {
            for (int i = 0; i < fitmentList.size(); i++) {
                if (null != fitmentList.get(i) && 1 == fitmentList.get(i).getState() && !"-1".equals(fitmentList.get(i).getId())) {
                    isClear = true;
                    break;
                }
            }
        }
        if (!isClear) {
            tvFitment.setTextColor(getActivity().getResources().getColor(R.color.black_1));
        }
    }

    /**
     * Same rule as clearHouseType, for the rent-term tab.
     */
    private void clearMoreRent() {
        boolean isClear = false;
        if (null != moreRentList && 0 < moreRentList.size()) {
            for (int i = 0; i < moreRentList.size(); i++) {
                if (null != moreRentList.get(i) && 1 == moreRentList.get(i).getState() && !"-1".equals(moreRentList.get(i).getId())) {
                    isClear = true;
                    break;
                }
            }
        }
        if (!isClear) {
            tvFindHouseMoreRent.setTextColor(getActivity().getResources().getColor(R.color.black_1));
        }
    }

    /**
     * Same rule as clearHouseType, for the payment tab.
     */
    private void clearMorePay() {
        boolean isClear = false;
        if (null != morePayList && 0 < morePayList.size()) {
            for (int i = 0; i < morePayList.size(); i++) {
                if (null != morePayList.get(i) && 1 == morePayList.get(i).getState() && !"-1".equals(morePayList.get(i).getId())) {
                    isClear = true;
                    break;
                }
            }
        }
        if (!isClear) {
            tvFindHouseMorePay.setTextColor(getActivity().getResources().getColor(R.color.black_1));
        }
    }

    /**
     * Same rule, but the "no choice" id for sorting is "0" rather than "-1".
     */
    private void clearSort() {
        boolean isClear = false;
        if (null != sortList && 0 < sortList.size()) {
            for (int i = 0; i < sortList.size(); i++) {
                if (null != sortList.get(i) && 1 == sortList.get(i).getState() && !"0".equals(sortList.get(i).getId())) {
                    isClear = true;
                    break;
                }
            }
        }
        if (!isClear) {
            tvSort.setTextColor(getActivity().getResources().getColor(R.color.black_1));
        }
    }

    /**
     * Clears the five more tabs: titles black, every state-1 bean set to 0, adapters notified, and
     * the five filter fields emptied. It makes no request; the confirm button or the city change
     * does.
     */
    private void reset() {
        tvHouseType.setTextColor(getActivity().getResources().getColor(
                R.color.black_1));
        tvFindHouseMoreRent.setTextColor(getActivity().getResources().getColor(
                R.color.black_1));
        tvFindHouseMorePay.setTextColor(getActivity().getResources().getColor(
                R.color.black_1));
        tvFitment.setTextColor(getActivity().getResources().getColor(
                R.color.black_1));
        tvSort.setTextColor(getActivity().getResources().getColor(
                R.color.black_1));

        // Only beans with state 1 are changed. Each list's adapter is notified only when the list
        // has items.
        int i = 0;
        HouseCommTypeDataBean bean;
        if (null != houseTypeList && 0 < houseTypeList.size()) {
            for (i = 0; i < houseTypeList.size(); i++) {
                bean = houseTypeList.get(i);
                if (null != bean && 1 == bean.getState()) {
                    bean.setState(0);
                    houseTypeList.set(i, bean);
                }
            }

            houseTypeAdapter.notifyDataSetChanged();
        }
        if (null != fitmentList && 0 < fitmentList.size()) {
            for (i = 0; i < fitmentList.size(); i++) {
                bean = fitmentList.get(i);
                if (null != bean && 1 == bean.getState()) {
                    bean.setState(0);
                    fitmentList.set(i, bean);
                }
            }
            fitmentAdapter.notifyDataSetChanged();
        }
        if (null != moreRentList && 0 < moreRentList.size()) {
            for (i = 0; i < moreRentList.size(); i++) {
                bean = moreRentList.get(i);
                if (null != bean && 1 == bean.getState()) {
                    bean.setState(0);
                    moreRentList.set(i, bean);
                }
            }
            moreRentAdapter.notifyDataSetChanged();
        }
        if (null != morePayList && 0 < morePayList.size()) {
            for (i = 0; i < morePayList.size(); i++) {
                bean = morePayList.get(i);
                if (null != bean && 1 == bean.getState()) {
                    bean.setState(0);
                    morePayList.set(i, bean);
                }
            }
            morePayAdapter.notifyDataSetChanged();
        }
        if (null != sortList && 0 < sortList.size()) {
            for (i = 0; i < sortList.size(); i++) {
                bean = sortList.get(i);
                if (null != bean && 1 == bean.getState()) {
                    bean.setState(0);
                    sortList.set(i, bean);
                }
            }
            sortAdapter.notifyDataSetChanged();
        }
        // 户型
        fil_house_type = "";
        // 装修
        fil_fitment = "";
        // 租期
        fil_more_rent = "";
        // 付款
        fil_more_pay = "";
        // 排序
        fil_sort = "";
    }

    /**
     * A pull-to-refresh restarts from page 1 with the current filters.
     */
    @Override
    public void onRefresh(int id) {
        fresh();
    }

    @Override
    public void onLoadMore(int id) {
        // Asks for pageIndex, which already points at the next page after the last success. For
        // example, after page 1 loads pageIndex is 2, and a load-more asks for page 2.
        pull = ConstantUtils.LOADMORE;
        getData();
    }


    /**
     * One listener for the main buttons, the popup backgrounds, the tab titles and the more
     * popup's reset and confirm buttons. It is matched by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCity:
                    // The shared REQUEST_RESULT marker is set before the chooser starts and
                    // cleared in setOnActivityResult. Request code CODE (100) identifies this
                    // launch.
                    ConstantUtils.REQUEST_RESULT = ConstantUtils.FIND_HOUSE;
                    Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, CODE);
                    break;
                // The search box does not filter here. A tap opens the search screen with type
                // "1".
                case R.id.etFindHouseSearch:
                    CommonUtils.changeActivity(getActivity(),
                            SearchHouseActivity.class, "type", "1");
                    break;
                // Each filter button first moves its popup's pointer triangle under that button,
                // by slot index 0 to 3, then shows the popup anchored to it.
                case R.id.btnFindHouseArea:
                    setTriangleLocat(0, tvAreaTriangle);
                    showPopView(areaView, btnFindHouseArea);
                    break;
                case R.id.btnFindHouseMoney:
                    setTriangleLocat(1, tvMoneyTriangle);
                    showPopView(moneyView, btnFindHouseMoney);
                    break;
                case R.id.btnFindHouseSex:
                    setTriangleLocat(2, tvSexTriangle);
                    showPopView(sexView, btnFindHouseSex);
                    break;
                case R.id.btnFindHouseMore:
                    setTriangleLocat(3, tvMoreTriangle);
                    showPopView(moreView, btnFindHouseMore);
                    break;
                case R.id.btnFindHouseMap:
                    CommonUtils.changeActivity(getActivity(),
                            MapFindHouseActivity.class);
                    break;
                case R.id.tvFindHouseNotice:
                    CommonUtils.changeActivity(getActivity(),
                            FourNoticeActivity.class);
                    break;
                // The popup background ids close the popup without changing any filter.
                case R.id.layoutPopFindHouseArea:
                    closePop();
                    break;
                // Switches the area popup to districts and hides the business column, even if a
                // district was picked before. Tapping that district again shows the column again.
                case R.id.tvFindHouseArea:
                    tvArea.setTextColor(getActivity().getResources().getColor(
                            R.color.login_red_text));
                    tvNear.setTextColor(getActivity().getResources().getColor(
                            R.color.black_1));
                    listViewPopAreaArea.setVisibility(View.VISIBLE);
                    listViewPopAreaBussiness.setVisibility(View.GONE);
                    listViewPopNear.setVisibility(View.GONE);
                    tvFindHouseAreaLine.setVisibility(View.VISIBLE);
                    break;
                // Switches the area popup to the distance list. The divider line is hidden because
                // only one column is showing.
                case R.id.tvFindHouseNear:
                    tvArea.setTextColor(getActivity().getResources().getColor(
                            R.color.black_1));
                    tvNear.setTextColor(getActivity().getResources().getColor(
                            R.color.login_red_text));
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
                // Each more-tab title turns red, shows only its own column and calls judgeMore
                // with its index. Other titles keep red only while they hold a real choice.
                case R.id.tvFindHouseHouseType:
                    tvHouseType.setTextColor(getActivity().getResources()
                            .getColor(R.color.login_red_text));
                    listViewPopMoreHouseType.setVisibility(View.VISIBLE);
                    listViewPopFindHouseMoreRent.setVisibility(View.GONE);
                    listViewPopFindHouseMorePay.setVisibility(View.GONE);
                    listViewPopMoreFitment.setVisibility(View.GONE);
                    listViewPopMoreSort.setVisibility(View.GONE);
                    judgeMore(0);
                    break;
                case R.id.tvFindHouseFitment:
                    tvFitment.setTextColor(getActivity().getResources()
                            .getColor(R.color.login_red_text));
                    listViewPopMoreHouseType.setVisibility(View.GONE);
                    listViewPopMoreFitment.setVisibility(View.VISIBLE);
                    listViewPopFindHouseMoreRent.setVisibility(View.GONE);
                    listViewPopFindHouseMorePay.setVisibility(View.GONE);
                    listViewPopMoreSort.setVisibility(View.GONE);
                    judgeMore(4);
                    break;
                case R.id.tvFindHouseMoreRent:
                    tvFindHouseMoreRent.setTextColor(getActivity().getResources()
                            .getColor(R.color.login_red_text));
                    listViewPopMoreHouseType.setVisibility(View.GONE);
                    listViewPopMoreFitment.setVisibility(View.GONE);
                    listViewPopFindHouseMoreRent.setVisibility(View.VISIBLE);
                    listViewPopFindHouseMorePay.setVisibility(View.GONE);
                    listViewPopMoreSort.setVisibility(View.GONE);
                    judgeMore(1);
                    break;
                case R.id.tvFindHouseMorePay:
                    tvFindHouseMorePay.setTextColor(getActivity().getResources()
                            .getColor(R.color.login_red_text));
                    listViewPopMoreHouseType.setVisibility(View.GONE);
                    listViewPopMoreFitment.setVisibility(View.GONE);
                    listViewPopFindHouseMoreRent.setVisibility(View.GONE);
                    listViewPopFindHouseMorePay.setVisibility(View.VISIBLE);
                    listViewPopMoreSort.setVisibility(View.GONE);
                    judgeMore(2);
                    break;
                case R.id.tvFindHouseSort:
                    tvSort.setTextColor(getActivity().getResources().getColor(
                            R.color.login_red_text));
                    listViewPopMoreHouseType.setVisibility(View.GONE);
                    listViewPopMoreFitment.setVisibility(View.GONE);
                    listViewPopFindHouseMoreRent.setVisibility(View.GONE);
                    listViewPopFindHouseMorePay.setVisibility(View.GONE);
                    listViewPopMoreSort.setVisibility(View.VISIBLE);
                    judgeMore(3);
                    break;
                // Clears the more filters but leaves the popup open and makes no request.
                case R.id.btnFindHouseReset:
                    reset();
                    break;
                // The only way picks in the more popup reach a request: close the popup, then
                // reload from page 1.
                case R.id.btnFindHouseConfirm:
                    closePop();
                    fresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取区域列表
     */
    private void getAreaList() {
        // Skips the load when no city is set, leaving the old district list in place. Otherwise
        // the old list is cleared and replaced by the SQLite result for cityId.
        if (!TextUtils.isEmpty(cityId)) {
            if (null != areaList) {
                areaList.clear();
            }
            areaList = SQLite.getAreaList(getActivity(), cityId, true);
            areaAdapter.setListData(areaList);
            areaAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Restarts paging: marks the request as a refresh, goes back to page 1 and turns load-more
     * back on, since an earlier short page may have turned it off.
     */
    private void fresh() {
        pull = ConstantUtils.REFRESH;
        pageIndex = 1;
        lvFindHouse.setPullLoadEnable(true);
        getData();
    }

    /**
     * 获取找房子带参数列表数据
     */
    private void getData() {
        // Every parameter is sent on every request. A filter that is not set goes as an empty
        // string, not left out.
        RequestParams params = new RequestParams();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("cityID", cityId);// 城市ID
        params.put("type", fil_house); // 出租方式
        params.put("districtID", fil_area);// 行政区
        params.put("areaID", fil_business);// 商圈
        params.put("minPrice", fil_money_min);// 最低租金
        params.put("maxPrice", fil_money_max);// 最高租金
        params.put("room", fil_house_type);// 户型
        params.put("decorate", fil_fitment);// 装修
        params.put("term", fil_more_rent);// 租期
        params.put("payMethod", fil_more_pay);// 付款方式
        params.put("order", fil_sort);// 排序方式
        params.put("distance", fil_distance); // 距离
        params.put("sex", fil_sex); // 性别
        // Coordinates are sent only with a distance filter. They come from ConstantUtils.lon and
        // lat; without a distance filter both are sent empty.
        if (!TextUtils.isEmpty(fil_distance)) {
            params.put("lng", String.valueOf(ConstantUtils.lon));// 经度
            params.put("lat", String.valueOf(ConstantUtils.lat));// 纬度
        } else {
            params.put("lng", "");// 经度
            params.put("lat", "");// 纬度
        }

        // A new client and progress dialog for each request. Both handlers close the dialog.
        final AsyncHttpRequest client = new AsyncHttpRequest(getActivity());
        client.showProgressDialog();
        client.post(HttpRequestAddress.HOUSE_LIST, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        // Any exception while parsing or updating the list ends in a server-error
                        // toast, not a crash, and the code below still runs.
                        try {
                            // 判断请求结果
                            if (HttpRequestResult.isError(response)) {
                                HttpRequestResult.parseError(getActivity(),
                                        response);
                            }

                            // An error reply is reported through parseError above, but the status
                            // is still checked, so a reply reaches the list only when its status
                            // equals SUCCESS.
                            if (HttpRequestResult.SUCCESS == (HttpRequestResult
                                    .getStatus(response))) {
                                FindHouseHouseBean bean = JSON.parseObject(
                                        response, FindHouseHouseBean.class);
                                if (null != bean) {
                                    int code = bean.getStatus();
                                    if (HttpRequestResult.SUCCESS == code) {
                                        if (null != bean.getData()
                                                && 0 < bean.getData().size()) {
                                            // On page 1 the list is replaced and pageIndex becomes
                                            // 2. On a later page it moves on only when this is a
                                            // load-more. A refresh always starts at page 1, so it
                                            // always takes the first branch.
                                            if (1 == pageIndex) {
                                                pageIndex = pageIndex + 1;
                                                if (null != houseList) {
                                                    houseList.clear();
                                                }
                                            } else if (ConstantUtils.LOADMORE.equals(pull)) {
                                                // For example, when pageIndex is 3 during a
                                                // load-more, the rows are appended and the next
                                                // load-more asks for page 4.
                                                pageIndex = pageIndex + 1;
                                            }
                                            // A page shorter than pageSize rows is taken as the last
                                            // page, and load-more is switched off until the next
                                            // fresh().
                                            if (pageSize > bean.getData().size()) {
                                                lvFindHouse
                                                        .setPullLoadEnable(false);
                                            }
                                            // New rows are appended after any clearing above, so a
                                            // refresh shows only the new page.
                                            houseList.addAll(bean.getData());
                                            houseAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        CommonUtils.showToast(getActivity(),
                                                bean.getMessage());
                                    }

                                } else {
                                    CommonUtils.showToast(getActivity(),
                                            getString(R.string.server_error));
                                }
                            } else if (HttpRequestResult.NO_DATA == (HttpRequestResult
                                    .getStatus(response))) {
                                // NO_DATA turns load-more off. The list is emptied only for a
                                // first-page request, so rows already loaded stay when a later
                                // page comes back empty.
                                lvFindHouse.setPullLoadEnable(false);
                                if (1 >= pageIndex) {
                                    houseList.clear();
                                    houseAdapter.notifyDataSetChanged();
                                }
                                // Paging goes back to 1 after an empty reply, so the next request
                                // asks for the first page.
                                pageIndex = 1;
                                CommonUtils.showToast(getActivity(),
                                        getString(R.string.no_data));
                            }
                        } catch (Exception e) {
                            // A parse failure inside the try gives the same toast as a null bean.
                            CommonUtils.showToast(getActivity(),
                                    getString(R.string.server_error));
                        }

                        // Runs after both success and a caught exception, so the spinner and
                        // refresh header always stop.
                        lvFindHouse.stopRefresh();
                        client.closeProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String response, Throwable error) {
                        // The refresh header and the dialog are stopped before the error is
                        // reported, so the screen does not stay busy after a failed request.
                        lvFindHouse.stopRefresh();
                        client.closeProgressDialog();

                        // 请求异常
                        HttpRequestResult.onError(getActivity(), statusCode,
                                response, error);
                    }
                });
    }

    /**
     * 设置筛选菜单中三角形指示位置
     *
     * @param i
     * @param textView
     */
    private void setTriangleLocat(int i, TextView textView) {

        // Splits the screen width into four equal slots and puts the triangle near the centre of
        // slot i. For example, with w = 1080 and i = 1: 270 × 1.5 = 405, so the left margin is
        // 385.
        int w = CommonUtils.getScreenSize(getActivity())[0];
        int center = (int) ((w / 4.0) * (i + 0.5));
        // The triangle is moved 20 px left of the centre point, so the TextView sits roughly
        // centred, with this offset taken as half its width.
        int left = center - 20;

        // The more popup's triangle sits in a RelativeLayout and the others in LinearLayouts. The
        // cast must match the parent, or a ClassCastException follows.
        if (3 == i) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView
                    .getLayoutParams();
            params.leftMargin = left;
            textView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            params.leftMargin = left;
            textView.setLayoutParams(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics timing for this page under mPageName when the fragment resumes.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics timing opened in onResume, so each pause closes the page session.
        MobclickAgent.onPageEnd(mPageName);
    }
}
