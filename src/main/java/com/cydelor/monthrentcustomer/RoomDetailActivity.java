/*
 * Shows one room's details from two sources: the launching Intent's string extras and static lists
 * on ConstantUtils that hold the room's images and tag attributes. The images feed a small pager
 * with a "current/total" counter. Tapping an image opens a full-screen overlay with a second pager
 * at the same position, and tapping there or pressing back hides it again. Tag-based fields are
 * resolved by getHouseTypeName, which returns the selected attribute ID among one or two
 * candidates. Some IDs and extras are then turned into display text through SQLite.getHouseType.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.adapter.HouseDetailBigViewPagerAdapter;
import com.cydelor.monthrentcustomer.adapter.HouseDetailViewPagerAdapter;
import com.cydelor.monthrentcustomer.bean.HouseTagAttrBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 房间详情 */
public class RoomDetailActivity extends Activity {

	private final String mPageName = "RoomDetailActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	
	private TextView tvBuildTitle = null;
	private ViewPager viewPager = null; //房屋图片
	/**
	 * Shows the 1-based page and the image count, for example "2/5" when the second of five images
	 * is selected.
	 */
	private TextView tvPage = null; // 1/2
	private TextView tvName = null; // 房间名称
	private TextView tvSex = null;  // 租房要求
	private TextView tvRentState = null; // 出租状态
	private TextView tvRoomArea = null; // 面积
	private TextView tvWindow = null;  // 窗户
	private TextView tvVeranda = null; // 阳台
	private TextView tvToilet = null;  // 卫生间
	private TextView tvAirCondition = null; //空调
	
	/**
	 * Shared by both pagers, so the counter, the small pager and the overlay all index into the
	 * same images.
	 */
	private List<NetWorkImageBean> viewPagerList = new ArrayList<NetWorkImageBean>();
	private HouseDetailViewPagerAdapter viewPagerAdapter = null;
	
	/**
	 * Full-screen overlay holding viewPagerBig; its visibility also decides what the back key
	 * does.
	 */
	private RelativeLayout layoutViewPager = null;
	private ViewPager viewPagerBig = null;
	private HouseDetailBigViewPagerAdapter viewPagerBigAdapter = null;
	
