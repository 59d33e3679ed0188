/*
 * Shows three swipeable fragment pages (houses, details, surroundings) with a matching row of
 * three tab buttons. Launch extras are copied into public static fields before the fragments are
 * built. The page list, the tab array and the tab-click switch all use the same order. Swipes and
 * tab taps both go through setButton, which keeps one tab selected and in step with the pager.
 */
package com.cydelor.monthrentcustomer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.adapter.BuildDetailAdapter;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.fragment.BuildAroundFragment;
import com.cydelor.monthrentcustomer.fragment.BuildDetailFragment;
import com.cydelor.monthrentcustomer.fragment.BuildHouseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区详情
 */
public class BuildDetailActivity extends FragmentActivity {

	/**
	 * Static, so the values outlive this activity and are shared by every instance. initValues
	 * overwrites each one only when its extra is non-empty, so a missing extra keeps the value
	 * from an earlier launch.
	 */
	public static String buildId = "";
	public static String houseNum = "";
	public static String housePrice = "";
	public static String buildName = "";
	
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private ViewPager viewPager = null;

	private BuildDetailFragment buildDetail = null;
	private BuildHouseFragment buildHouse = null;
	private BuildAroundFragment buildAround = null;
	private Button[] tabs = null;
	private List<Fragment> list = new ArrayList<>();
	private BuildDetailAdapter adapter = null;
	/**
	 * index holds the last tab picked by a tap. currentTabIndex holds the tab shown as selected;
	 * it starts at 0 to match tabs[0] being selected in initViews.
	 */
	private int index = 0;
	private int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_detail);
		ComponentsManager.getComponentManager().pushComponent(this);
		// initValues runs before initFragment so the static fields are filled before the fragments
		// are created. initViews must also run first, because initFragment uses viewPager.
		initValues();
		initViews();
		initFragment();
	}

	private void initValues() {
		Intent intent = getIntent();
		if(null!=intent){
			if(!TextUtils.isEmpty(intent.getStringExtra("id"))){
				buildId = intent.getStringExtra("id");
			}
			if(!TextUtils.isEmpty(intent.getStringExtra("houseNum"))){
				houseNum = intent.getStringExtra("houseNum");
			}
			if(!TextUtils.isEmpty(intent.getStringExtra("housePrice"))){
				housePrice = intent.getStringExtra("housePrice");
			}
			if(!TextUtils.isEmpty(intent.getStringExtra("buildName"))){
				buildName = intent.getStringExtra("buildName");
			}
		}
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.build_detail));
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// A limit of 3 covers both other pages, so none of the three fragments is torn down while
		// off screen.
		viewPager.setOffscreenPageLimit(3);

		btnLeft.setOnClickListener(listener);

		tabs = new Button[3];
		tabs[0] = (Button) findViewById(R.id.btnBuildHouse);
		tabs[1] = (Button) findViewById(R.id.btnBuildDetail);
		tabs[2] = (Button) findViewById(R.id.btnBuildAround);
		tabs[0].setSelected(true);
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

	private void initFragment() {
		buildDetail = new BuildDetailFragment();
		buildHouse = new BuildHouseFragment();
		buildAround = new BuildAroundFragment();

		// Insertion order sets page positions 0 to 2. It must match the tabs array and the indices
		// in onTabClicked.
		list.add(buildHouse);
		list.add(buildDetail);
		list.add(buildAround);

		adapter = new BuildDetailAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setButton(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * on tab clicked
	 */
	public void onTabClicked(View view) {
		// An id outside the three tabs leaves index at its previous value, so the pager stays on
		// the last tapped page.
		switch (view.getId()) {
		case R.id.btnBuildHouse:
			index = 0;
			break;
		case R.id.btnBuildDetail:
			index = 1;
			break;
		case R.id.btnBuildAround:
			index = 2;
			break;
		}
		setButton(index);
		// When the page changes, this also fires onPageSelected, which calls setButton again with
		// the same index; that repeat leaves the selection unchanged.
		viewPager.setCurrentItem(index);
	}
	
	private void setButton(int position) {
		// Clearing the old tab before setting the new one keeps a single tab selected. position
		// must be 0 to 2, or tabs throws ArrayIndexOutOfBoundsException.
		tabs[currentTabIndex].setSelected(false);
		tabs[position].setSelected(true);
		currentTabIndex = position;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(BuildDetailActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(BuildDetailActivity.this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key always closes this screen, and other keys go to the superclass's onKeyUp.
			finish();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
}
