/*
 * Shows one rental house's details and lets the user sign for it online, collect it or share it.
 * initValues builds the title from the launching Intent's extras and, when an "id" extra is
 * present, getData posts that id; its success callback hands the parsed data to setData, which
 * fills the labels, the price grid, the per-room rows, the image pager and the pay and rent way
 * lists. Numeric ids in the response become display titles through houseTypeList, which initValues
 * loads from SQLite only after getData has been started. setData also writes payWayList,
 * rentWayList and shareConstain into static fields of ConstantUtils, and signContract hands the
 * room list over through a static field of SignContractActivity, so the signing screen reads these
 * rather than Intent extras. onResume reloads the data once after
 * SignContractActivity.isCreateOrder is raised and refreshes the collection icon from SQLite for
 * the current user.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.HouseDetailBigViewPagerAdapter;
import com.cydelor.monthrentcustomer.adapter.HouseDetailRoomAdapter;
import com.cydelor.monthrentcustomer.adapter.HouseDetailViewPagerAdapter;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
import com.cydelor.monthrentcustomer.bean.HouseDetailBean;
import com.cydelor.monthrentcustomer.bean.HouseDetailDataBean;
import com.cydelor.monthrentcustomer.bean.HouseRoomListBean;
import com.cydelor.monthrentcustomer.bean.HouseTagAttrBean;
import com.cydelor.monthrentcustomer.bean.LoginDataBean;
import com.cydelor.monthrentcustomer.bean.MyAllowanceBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.bean.RentWayBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.cydelor.monthrentcustomer.wxpay.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 房屋详情界面类
 *
 */
public class HouseDetailActivity extends Activity {
	/** 当前Activity的名称*/
	private final String mPageName = "HouseDetailActivity";
	
	/** 返回按钮 */
	private Button btnLeft = null;
	/** 主标题 */
	private TextView tvTitle = null;
	/** 房屋名称 */
	private TextView tvName = null;
	/** viewpager */
	private ViewPager viewPager = null;
	/** viewpager页数 */
	private TextView tvPage = null;
	/** 位置文字 */
	private TextView tvAddress = null;
	/** 面积 */
	private TextView tvHouseArea = null;
	/** 装修情况 */
	private TextView tvFitment = null;
	/** 分租押金内容*/
	private TextView tvShareContent;
	/** 楼层 */
	private TextView tvLocalFloor = null;
	/** 朝向 */
	private TextView tvOrientation = null;
	/** 地图 */
	private RelativeLayout rlAddress = null;
	/**价格*/
	private TextView tvMoney=null;
	/** 分租押金 */
	private TextView tvShareMoney;
	/**户型  */
	private TextView tvhouseType=null;
	/**状态  */
	private TextView tvhouseState=null;
	/**性别  */
	private TextView tvhouseSex=null;
	
	/** 在线签约 */
	private TextView tvSignAContract;
	
	/** 房间租金 */
	private GridView gridView = null;
	/** 管家 */
	private LinearLayout layoutManager = null;
	/** 管家头像 */
	private ImageView imgManagerHead = null;
	/**公司名称  */
	private TextView tvBossName=null;
	/** 管家名称 */
	private TextView tvManagerName = null;
	/** 电话 */
	private LinearLayout layoutTel = null;
	/** 电话2 */
	private TextView tvTel = null;
	/** 每间详情 */
	private LinearLayout layoutHouseDetail = null;
	/** 床位 */
	private RelativeLayout layoutEachRoom = null;
	/** 公共区域 */
	private RelativeLayout layoutPublicArea = null;
	/** 楼宇环境 */
	private RelativeLayout layoutBuildEnvironment = null;
	/** 周边交通*/
	private RelativeLayout layoutAroundTraffic = null;
	/** gridview Adapter */
	private HouseDetailRoomAdapter roomMoneyAdapter = null;
	/** gridview数据 */
	private List<HouseRoomListBean> roomMoneyList = new ArrayList<HouseRoomListBean>();
	
	/** viewpager数据 */
	private List<NetWorkImageBean> viewPagerList = new ArrayList<NetWorkImageBean>();
	/** viewpager Adapter */
	private HouseDetailViewPagerAdapter viewPagerAdapter = null;
	/** 大图布局 */
	private RelativeLayout layoutViewPager = null;
	/** viewpager */
	private ViewPager viewPagerBig = null;
	/** big viewpager Adapter */
	private HouseDetailBigViewPagerAdapter viewPagerBigAdapter = null;
	
	/** scrollview */
	private ScrollView scrollView = null;
	
	/** 房屋id */
	private String houseId = "";
	/** 标题 */
	private String title = "";
	/** 经度*/ 
	private String lon = "";
	/** 纬度*/
	private String lat = "";
	/** 户型*/
	private List<HouseCommTypeDataBean> houseTypeList = new ArrayList<HouseCommTypeDataBean>();
	/** viewpager的布局*/
	private RelativeLayout layoutTopViewPager = null;
	/** 公司名称*/
	private String companyName = "";
	/** houserId*/
	private String houserId = "";
	/** identify*/
	private String identify = "";
	/** 房主电话*/
	private String houserPhone = "";
	/** 房主姓名*/
	private String houserName = "";
	/** layoutDescInfo*/
	private LinearLayout layoutDescInfo = null;
	/**  llSignConstract*/
	private LinearLayout llSignConstract = null;
	/** 分享 */
	private Button btnShare = null;
	/** 收藏 */
	private Button btnCollection = null;
	/** 此房屋是否已收藏 */
	private boolean isCollection = false;
	/** 房屋数据 */
	private HouseDetailDataBean mHouseDetailDataBean = null;
	/** 户名 */
	private String buildName = "";
	/** 房屋号 */
	private String houseNum = "";
	/** 地区名称 */
	private String areaName = "";
	/** 商圈名称 */
	private String businessName = "";
	/** 租金 */
	private String money = "";
	/** 首图 */
	private String img = "";
	/** 管家姓名 */
	private String managerName = "";
	/** 管家电话 */
	private String managerPhone = "";
	/** 租住方式 */
	private TextView tvRentWay = null;
	/** 支付方式 */
	private TextView tvPayWay = null;
	
	/** 分享押金金额*/
	private String mSharePrice = "";
	
	
	/**
	 * Shows the house number from the response's getNum(); it keeps its layout text when that
	 * value is empty.
	 */
	private TextView tvHouseNumber = null;
	/**分享押金内容*/
	String shareConstain="";
	
