/*
 * Runs the main screen: a bottom bar of four tab buttons switches among four fragments that share
 * one container. onCreate registers the activity with ComponentsManager and starts location
 * updates that write position and city into ConstantUtils. It then stores the screen size there
 * too, builds the tabs, and initializes the database, ShareSDK and the version check. Only the
 * first fragment is added at start; each other one is added on its first selection and after that
 * only hidden or shown. Fragments call share through OnFragmentListener to open the share dialog.
 */
package com.cydelor.monthrentcustomer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cydelor.monthrentcustomer.component.CheckVersonUpdate;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.OnFragmentListener;
import com.cydelor.monthrentcustomer.fragment.FindBuildFragment;
import com.cydelor.monthrentcustomer.fragment.FindHouseFragment;
import com.cydelor.monthrentcustomer.fragment.GetHouseAllowanceFragment;
import com.cydelor.monthrentcustomer.fragment.MyFragment;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts four tabs whose fragments are kept added and only hidden or shown, so each tab keeps its
 * state across switches.
 */
public class MainActivity extends FragmentActivity implements OnFragmentListener {

	private Button[] tabs = null;
	private Fragment[] fragments = null;
	private FindHouseFragment findHouseFramgent = null;
	private FindBuildFragment findBuildFragment = null;
	private MyFragment myFragment = null;
	/**
	 * Tab picked by the latest click; it is compared with currentTabIndex to decide whether a
	 * fragment switch is needed.
	 */
	private int index = 0;
	/**
	 * Tab now shown; it starts at 0 to match the fragment that initViews adds first.
	 */
	private int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are made anew in initViews, so saved ones are not restored beside them.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		ComponentsManager.getComponentManager().pushComponent(this);
		initValues();
		getScreen();
		initViews();
		SQLite.initDatabase(this);
		ShareSDK.initSDK(this);
		new CheckVersonUpdate(this);// 检查版本更新
	}

	private void initViews() {
		// Index 3 is the allowance tab, which the layout shows between find building and my.
		tabs = new Button[4];
		tabs[0] = (Button) findViewById(R.id.btnFindHouse);
		tabs[1] = (Button) findViewById(R.id.btnFindBuild);
		tabs[2] = (Button) findViewById(R.id.btnMy);
		tabs[3] = (Button) findViewById(R.id.btnGetHouseAllowance);
		// 把第一个tab设为选中状态
		tabs[0].setSelected(true);

		findHouseFramgent = new FindHouseFragment();
		findBuildFragment = new FindBuildFragment();
		myFragment = new MyFragment();
		// Order here must match the tab indices 0 to 3 used in onTabClicked and in the tabs
		// array.
		fragments = new Fragment[] { findHouseFramgent, findBuildFragment, myFragment, new GetHouseAllowanceFragment() };
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, findHouseFramgent)
				.show(findHouseFramgent).commit();
	}

	/**
	 * 底部标签栏点击事件
	 */
	public void onTabClicked(View v) {
		switch (v.getId()) {
		case R.id.btnFindHouse:
			index = 0;
			break;
		case R.id.btnFindBuild:
			index = 1;
			break;
		case R.id.btnMy:
			index = 2;
			break;
		case R.id.btnGetHouseAllowance:
			index = 3;
			break;
		}
		// Clicking the tab already shown skips the transaction, so the same fragment is never
		// hidden and shown again.
		if (currentTabIndex != index) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(fragments[currentTabIndex]);
			// A fragment is added only on its first selection; adding an already added fragment
			// again would fail.
			if (!fragments[index].isAdded()) {
				transaction.add(R.id.fragment_container, fragments[index]);
			}
			transaction.show(fragments[index]).commit();
		}
		// An id outside the four cases leaves index unchanged, so the selection simply stays
		// where it was.
		tabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		tabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The target fragment is chosen from the shared ConstantUtils.REQUEST_RESULT, not from
		// requestCode. That value must name the fragment that opened the city chooser before the
		// result arrives, and the result code must be ChooseCityActivity.RESULT_CODE.
		if (ConstantUtils.REQUEST_RESULT.equals(ConstantUtils.FIND_HOUSE)&&ChooseCityActivity.RESULT_CODE == resultCode) {
			findHouseFramgent.setOnActivityResult(requestCode, resultCode, data);
		} else if (ConstantUtils.REQUEST_RESULT.equals(ConstantUtils.FIND_BUILD)&&ChooseCityActivity.RESULT_CODE == resultCode) {
			findBuildFragment.setOnActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs before initViews, so the pixel width and height are already in ConstantUtils when the
	 * tab fragments are built.
	 */
	private void getScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ConstantUtils.screenWidth = dm.widthPixels;
		ConstantUtils.srceenHeight = dm.heightPixels;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to CommonUtils.exitSystem, so the default back handling
		// never runs for it; every other key goes to the superclass.
		boolean mark = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CommonUtils.exitSystem(this);
			mark = true;
			break;
		default:
			mark = super.onKeyDown(keyCode, event);
			break;
		}
		return mark;
	}

	private void initValues() {
		// 定位: 附近找房、地图和极光上传都用设备所在的位置和城市
		LocationClient locationClient = new LocationClient(getApplicationContext());
		// Runs on each location fix and overwrites the shared static fields; until the first fix
		// arrives they keep whatever values they held before.
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				ConstantUtils.lon = location.getLongitude();
				ConstantUtils.lat = location.getLatitude();
				ConstantUtils.localCityName = location.getCity();
				ConstantUtils.JPushCityName = location.getCity();
			}
		});
		locationClient.start();
	}

	@Override
	public void share(String platform) {
		shareContent(platform);
	}

	/**
	 * Builds the same fixed title, text, image and links on every call. When platform is null or
	 * empty no target is set, and the dialog leaves the choice to the user.
	 */
	private void shareContent(String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("安家屋给你发了600元租房补贴");
		oks.setTitleUrl("http://www.rental-share.example//app/user/shareDetail");
		oks.setText("安家屋给你发了600元租房补贴。在安家屋租单间可抵扣房租，请立即点击领取。");
		oks.setImageUrl("http://www.rental-share.example/public/app/images/share.png");
		oks.setUrl("http://www.rental-share.example//app/user/shareDetail");
		oks.setFilePath("");
		oks.setComment("安家屋给你发了600元租房补贴。在安家屋租单间可抵扣房租，请立即点击领取。");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.rental-share.example//app/user/shareDetail");
		oks.setVenueName(getString(R.string.app_name));
		oks.setVenueDescription("安家屋给你发了600元租房补贴。在安家屋租单间可抵扣房租，请立即点击领取。");
		oks.setSilent(true);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if (!TextUtils.isEmpty(platform)) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can measure each session of this activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