	private ScrollView scrollView = null;
	private TextView tvMaster = null;   // 主次卧
	private TextView tvMoney = null;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnLeft:
				RoomDetailActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_detail);
		ComponentsManager.getComponentManager().pushComponent(this);

		initViews();
		initValues();
	}

	/** 初始化控件 */
	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.room_detail));
		
		tvBuildTitle = (TextView) findViewById(R.id.tvBuildTitle);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tvPage = (TextView) findViewById(R.id.tvPage);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvRentState = (TextView) findViewById(R.id.tvRentState);
		tvRoomArea = (TextView) findViewById(R.id.tvRoomArea);
		tvWindow = (TextView) findViewById(R.id.tvWindow);
		tvVeranda = (TextView) findViewById(R.id.tvVeranda);
		tvToilet = (TextView) findViewById(R.id.tvToilet);
		tvAirCondition = (TextView) findViewById(R.id.tvAirCondition);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		layoutViewPager = (RelativeLayout) findViewById(R.id.layoutViewPager);
		viewPagerBig = (ViewPager) findViewById(R.id.viewPagerBig);
		tvMaster = (TextView) findViewById(R.id.tvMaster);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		
		btnLeft.setOnClickListener(listener);
		
		//房屋信息
		if(ConstantUtils.roomImage != null && ConstantUtils.roomImage.size()>0){
			viewPagerList.addAll(ConstantUtils.roomImage);
			tvPage.setText("1/"+viewPagerList.size());
		}
		viewPagerAdapter = new HouseDetailViewPagerAdapter(this, viewPagerList,
				new OnListItemListener() {
					@Override
					public void handler(int position) {
						// Each tap shows the overlay and builds a fresh big adapter, then moves
						// viewPagerBig to the tapped index so both pagers show the same picture.
						layoutViewPager.setVisibility(View.VISIBLE);
						System.gc();
						viewPagerBigAdapter = new HouseDetailBigViewPagerAdapter(RoomDetailActivity.this, viewPagerList, new OnListItemListener() {
							@Override
							public void handler(int position) {
								// A tap on a full-size image hides the overlay again.
								layoutViewPager.setVisibility(View.GONE);
							}
						});
						viewPagerBig.setAdapter(viewPagerBigAdapter);
						viewPagerBig.setCurrentItem(position);
					}
				});
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pager positions start at 0, so position 0 of 3 images shows "1/3".
				tvPage.setText((position+1) + "/" + viewPagerList.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	
	private void initValues(){
		Intent intent = getIntent();
		if(intent!=null){
			//楼盘
			if(!TextUtils.isEmpty(intent.getStringExtra("houseName"))){
				tvBuildTitle.setText(intent.getStringExtra("houseName"));
			}
			//房间名称
			if(!TextUtils.isEmpty(intent.getStringExtra("roomName"))){
				tvName.setText(intent.getStringExtra("roomName"));
			}
			//主次卧
			if(!TextUtils.isEmpty(intent.getStringExtra("isMasterBedroom"))){
				// The bedroom value is mapped to display text through SQLite and shown in
				// parentheses; nothing is shown if the lookup returns empty.
				String bedroom = SQLite.getHouseType(this,
						intent.getStringExtra("isMasterBedroom"));
				if (!TextUtils.isEmpty(bedroom)) {
					tvMaster.setText("(" + bedroom + ")");
				}
			}
			//租金
			if(!TextUtils.isEmpty(intent.getStringExtra("money"))){
				tvMoney.setText(String
						.format(getString(R.string.yuan_month_money),
								CommonUtils.getStringZero(intent.getStringExtra("money"))));
			}
			//是否出租
			if(!TextUtils.isEmpty(intent.getStringExtra("isRent"))){
				//1-> 出租  ；其它->未出租
				if("1".equals(intent.getStringExtra("isRent"))){
					tvRentState.setText(getString(R.string.already_rent));
				}else{
					tvRentState.setText(getString(R.string.no_rent));
				}
			}
			//面积
			if(!TextUtils.isEmpty(intent.getStringExtra("area"))){
				tvRoomArea.setText(String
						.format(getString(R.string.area_format),
								CommonUtils.getStringZero(intent.getStringExtra("area"))));
			}
			//空调
			if(!TextUtils.isEmpty(intent.getStringExtra("isAir"))){
				tvAirCondition.setText(SQLite.getHouseType(this, intent.getStringExtra("isAir")));
			}
			
			//标签
			if(ConstantUtils.roomTagAttrList!= null && ConstantUtils.roomTagAttrList.size()>0){
				//性别要求  标签 24 或 25
				String sex = getHouseTypeName("24","25", ConstantUtils.roomTagAttrList);
				//窗户    13-> 有窗  
				String window = getHouseTypeName("13","", ConstantUtils.roomTagAttrList);
				//阳台
				//10->阳台
				String balcony = getHouseTypeName("10","",ConstantUtils.roomTagAttrList);
				//卫生间
				//14-> 有卫生间
				String toilet = getHouseTypeName("14", "",ConstantUtils.roomTagAttrList);
				
				// sex holds a matched attribute ID such as "25", so it is mapped to display text;
				// when neither 24 nor 25 is selected, the generic requirement string is shown.
				if (!TextUtils.isEmpty(sex)) {
					sex = SQLite.getHouseType(this, sex);
					tvSex.setText(sex);
				}else{
					tvSex.setText(getString(R.string.sex_require));
				}
				
				// For window, balcony and toilet only whether the tag is selected matters, giving
				// the have or no-have text.
				if (!TextUtils.isEmpty(window)) {
					tvWindow.setText(getString(R.string.have));
				}else{
					tvWindow.setText(getString(R.string.no_have));
				}
				if (!TextUtils.isEmpty(balcony)) {
					tvVeranda.setText(getString(R.string.have));
				}else{
					tvVeranda.setText(getString(R.string.no_have));
				}
				if (!TextUtils.isEmpty(toilet)) {
					tvToilet.setText(getString(R.string.have));
				}else{
					tvToilet.setText(getString(R.string.no_have));
				}
			
			}
		}
	}
	
	/**
	 *  从标签中获取 某一项
	 * @param firstId : 第一个标签ID
	 * @param secondId : 第二个标签ID
	 */
	private String getHouseTypeName(String firstId,String secondId,List<HouseTagAttrBean> tagList){
		// Returns an attribute ID, not a name: firstId is tried first and secondId only if that
		// finds nothing, so with tag 24 unselected and 25 selected, ("24","25") gives "25"; an
		// empty firstId or an empty list gives "".
		String result = "";
		if(!TextUtils.isEmpty(firstId) && tagList != null && tagList.size()>0){
			result = getHouseType(firstId, tagList);
			if(TextUtils.isEmpty(result) && !TextUtils.isEmpty(secondId)){
				result = getHouseType(secondId, tagList);
			}
		}
		return result;
	}
	
	private String getHouseType(String id,List<HouseTagAttrBean> tagList) {
		String result ="";
		if(tagList==null || tagList.size()<=0 || TextUtils.isEmpty(id)){
			return result;
		}
		// Returns the first entry whose attrID equals id and whose isselected is "1"; null entries
		// are skipped, and an entry with the ID that is not selected counts as absent.
		for (int i = 0; i < tagList.size(); i++) {
			if(tagList.get(i) != null && !TextUtils.isEmpty(tagList.get(i).getAttrID())
					&& id.equals(tagList.get(i).getAttrID()) && !TextUtils.isEmpty(tagList.get(i).getIsselected()) && "1".equals(tagList.get(i).getIsselected())){
				result = tagList.get(i).getAttrID();
				break;
			}
		}
		return result;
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
			// Back first closes the image overlay if it is showing and finishes the activity only
			// when the overlay is hidden; either way the event is consumed.
			if(layoutViewPager.getVisibility() == View.VISIBLE){
				layoutViewPager.setVisibility(View.GONE);
			}else{
				finish();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