	/**
	 * 初始化类
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initValues, because initValues writes tvName and starts
		// getData, whose callback fills the views that initViews looks up and binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_detail);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		initValues();
		addDescInfo();
		// The share SDK is set up here, at the end of onCreate, before any click on btnShare can
		// reach shareContent.
		ShareSDK.initSDK(this);
	}
	/**
	 * 实例化对象
	 */
	private void initViews() {
		tvHouseNumber = (TextView) findViewById(R.id.tvHouseNumber);
		tvShareContent = (TextView) findViewById(R.id.tvShareContent);
		tvRentWay = (TextView) findViewById(R.id.tvRentWay);
		tvPayWay = (TextView) findViewById(R.id.tvPayWay);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnCollection = (Button) findViewById(R.id.btnCollection);
		tvSignAContract = (TextView) findViewById(R.id.tvSignAContract);
		layoutDescInfo = (LinearLayout) findViewById(R.id.layoutDescInfo);
		layoutTopViewPager = (RelativeLayout) findViewById(R.id.layoutTopViewPager);
		// The top pager's height comes from CommonUtils.getImageHeight and its width fills the
		// parent. The cast requires this layout's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutTopViewPager.getLayoutParams();
		params.height = CommonUtils.getImageHeight();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutTopViewPager.setLayoutParams(params);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.house_detail));
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvName = (TextView) findViewById(R.id.tvName);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tvPage = (TextView) findViewById(R.id.tvPage);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvHouseArea = (TextView) findViewById(R.id.tvHouseArea);
		tvFitment = (TextView) findViewById(R.id.tvFitment);
		tvLocalFloor = (TextView) findViewById(R.id.tvLocalFloor);
		tvOrientation = (TextView) findViewById(R.id.tvOrientation);
		rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
		tvMoney = (TextView)findViewById(R.id.tvMoney);
		tvShareMoney = (TextView)findViewById(R.id.tvShareMoney);	
		tvhouseType = (TextView)findViewById(R.id.tvhouseType);
		tvhouseState = (TextView)findViewById(R.id.tvhouseState);
		tvhouseSex = (TextView)findViewById(R.id.tvhouseSex);
		gridView = (GridView) findViewById(R.id.gridView);
		layoutManager = (LinearLayout) findViewById(R.id.layoutManager);
		imgManagerHead = (ImageView) findViewById(R.id.imgManagerHead);
		tvBossName = (TextView) findViewById(R.id.tvBossName);
		tvManagerName = (TextView) findViewById(R.id.tvManagerName);
		layoutTel = (LinearLayout) findViewById(R.id.layoutTel);
		tvTel = (TextView) findViewById(R.id.tvTel);
		layoutHouseDetail = (LinearLayout) findViewById(R.id.layoutHouseDetail);
		layoutEachRoom = (RelativeLayout) findViewById(R.id.layoutEachRoom);
		layoutPublicArea = (RelativeLayout) findViewById(R.id.layoutPublicArea);
		layoutBuildEnvironment = (RelativeLayout) findViewById(R.id.layoutBuildEnvironment);
		layoutAroundTraffic = (RelativeLayout) findViewById(R.id.layoutAroundTraffic);
		llSignConstract = (LinearLayout) findViewById(R.id.llSignConstract);
		layoutViewPager = (RelativeLayout) findViewById(R.id.layoutViewPager);
		viewPagerBig = (ViewPager) findViewById(R.id.viewPagerBig);
		
		
		// The adapter is bound to this one list instance, and setData refills it with clear and
		// addAll. If the field were replaced with a new list, the grid would keep showing the old
		// one.
		roomMoneyAdapter = new HouseDetailRoomAdapter(HouseDetailActivity.this,roomMoneyList);
		gridView.setAdapter(roomMoneyAdapter);
		
		// Tapping a room selects it alone. A row that is null, has no isrent value or has isrent
		// "1" ignores the tap. Otherwise the tapped row gets state 1 and every other row that is
		// not rented gets state 0. For example, with rooms 0 (free), 1 (rented) and 2 (free),
		// tapping room 2 sets room 0 to 0, leaves room 1 as it is and sets room 2 to 1.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				HouseRoomListBean bean = roomMoneyList.get(position);
				if(bean == null || TextUtils.isEmpty(bean.getIsrent()) || "1".equals(bean.getIsrent()) )
				{
					return ;
				}
				
				for(int i = 0 ; i < roomMoneyList.size(); ++i) 
				{
					// The loop reuses the bean variable. Rented or unknown rows are skipped, so
					// their state keeps whatever value they had.
					bean = roomMoneyList.get(i);
					if(bean == null || TextUtils.isEmpty(bean.getIsrent()) || "1".equals(bean.getIsrent()) ||  "1".equals(bean.getIsrent()) ) 
					{
						continue;
					}
					
					if( i == position ) {
						bean.setState(1);
					}
					else {
						bean.setState(0);
					}
					
					roomMoneyList.set(i, bean);
				}
				
				// One notify after the loop redraws the grid with the new selection.
				roomMoneyAdapter.notifyDataSetChanged();
			}
		});
		
		// A tap on a page of the small pager opens the full-screen overlay. A new big-pager
		// adapter is built on each tap over the same viewPagerList, and it is positioned at the
		// tapped page. A tap inside the big pager hides the overlay again; the Back key does the
		// same in onKeyUp.
		viewPagerAdapter = new HouseDetailViewPagerAdapter(HouseDetailActivity.this, viewPagerList,new OnListItemListener() {
			
			@Override
			public void handler(int position) {
				layoutViewPager.setVisibility(View.VISIBLE);
				System.gc();
				viewPagerBigAdapter = new HouseDetailBigViewPagerAdapter(HouseDetailActivity.this, viewPagerList,new OnListItemListener() {
					
					@Override
					public void handler(int position) {
						layoutViewPager.setVisibility(View.GONE);
					}
				});
			
				viewPagerBig.setAdapter(viewPagerBigAdapter);
				viewPagerBig.setCurrentItem(position);
			}
		});
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: page index 2 of 5 shows "3/5". setData writes "1/n" when
				// it loads new images.
				tvPage.setText((position +1) + "/" + viewPagerList.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		// All of these views share the single listener below, which dispatches on the view id.
		btnLeft.setOnClickListener(listener);
		rlAddress.setOnClickListener(listener);
		layoutManager.setOnClickListener(listener);
		layoutEachRoom.setOnClickListener(listener);
		layoutPublicArea.setOnClickListener(listener);
		layoutBuildEnvironment.setOnClickListener(listener);
		layoutAroundTraffic.setOnClickListener(listener);
		llSignConstract.setOnClickListener(listener);
		layoutTel.setOnClickListener(listener);
		btnShare.setOnClickListener(listener);
		btnCollection.setOnClickListener(listener);
		
		scrollView.smoothScrollBy(0, 0);
	}
	
	/**
	 * 初始化数据
	 */
	private void initValues() {
		// The static way lists are cleared before any request, so the signing screen cannot pick
		// up the lists of a previously viewed house while this house's data is still loading.
		ConstantUtils.payWayList = null;
		ConstantUtils.rentWayList = null;
		Intent intent = getIntent();
		// Without an "id" extra no request is made. houseId then stays "", and the collection,
		// share and web-page links all use that empty id.
		if( !TextUtils.isEmpty(intent.getStringExtra("id")) ) {
			houseId = intent.getStringExtra("id");
			System.gc();
			getData();
		}
		
		// The title joins the area with business, building and house number, each of the last
		// three prefixed by "-". For example, area "A", business "B", building "C" and number
		// "101" give "A-B-C-101". With no area, the title starts with "-B".
		String buildName1="";
		String houseNum1="";
		String areaName1="";
		String businessName1="";
		if(!TextUtils.isEmpty(intent.getStringExtra("money"))){
			money=intent.getStringExtra("money");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("buildName"))){
			buildName1="-"+intent.getStringExtra("buildName");
			buildName=intent.getStringExtra("buildName");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("houseNum"))){
			houseNum1="-"+intent.getStringExtra("houseNum");
			houseNum=intent.getStringExtra("houseNum");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("areaName"))){
			areaName1=intent.getStringExtra("areaName");
			areaName=intent.getStringExtra("areaName");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("businessName"))){
			businessName1="-"+intent.getStringExtra("businessName");
			businessName=intent.getStringExtra("businessName");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("img"))){
			img=intent.getStringExtra("img");
		}
		title=areaName1+businessName1+buildName1+houseNum1;
		tvName.setText( title );
		
		// getHouseType(String) looks its ids up in this list, so setData's decoration,
		// orientation, room type, status, sex and way titles depend on it.
		houseTypeList=SQLite.getHouseType(this);
	}
	
	/** 获取房屋数据 */
	private void getData() {
		// Posts the house id to the detail endpoint behind a progress dialog. Both the success and
		// the failure callbacks close the dialog first.
		RequestParams params = new RequestParams();
		params.put("id", houseId );
		
		final AsyncHttpRequest client= new AsyncHttpRequest(HouseDetailActivity.this);
		client.showProgressDialog();
		client.post( HttpRequestAddress.HOUSE_DETAIL ,params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] header,String responseString) {
				client.closeProgressDialog();
				try {
					// An error-shaped body goes to HttpRequestResult.parseError. Otherwise
					// fastjson parses the body; status SUCCESS passes the data to setData, and any
					// other status shows the server's message. Because setData runs inside this
					// try, any exception it throws is caught below and shown as the server_error
					// toast, leaving the views filled only up to that point.
					if(HttpRequestResult.isError(responseString))
					{
						HttpRequestResult.parseError(HouseDetailActivity.this, responseString);
					}
					else {
						HouseDetailBean bean = JSON.parseObject(responseString, HouseDetailBean.class);
						if(bean != null ) 
						{
							int code = bean.getStatus();
							if(HttpRequestResult.SUCCESS == code ) 
							{
								setData(bean.getData());
							}
							else {
								CommonUtils.showToast(HouseDetailActivity.this, bean.getMessage());
							}
						}
						else {
							CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.server_error));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] header,String responseString, Throwable throwable) {
				client.closeProgressDialog();
				HttpRequestResult.onError(HouseDetailActivity.this, statusCode, responseString, throwable);
			}
		});
	}
	
	
	/** 遍历数据 */
	private void setData(HouseDetailDataBean dataBean) {
		// Each load scrolls the page back to the top before the views are refilled.
		scrollView.smoothScrollTo(0, 0);
		if( dataBean != null ) 
		{
			// Kept for the collection button, which stays inert until this is set and then stores
			// its area, room, sex and renttype values.
			mHouseDetailDataBean = dataBean;
			// A reload (after an order) rebuilds the included items and the pay and rent ways.
			shareConstain = "";
			ConstantUtils.payWayList = null;
			ConstantUtils.rentWayList = null;
			// Each label here is written only when its value is non-empty, so a missing field
			// keeps the text from the layout or from an earlier load.
			if(!TextUtils.isEmpty(dataBean.getNum())){
				tvHouseNumber.setText(dataBean.getNum());
			}
			if(!TextUtils.isEmpty(dataBean.getLng()))
			{
				lon=dataBean.getLng();
			}
			if(!TextUtils.isEmpty(dataBean.getLat()))
			{
				lat=dataBean.getLat();
			}
			
			if(!TextUtils.isEmpty(dataBean.getAddress()))
			{
				tvAddress.setText(dataBean.getAddress());
			}
			if(!TextUtils.isEmpty(dataBean.getArea())){
				// The area goes through CommonUtils.getStringZero before it is placed into the
				// area_format text.
				tvHouseArea.setText(String.format(getString(R.string.area_format), CommonUtils.getStringZero(dataBean.getArea())));
			}
			if(!TextUtils.isEmpty(dataBean.getDecorate()))
			{
				tvFitment.setText(getHouseType(dataBean.getDecorate()));
			}
			
			// The floor text is written on every load; a missing floor number or floor total
			// becomes "". For example, floor "3" with no total formats build_floor_format with "3"
			// and "".
			String tempFloorNum = "";
			if(!TextUtils.isEmpty(dataBean.getFloorNum()))
			{
				tempFloorNum = dataBean.getFloorNum();
			}
			
			String tempFloorTotalNum = "";
			if(!TextUtils.isEmpty(dataBean.getFloorTotalNum()))
			{
				tempFloorTotalNum = dataBean.getFloorTotalNum();
			}
			tvLocalFloor.setText(String.format(getString(R.string.build_floor_format), tempFloorNum,tempFloorTotalNum));
			
			if(!TextUtils.isEmpty(dataBean.getOrientation()))
			{
				tvOrientation.setText(getHouseType(dataBean.getOrientation()));
			}
		
			String moneyTemp=null;
			if(!TextUtils.isEmpty(dataBean.getMinRentMoney())){//租金
				moneyTemp=dataBean.getMinRentMoney();
			}
			// With no minimum rent, null is passed, and a TextView shows null as empty text.
			tvMoney.setText(moneyTemp);
			// The minimum rent may carry cents; without one it counts as 0.
			BigDecimal money = TextUtils.isEmpty(moneyTemp) ? BigDecimal.ZERO : new BigDecimal(moneyTemp.trim());
			// The online signing figure is the rent minus 50, shown only when the rent exceeds 51,
			// so it is always more than 1. For example, a rent of 1500 shows 1450, 1500.50 shows
			// 1450.5, and a rent of 51 or less (or none) leaves the earlier text in place.
			if(money.compareTo(BigDecimal.valueOf(51))>0){
				BigDecimal signPrice=money.subtract(BigDecimal.valueOf(50));
				tvSignAContract.setText(CommonUtils.getStringZero(signPrice.toPlainString()));
			}
			//户型
			if(!TextUtils.isEmpty(dataBean.getRoom())){
				tvhouseType.setText(getHouseType(dataBean.getRoom()));
			}
			//状态
			if(!TextUtils.isEmpty(dataBean.getRenttype())){
				tvhouseState.setText(getHouseType(dataBean.getRenttype()));
			}
			//性别
			if(!TextUtils.isEmpty(dataBean.getSex())){
				tvhouseSex.setText(getHouseType(dataBean.getSex()));
			}
			
			String noConstain="";
			if(!TextUtils.isEmpty(dataBean.getSharePrice()))
			{
				// The share price is stored formatted by getStringZero and later sent to the
				// signing screen as "shareMoney". When the response has none, the value from an
				// earlier load is kept.
				mSharePrice = CommonUtils.getStringZero(dataBean.getSharePrice());
			}
			List<HouseTagAttrBean> tempAttr=null;
			List<HouseTagAttrBean> tempCategory=null;
			// Builds the included-items text. The house's contained attributes are matched by
			// AttrID against the type-14 category rows from SQLite. Only attributes whose own
			// getIsselected() is "1" contribute, and for those the matching category row's
			// getIsselected() value is appended with "、". For example, selected attributes
			// matching rows whose values are "x" and "z" give "x、z、", which is trimmed to "x、z".
			if(dataBean.getContainAttrList()!=null&&dataBean.getContainAttrList().size()>0){
				tempAttr=dataBean.getContainAttrList();
				tempCategory=SQLite.getHouseTypeCategory(this,"14");//分摊押金包含选项的typeid是14
				if(tempCategory!=null&&tempCategory.size()>0){
					for(int i=0;i<tempAttr.size();i++){
						boolean isFind = false;
						for(int j=0;j<tempCategory.size();j++){
							if(tempAttr.get(i).getAttrID().equals(tempCategory.get(j).getAttrID()) && "1".equals(tempAttr.get(i).getIsselected()))
							{
								shareConstain+=tempCategory.get(j).getIsselected()+"、";
								isFind = true;
								break;
							}
						}
						
						if(!isFind)
						{
							for(int j=0;j<tempCategory.size();j++){
								if(tempAttr.get(i).getAttrID().equals(tempCategory.get(j).getAttrID()))
								{
									noConstain+=tempCategory.get(j).getIsselected()+"、";
								}
							}
						}
					}
					if(!TextUtils.isEmpty(shareConstain) && shareConstain.contains("、"))
					{
						// Cuts at the last "、", which removes only the trailing separator.
						shareConstain = shareConstain.substring(0,shareConstain.lastIndexOf("、"));
					}
					
					if(!TextUtils.isEmpty(noConstain) && noConstain.contains("、"))
					{
						noConstain = noConstain.substring(0,noConstain.lastIndexOf("、"));
					}
				}
			}
			
			// The signing screen reads this static copy. It is "" whenever the house has no
			// contained attributes or no matching category rows.
			ConstantUtils.shareConstain = shareConstain;
			// The "无" text appears only when there are no included items and also no share price.
			// Items without a price show the items and an empty price.
			if(TextUtils.isEmpty(shareConstain) && TextUtils.isEmpty(dataBean.getSharePrice()) ) 
			{
				tvShareMoney.setText( "无" );
			}
			else {
				// Only the integer part of the share price is shown. For example, "800.50" shows
				// "800", and a price without a "." is shown as it is.
				String moneyStr = TextUtils.isEmpty(dataBean.getSharePrice()) ? "" : dataBean.getSharePrice();
				if(moneyStr.contains("."))
				{
					moneyStr = moneyStr.split("\\.")[0].toString();
				}
				
				SpannableStringBuilder style = new SpannableStringBuilder(moneyStr);
				// Only the first character is painted red.
				if(moneyStr.length() > 0)
					style.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 2); 
				tvShareMoney.setText( style );
				tvShareContent.setText(Html.fromHtml("<font color='#000000'><big></font>包含：") + shareConstain );
			}
			
			
			/** 管家电话 */
			if(!TextUtils.isEmpty(dataBean.getLandlordPhone()))
			{
				// tvTel holds the landlord phone, and both the manager row and the phone row dial
				// whatever this view shows.
				tvTel.setText(dataBean.getLandlordPhone());
			}
			
			/** 管理人姓名 */
			if(!TextUtils.isEmpty(dataBean.getManageName()))
			
			{
				managerName = dataBean.getManageName();
			}
			
			if(!TextUtils.isEmpty(dataBean.getManageMobile()))
			{
				managerPhone = dataBean.getManageMobile();
			}
			
			// The manager's name and avatar are preferred. Without a manager name, the landlord's
			// name and image are used. With neither, the earlier name and avatar stay.
			if(!TextUtils.isEmpty(dataBean.getManageName())) {
				tvManagerName.setText(dataBean.getManageName());
				downloadImage(dataBean.getManageImage());
			}else {
				if(!TextUtils.isEmpty(dataBean.getLandlordName())) {
					tvManagerName.setText(dataBean.getLandlordName());
					downloadImage(dataBean.getLandlordImage());
				}
			}
			
			// Only a non-empty room list replaces the rooms; an empty or missing list leaves the
			// previous grid and rows. The grid is resized after the notify, and addRoom rebuilds
			// the detail rows from the same list.
			if(dataBean.getRoomList()!=null && dataBean.getRoomList().size()>0 )//房间租金
			{
				if(roomMoneyList != null)
				{
					roomMoneyList.clear();
				}
				roomMoneyList.addAll( dataBean.getRoomList() );
				roomMoneyAdapter.notifyDataSetChanged();
				setGridViewHeight();
				
				addRoom(dataBean.getRoomList(),dataBean);
			}	
			// New images replace the pager contents only when the response has at least one image.
			if( dataBean.getImg()!= null &&	dataBean.getImg().size() > 0 )
			{
				viewPagerList.clear();
				viewPagerList.addAll(dataBean.getImg());
				viewPagerAdapter.notifyDataSetChanged();
				
				tvPage.setText("1/" + viewPagerList.size());
			}
			String wayTitle=null;
			//公司名称
			if(!TextUtils.isEmpty(dataBean.getDepartmentName())){
				// The department name is preferred. Otherwise managerName, possibly "", is used,
				// and an empty companyName makes signContract stop with params_error.
				companyName=dataBean.getDepartmentName();
				tvBossName.setText(companyName);
			}else{
				companyName=managerName;
				tvBossName.setText(managerName);
			}
			if(!TextUtils.isEmpty(dataBean.getLandlordID())){
				houserId=dataBean.getLandlordID();
			}
			if(!TextUtils.isEmpty(dataBean.getIdentify())){
				identify=dataBean.getIdentify();
			}
			if(!TextUtils.isEmpty(dataBean.getLandlordMobile())){
				houserPhone=dataBean.getLandlordMobile();
			}
			if(!TextUtils.isEmpty(dataBean.getLandlordName())){
				houserName=dataBean.getLandlordName();
			}
			
			String result="";
			// Only entries whose isselected is "1" are kept. Each kept entry becomes a RentWayBean
			// with its title from getHouseType, is added to the static payWayList and is joined
			// into the label text.
			if( dataBean.getPayAttrList() != null && dataBean.getPayAttrList().size() > 0 )
			{
				// payWayList and rentWayList are cleared at the top of setData and filled here.
				if (ConstantUtils.payWayList == null) {
					ConstantUtils.payWayList = new ArrayList<RentWayBean>();
				}
				result = "";
				for( int i = 0 ; i < dataBean.getPayAttrList().size() ; ++i )
				{
					if(dataBean.getPayAttrList().get(i) == null || TextUtils.isEmpty(dataBean.getPayAttrList().get(i).getIsselected()) || !"1".equals(dataBean.getPayAttrList().get(i).getIsselected()) ) {
						continue;
					}
					
					wayTitle = getHouseType(dataBean.getPayAttrList().get(i).getAttrID());				
					RentWayBean wayBean = new RentWayBean();
					wayBean.setAttrID( dataBean.getPayAttrList().get(i).getAttrID() );
					wayBean.setIsselected( dataBean.getPayAttrList().get(i).getIsselected() );
					wayBean.setTagID( dataBean.getPayAttrList().get(i).getTagID() );
					wayBean.setTitle(wayTitle);
					ConstantUtils.payWayList.add( wayBean );
					
					// The titles are joined with "/" and the trailing slash is then removed. For
					// example, "月付/季付/" becomes "月付/季付".
					result += wayTitle + "/";
				}
				
				if(!TextUtils.isEmpty(result) && result.contains("/"))
				{
					result = result.substring(0,result.lastIndexOf("/") );
				}
				
				// tvPayWay changes only when the response has a pay list, so a missing list leaves
				// the old label while the static list stays null.
				tvPayWay.setText( result );
			}
			
			if( dataBean.getRentAttrList() != null && dataBean.getRentAttrList().size() > 0 )
			{
				// Built the same way as the pay ways, from the rent attribute list into the static
				// rentWayList and tvRentWay.
				if (ConstantUtils.rentWayList == null) {
					ConstantUtils.rentWayList = new ArrayList<RentWayBean>();
				}
				
				wayTitle = "";
				result = "";
				for( int i = 0 ; i < dataBean.getRentAttrList().size() ; ++i )
				{
					if(dataBean.getRentAttrList().get(i) == null || TextUtils.isEmpty(dataBean.getRentAttrList().get(i).getIsselected()) || !"1".equals(dataBean.getRentAttrList().get(i).getIsselected()) ) {
						continue;
					}
					
					wayTitle = getHouseType(dataBean.getRentAttrList().get(i).getAttrID());
					
					RentWayBean wayBean = new RentWayBean();
					wayBean.setAttrID( dataBean.getRentAttrList().get(i).getAttrID() );
					wayBean.setIsselected( dataBean.getRentAttrList().get(i).getIsselected() );
					wayBean.setTagID( dataBean.getRentAttrList().get(i).getTagID() );
					wayBean.setTitle(wayTitle);
					ConstantUtils.rentWayList.add( wayBean );
					
					result += wayTitle + "/";
				}
				
				if(!TextUtils.isEmpty(result) && result.contains("/"))
				{
					result = result.substring(0,result.lastIndexOf("/") );
				}
				
				tvRentWay.setText( result );
			}
		}
	}
	
	/**
	 * 下载图片
	 */
	private void downloadImage(String url) {
		// Loads the manager or landlord avatar with Glide. A path without "://" gets the site
		// prefix, and a full URL is used as given. An empty url leaves the image view untouched.
		// The same drawable serves as the placeholder and the error image.
		if( !TextUtils.isEmpty(url) ) {
			if(!url.contains("://")){
				url = "http://www.rentapp.example/"  + url;
			}
			
			Glide.with (HouseDetailActivity.this)
			.load( url )
			.placeholder(R.drawable.icon_house_detail_manager_head)
			.error(R.drawable.icon_house_detail_manager_head)
			.centerCrop()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(imgManagerHead);
		}
	}
	
	/** 通过id获取户型名称 */
	private String getHouseType( String id )
	{
		String result = "";
		// Because of the && operator, a null list throws at size(), and a non-empty list with a
		// null id reaches id.equals and throws.
		if( (houseTypeList == null || TextUtils.isEmpty(id)) && houseTypeList.size() <= 0  ) {
			return result;
		}
		
		for( int i = 0 ; i < houseTypeList.size() ; ++i ) {
			if(houseTypeList.get(i) == null || TextUtils.isEmpty(houseTypeList.get(i).getId()) ) {
				continue;
			}
			if( id.equals( houseTypeList.get(i).getId() ) )
			{
				result = houseTypeList.get(i).getTitle();
				break;
			}
		}
		
		return result;
	}
	/** 
	 * 在线签约
	 */
	private void signContract() {
		if( roomMoneyList != null && roomMoneyList.size() > 0  ) 
		{
			Constants.payResult =  false ;
			if( TextUtils.isEmpty(houseId) || TextUtils.isEmpty(title) || TextUtils.isEmpty(companyName) ) {
				CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.params_error));
				return ;
			}
			if( !CommonUtils.isLogin(HouseDetailActivity.this) ) 
			{
				CommonUtils.changeActivity(HouseDetailActivity.this, LoginActivity.class);
				CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.no_login));
			}else{
				LoginDataBean loginBean = CommonUtils.getUserInfo(HouseDetailActivity.this);
				if(loginBean!= null && !TextUtils.isEmpty(loginBean.getId()) && !TextUtils.isEmpty(loginBean.getName()) && !TextUtils.isEmpty(loginBean.getMobile()) && !TextUtils.isEmpty(loginBean.getIdentify())) {
					// This assigns the same list object, not a copy, so later changes to
					// roomMoneyList, including the room states set by grid taps, are visible to
					// the signing screen.
					SignContractActivity.roomListLast = roomMoneyList;
					Intent intent = new Intent(this,SignContractActivity.class);
					intent.putExtra("buildName",title );
					intent.putExtra("companyName",companyName );
					intent.putExtra("houseId",houseId );
					intent.putExtra("shareMoney", mSharePrice );
					intent.putExtra("houserId",houserId );
		
					// This path always passes "0" as the allowance. getAllowance passes the
					// server's value instead.
					intent.putExtra("allowance","0");
					intent.putExtra("identify",identify );
					intent.putExtra("houserPhone", houserPhone);
					intent.putExtra("houserName", houserName);
					intent.putExtra("buildName1", buildName);
					intent.putExtra("floorName", houseNum);
					intent.putExtra("address", tvAddress.getText().toString().trim() );
					intent.putExtra("managerName", managerName );
					intent.putExtra("managerPhone", managerPhone );
					// "roomNumber" and "tvMoney" both carry the minimum rent text shown in
					// tvMoney.
					intent.putExtra("roomNumber",tvMoney.getText().toString().trim());
					
					// These fields point at the views of the last row that addRoom inflated,
					// because each loop pass overwrites them. The extras therefore describe that
					// row, and they are left out when addRoom never ran.
					if(tvRoomName!=null){
						intent.putExtra("tvRoomName",tvRoomName.getText().toString().trim());
					}
					if(tvRoomNickname!=null){
						intent.putExtra("tvRoomNickname",tvRoomNickname.getText().toString().trim());
					}
					if(tvRoomState!=null){
						intent.putExtra("tvRoomState",tvRoomState.getText().toString().trim());
					}
					if(tvMoney!=null){
						intent.putExtra("tvMoney",tvMoney.getText().toString().trim());
					}
					if(tvShareContent!=null){
						intent.putExtra("shareContent",shareConstain);
					}
					startActivity(intent);
				}else{
					Intent intent=new Intent(HouseDetailActivity.this,EditMyDataActivity.class);
					Bundle bundle=new Bundle();
			        bundle.putBoolean("isGet", true);
			        intent.putExtras(bundle);
					startActivity(intent);
					CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.no_my_data));
				}
				
			}
				
		}
	}
	
	/** 界面跳转 */
	private void changeActivity( String title , String url )
	{
		// Opens the shared web-view screen with a title and a page address, which the click cases
		// below build from houseId.
		Intent intent = new Intent(HouseDetailActivity.this,PublicWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url );
		startActivity(intent);
	}
	
	TextView tvRoomName;
	TextView tvRoomNickname;
	TextView tvRoomMoney;
	TextView tvRoomState;
	String roomName="";
	String bedroom="";
	/**添加房间*/
	private void addRoom(final List<HouseRoomListBean> roomList, HouseDetailDataBean dataBean){
		if(roomList!=null && roomList.size()>0){
			if(layoutHouseDetail != null )
			{
				layoutHouseDetail.removeAllViews();
			}
			
			//房间数据。从上往下更新
			for(int i = 0,j = roomList.size(); i <j ; ++i) {
				View view = getLayoutInflater().inflate(R.layout.house_detail_item, null);
				tvRoomName = (TextView) view.findViewById(R.id.tvRoomName);//床号
				tvRoomNickname = (TextView) view.findViewById(R.id.tvRoomNickname);//房间
				tvRoomMoney = (TextView) view.findViewById(R.id.tvRoomMoney);//价格
				tvRoomState = (TextView) view.findViewById(R.id.tvRoomState);//出租状态
				TextView tvSharePrice = (TextView)view.findViewById(R.id.tvSharePrice);
				if(!TextUtils.isEmpty(roomList.get(i).getTitle())){
					tvRoomName.setText(roomList.get(i).getTitle());
				}
				if(!TextUtils.isEmpty(roomList.get(i).getChoice())){
					// Here the room's choice id goes to SQLite.getHouseType, not to the in-memory
					// houseTypeList. The name is shown in parentheses only when the lookup returns
					// text.
					bedroom = SQLite.getHouseType(this, roomList.get(i).getChoice());
					if(!TextUtils.isEmpty(bedroom)){
						tvRoomNickname.setText("("+bedroom+")");
					}
				}
				if(!TextUtils.isEmpty(roomList.get(i).getPrice())){
					tvRoomMoney.setText(String.format(getString(R.string.yue_fu_yuan_month_format), (roomList.get(i).getPrice())));
				
					// A room without a price has no online signing price. For example, a price of
					// "1200" gives 1150 and "1200.50" gives 1150.5.
					BigDecimal signPrice=new BigDecimal(roomList.get(i).getPrice().trim()).subtract(BigDecimal.valueOf(50));
					tvSharePrice.setText(String.format(getString(R.string.onlin_sign_up_yuan_yue), CommonUtils.getStringZero(signPrice.toPlainString())));
				}
				
				// Only isrent "1" shows already_rent in black_1; every other value, including
				// none, shows empty in null_zi.
				if ("1".equals(roomList.get(i).getIsrent())) {
					tvRoomState.setText(getString(R.string.already_rent));
					tvRoomState.setTextColor(getResources().getColor(R.color.black_1));
				}else{
					tvRoomState.setText(getString(R.string.empty));
					tvRoomState.setTextColor(getResources().getColor(R.color.null_zi));
				}
				if(i%2==0){
					view.setBackgroundColor(getResources().getColor(R.color.house_detail_blue_1));
				}else{
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}
				
				// The row index stored as the tag lets each row's listener find its room in
				// roomList when tapped.
				view.setTag(i);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The room's images and tag attributes go to RoomDetailActivity through
						// static fields of ConstantUtils; the remaining values go as Intent
						// extras.
						int j=(Integer)v.getTag();
						
						/**房屋图片*/
						ConstantUtils.roomImage = roomList.get(j).getImg();
						//配置
						ConstantUtils.roomTagAttrList = roomList.get(j).getTagAttrList();
						//交给详情页
						Intent intent =new Intent(HouseDetailActivity.this,RoomDetailActivity.class);
						intent.putExtra("houseName",title);
						intent.putExtra("roomName",roomList.get(j).getTitle());
						intent.putExtra("isMasterBedroom",roomList.get(j).getChoice());
						intent.putExtra("money",roomList.get(j).getPrice() );
						intent.putExtra("isRent",roomList.get(j).getIsrent());
						intent.putExtra("area", roomList.get(j).getArea());
						intent.putExtra("isAir",roomList.get(j).getAirCondition());
						
					
						HouseDetailActivity.this.startActivity(intent);
					}
				});
				
				layoutHouseDetail.addView(view);
			}
		}
	}
	
	
	/*** 房间配置显示名字 */
	private String getHouseTypeName( String primaryId, String regardlessId ,List<HouseTagAttrBean> tagList)
	{
		// Returns the selected name for primaryId and falls back to regardlessId when that lookup
		// yields "". It returns "" for an empty primaryId or an empty tag list.
		String result = "";
		if( TextUtils.isEmpty(primaryId) || tagList == null || tagList.size() <= 0  ) {
			return result;
		}
		result = getHouseType(primaryId,tagList);
		if( TextUtils.isEmpty(result) && !TextUtils.isEmpty(regardlessId) ) {
			result = getHouseType(regardlessId,tagList);
		}
		return result;
	}
	
	/** 通过id获取户型名称 */
	private String getHouseType( String id , List<HouseTagAttrBean> tagList )
	{
		// Matches an entry by AttrID only when that entry's isselected is "1", and then resolves
		// the name through SQLite rather than houseTypeList.
		String result = "";
		if( tagList == null  || tagList.size() <= 0 || TextUtils.isEmpty(id)   ) {
			return result;
		}
		
		for( int i = 0 ; i < tagList.size() ; ++i ) {
			if(tagList.get(i) == null || TextUtils.isEmpty(tagList.get(i).getAttrID()) )
			{
				continue;
			}
			
			if( id.equals( tagList.get(i).getAttrID() ) && !TextUtils.isEmpty( tagList.get(i).getIsselected() ) && "1".equals( tagList.get(i).getIsselected() ) )
			{
				result = SQLite.getHouseType(HouseDetailActivity.this,tagList.get(i).getAttrID());
				break;
			}
		}
		
		return result;
	}
	/** gridview 的高度 */
	private void setGridViewHeight() {
		// Sets a fixed grid height from the room count, using two items per row: rows = ceil(n /
		// 2). One row is 40dp; more rows get 50dp each. For example, 5 rooms make 3 rows, or
		// 150dp, and 2 rooms make 1 row, or 40dp.
		if(roomMoneyList == null || roomMoneyList.size() <= 0){
			return ;
		}
		
		int row = (int) Math.ceil( roomMoneyList.size() / 2.0 );
		LayoutParams params = (LayoutParams) gridView.getLayoutParams();
		if( row <= 1 ) {
			params.height = CommonUtils.dip2px(HouseDetailActivity.this, 40);
		}
		else {
			params.height = row * CommonUtils.dip2px(HouseDetailActivity.this, 50);
		}
		
		gridView.setLayoutParams(params);
	}
	
	/** 获取可用余额 */
	private void getAllowance() {
		// Fetches the user's allowance with the session cookie behind a progress dialog. On
		// SUCCESS with data, it opens SignContractActivity with the same extras as signContract
		// plus the allowance from the response, but without the room and share-content extras.
		final AsyncHttpRequest client = new AsyncHttpRequest(HouseDetailActivity.this);
		client.showProgressDialog();
		client.addCookie();
		client.get( HttpRequestAddress.MY_ALLOWANCE , new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] header,
					String responseString) {
				client.closeProgressDialog();
				
				try {
					if(HttpRequestResult.isError(responseString))
					{
						HttpRequestResult.parseError(HouseDetailActivity.this, responseString);
					}
					else {
						MyAllowanceBean status = JSON.parseObject(responseString, MyAllowanceBean.class);
						if(status != null )
						{
							int code = status.getStatus();
							// A SUCCESS status with null data falls into the else branch and shows
							// the server's message.
							if(HttpRequestResult.SUCCESS == code && status.getData() != null  ) 
							{
								Intent intent = new Intent(HouseDetailActivity.this,SignContractActivity.class);
								intent.putExtra("buildName",title);
								intent.putExtra("companyName",companyName );
								intent.putExtra("houseId",houseId );
								intent.putExtra("shareMoney",mSharePrice);
								intent.putExtra("houserId",houserId );
								intent.putExtra("allowance",status.getData().getAllowance());
								intent.putExtra("identify",identify );
								intent.putExtra("houserPhone", houserPhone);
								intent.putExtra("houserName", houserName);
								intent.putExtra("buildName1", buildName);
								intent.putExtra("floorName", houseNum);
								intent.putExtra("address", tvAddress.getText().toString().trim() );
								intent.putExtra("managerName", managerName );
								intent.putExtra("managerPhone", managerPhone);
								startActivity(intent);
							}
							else {
								CommonUtils.showToast(HouseDetailActivity.this, status.getMessage());
							}
						}
						else {
							CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.server_error));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] header,
					String responseString, Throwable throwable) {
				client.closeProgressDialog();
				HttpRequestResult.onError(HouseDetailActivity.this, statusCode, responseString, throwable);
			}
		});
	}
	
	
	/** 说明信息 */
	private void addDescInfo() {
		// Rebuilds the description rows from CommonUtils.getDescInfo. Each map supplies "icon",
		// "title" and "desc". The icon string is parsed with Integer.valueOf as a drawable
		// resource id, so a missing or non-numeric value throws here during onCreate.
		layoutDescInfo.removeAllViews();
		List<HashMap<String, String>> descList = CommonUtils.getDescInfo(HouseDetailActivity.this);
		if( descList != null && descList.size() > 0  ) 
		{
			for( int i = 0 ; i < descList.size() ;++i )
			{
				View view = getLayoutInflater().inflate(R.layout.house_detail_desc_item, null);
				TextView tvDescIcon = (TextView) view.findViewById(R.id.tvDescIcon);
				TextView tvDescTitle = (TextView) view.findViewById(R.id.tvDescTitle);
				TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
				
				tvDescIcon.setBackgroundResource(Integer.valueOf(descList.get(i).get("icon")));
				tvDescTitle.setText(descList.get(i).get("title"));
				tvDesc.setText(descList.get(i).get("desc"));
				
				layoutDescInfo.addView(view);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// These page and session calls are paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(HouseDetailActivity.this);
		
		// The static flag is reset before the reload, so one created order triggers exactly one
		// refresh when the user returns here.
		if( SignContractActivity.isCreateOrder  ) {
			SignContractActivity.isCreateOrder = false;
			System.gc();
			getData();
		}
		
		// The collected state is kept per user, keyed by the mobile stored in shared preferences,
		// and it is re-read on every resume so changes made on other screens show up.
		isCollection = SQLite.isCollection(HouseDetailActivity.this, houseId, CommonUtils.getSharedPreferences(HouseDetailActivity.this, getString(R.string.mobile)) );
		if( isCollection ) {
			btnCollection.setBackgroundResource(R.drawable.icon_collection_s);
		}
		else {
			btnCollection.setBackgroundResource(R.drawable.icon_collection_n);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(HouseDetailActivity.this);
	    
	}
	
	/** 分享内容 */
	private void shareContent() {
		 // Shares a fixed promotional text with a link built from houseId. The same sentence is
		 // used as title, text, comment and venue description. Sharing is silent, in dialog mode
		 // with the classic theme, and SSO is disabled during authorization.
		 OnekeyShare oks = new OnekeyShare();
		 
		 oks.setTitle("在一间房租单间可抵扣房租，请立即点击领取。");
		 oks.setTitleUrl( "http://www.rentapp.example//app/user/houseDetail?id=" + houseId  );
		 oks.setText("在一间房租单间可抵扣房租，请立即点击领取。");
		 oks.setImageUrl("http://www.rentapp.example//public/web/images/banner_fangbu.jpg");
		 oks.setUrl( "http://www.rentapp.example//app/user/houseDetail?id=" + houseId  );
		 oks.setFilePath("");
		 oks.setComment("在一间房租单间可抵扣房租，请立即点击领取。");
		 oks.setSite(getString(R.string.app_name));
		 oks.setSiteUrl( "http://www.rentapp.example//app/user/houseDetail?id=" + houseId );
		 oks.setVenueName(getString(R.string.app_name));
		 oks.setVenueDescription("在一间房租单间可抵扣房租，请立即点击领取。" + "http://www.rentapp.example//app/user/houseDetail?id=" + houseId);
		 oks.setSilent(true);
		 
         oks.setTheme(OnekeyShareTheme.CLASSIC);
         oks.setDialogMode();
         oks.disableSSOWhenAuthorize();
		 
		 oks.show(HouseDetailActivity.this);
	}
	
	/** 监听事件 */
	private OnClickListener listener= new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft://返回按钮
				finish();
				break;
			case R.id.btnShare://分享按钮
				shareContent();
				break;
			case R.id.btnCollection://收藏按钮
				// The collection button does nothing until setData has stored a response, because
				// the saved record needs its fields.
				if( mHouseDetailDataBean == null  ) {
					break;
				}
				if( !CommonUtils.isLogin(HouseDetailActivity.this)  ) 
				{
					CommonUtils.changeActivity(HouseDetailActivity.this,LoginActivity.class);
					break;
				}
				
				/** 获取用户名 */
				String user =  CommonUtils.getSharedPreferences(HouseDetailActivity.this, getString(R.string.mobile)) ;
				// The state is re-read from SQLite at each click rather than taken from the
				// isCollection field, so the toggle follows the stored record.
				isCollection = SQLite.isCollection(HouseDetailActivity.this,houseId , user);
				
				if( isCollection ) {//取消收藏
					boolean isCancel = SQLite.cancelCollection(HouseDetailActivity.this, houseId,user);
					if( isCancel ) {
						btnCollection.setBackgroundResource(R.drawable.icon_collection_n);
						CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.cancel_collection_success));
					}
					else {
						CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.cancel_collection_fail));
					}
				}
				else {//收藏
					// money and img come from the launching Intent's extras. area, room, sex and
					// renttype are the raw values from the response, not looked-up titles.
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("id", houseId);
					tempMap.put("buildname", buildName );
					tempMap.put("floor", houseNum );
					tempMap.put("city", areaName);
					tempMap.put("business", businessName);
					tempMap.put("money", money);
					tempMap.put("area", mHouseDetailDataBean.getArea() );
					tempMap.put("room", mHouseDetailDataBean.getRoom() );
					tempMap.put("sex", mHouseDetailDataBean.getSex() );
					tempMap.put("renttype", mHouseDetailDataBean.getRenttype() );
					tempMap.put("img", img );
					tempMap.put("user", user );
					boolean isCollect = SQLite.collection(HouseDetailActivity.this, tempMap);
					if( isCollect ) {
						btnCollection.setBackgroundResource(R.drawable.icon_collection_s);
						CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.collection_success));
					}
					else {
						CommonUtils.showToast(HouseDetailActivity.this, getString(R.string.collection_fail));
					}
				}
				
				break;
			case R.id.rlAddress://显示地图
				// The map opens only when both the longitude and the latitude were received.
				if(  TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat) )
				{
					break;
				}
				Intent itMap= new Intent(HouseDetailActivity.this,HouseMapActivity.class);
				itMap.putExtra("lon", lon);
				itMap.putExtra("lat", lat);
				startActivity(itMap);
				break;
			case R.id.layoutEachRoom://配置
				changeActivity(getString(R.string.each_room), "http://www.rentapp.example//app/user/facilitiyDetail?id=" + houseId);
				break;
			case R.id.layoutPublicArea:
				changeActivity(getString(R.string.public_area), "http://www.rentapp.example//app/user/areaDetail?id=" + houseId);
				break;
			case R.id.layoutBuildEnvironment:
				changeActivity(getString(R.string.build_environment), "http://www.rentapp.example//app/user/blockEnDetail?id=" + houseId );
				break;
			case R.id.layoutAroundTraffic:
				changeActivity(getString(R.string.around_traffic), "http://www.rentapp.example//app/user/aroundDetail?id=" + houseId);
				break;
			case R.id.layoutManager:
				// Both the manager row and the phone row dial the number shown in tvTel; the
				// manager row trims the text before it checks for empty.
				if( !TextUtils.isEmpty(tvTel.getText().toString().trim() )  )
				{
					CommonUtils.callPhone(HouseDetailActivity.this, tvTel.getText().toString().trim());
				}
				break;
			case R.id.layoutTel:
				if( !TextUtils.isEmpty(tvTel.getText().toString() ) )
				{
					CommonUtils.callPhone(HouseDetailActivity.this, tvTel.getText().toString().trim());
				}
				break;
			case R.id.llSignConstract://在线签约
				signContract();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Back key first closes the big-image overlay, and only when the overlay is hidden
		// does it finish the activity. In both cases it returns true, so the key-up counts as
		// consumed.
		boolean result = true;
		if( keyCode == KeyEvent.KEYCODE_BACK  ) {
			if( layoutViewPager.getVisibility() == View.VISIBLE) {
				layoutViewPager.setVisibility(View.GONE);
			}
			else {
				finish();
			}
		}
		else {
			// Key-ups other than Back are passed to the superclass's onKeyUp.
			result = super.onKeyUp(keyCode, event);
		}
		
		return result;
	}
}
