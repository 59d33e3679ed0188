/*
 * Shows the logged-in user's profile. onCreate fetches it from HttpRequestAddress.MY_DATA with the
 * session cookie, and addData fills the views and keeps the three region ids. The edit button
 * passes the shown values, the ids and the image list to EditMyDataActivity. onResume fetches
 * again only when EditMyDataActivity.isAlter is set, and clears the flag first. Logout asks for
 * confirmation in a popup, then clears the login bean and shared preferences and opens
 * LoginActivity.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.MyImageAdapter;
import com.cydelor.monthrentcustomer.bean.MyDataBean;
import com.cydelor.monthrentcustomer.bean.MyDataDataBean;
import com.cydelor.monthrentcustomer.bean.MyImageDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.PopupWindowViewPrompt;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyDataActivity extends Activity {

	private final String mPageName = "MyDataActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private Button btnRight = null;
	private TextView tvName = null;
	private TextView tvPhone = null;
	private TextView tvAlter = null;
	private TextView tvIdentityCar = null;
	private RadioButton rbWoman = null;
	private RadioButton rbMan = null;
	private GridView gridView = null;
	private List<MyImageDataBean> list = new ArrayList<>();
	private MyImageAdapter adapter = null;
	private Button btnLogout = null;
	private LinearLayout layout = null;
	/**
	 * The region ids start empty and are filled only from a server response; they are forwarded
	 * unchanged to the edit screen.
	 */
	private String provinceId = "";
	private String cityId = "";
	private String districtId = "";
	private TextView tvCity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	private void initViews() {
		layout = (LinearLayout) findViewById(R.id.layout);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.my_data));

		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText(getString(R.string.edit));
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAlter = (TextView) findViewById(R.id.tvAlter);
		tvIdentityCar = (TextView) findViewById(R.id.tvIdentityCar);
		rbWoman = (RadioButton) findViewById(R.id.rbWoman);
		rbMan = (RadioButton) findViewById(R.id.rbMan);

		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new MyImageAdapter(this, list);
		gridView.setAdapter(adapter);

		btnLogout = (Button) findViewById(R.id.btnLogout);

		tvCity = (TextView) findViewById(R.id.tvCity);

		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		tvAlter.setOnClickListener(listener);
		btnLogout.setOnClickListener(listener);

		getData();
	}
	
	/**
	 * The response is checked in order: a login-required reply first, then an error reply, both
	 * passed to parseError; only then is it parsed as MyDataBean. A null bean or any exception
	 * during handling shows the server_error toast.
	 */
	private void getData() {
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		client.addCookie();
		client.get(HttpRequestAddress.MY_DATA, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				client.closeProgressDialog();
				try {
					if (HttpRequestResult.isLogin(MyDataActivity.this, response)) {
						HttpRequestResult.parseError(MyDataActivity.this, response);
					} else if (HttpRequestResult.isError(response)) {
						HttpRequestResult.parseError(MyDataActivity.this, response);
					} else {
						MyDataBean bean = JSON.parseObject(response, MyDataBean.class);
						if (bean != null) {
							int status = bean.getStatus();
							// A parsed reply whose status is not SUCCESS shows the server's own
							// message instead of updating the views.
							if (HttpRequestResult.SUCCESS == status) {
								addData(bean.getData());
							} else {
								CommonUtils.showToast(MyDataActivity.this, bean.getMessage());
							}
						} else {
							CommonUtils.showToast(MyDataActivity.this, getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(MyDataActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				client.closeProgressDialog();
				HttpRequestResult.onError(MyDataActivity.this, statusCode, response, throwable);
			}
		});
	}
	
	/**
	 * Each field is set only when the server value is non-empty, so a blank value leaves the view
	 * or id as it was before, for example after a refetch.
	 */
	private void addData(MyDataDataBean bean) {
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getName())) {
				tvName.setText(bean.getName());
			}
			if (!TextUtils.isEmpty(bean.getMobile())) {
				tvPhone.setText(bean.getMobile());
			}
			if (!TextUtils.isEmpty(bean.getIdentify())) {
				tvIdentityCar.setText(bean.getIdentify());
			}
			if (!TextUtils.isEmpty(bean.getProvinceID())) {
				provinceId = bean.getProvinceID();
			}
			if (!TextUtils.isEmpty(bean.getCityID())) {
				cityId = bean.getCityID();
			}
			if (!TextUtils.isEmpty(bean.getDistrictID())) {
				districtId = bean.getDistrictID();
			}
			// The city line is written only when all three ids are set and all three names
			// resolve. For example, "Guangdong", "Shenzhen" and "Nanshan" give
			// "Guangdong-Shenzhen-Nanshan".
			if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(districtId)) {
				String province = SQLite.getCityName(this, provinceId);
				String city = SQLite.getCityName(this, cityId);
				String district = SQLite.getCityName(this, districtId);
				if (!TextUtils.isEmpty(province)&&!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(district)) {
					tvCity.setText(new StringBuilder(province).append("-").append(city).append("-").append(district).toString());
				}
			}

			// "0" checks the man button; any other value, including empty or null, checks the
			// woman button.
			if(!TextUtils.isEmpty(bean.getSex())&&"0".equals(bean.getSex())){
				rbMan.setChecked(true);
				rbWoman.setChecked(false);
			}else{
				rbMan.setChecked(false);
				rbWoman.setChecked(true);
			}

			// The list is cleared only when the server sends at least one image, so with no images
			// the earlier entries stay.
			if (bean.getImg() != null && bean.getImg().size() > 0) {
				if(list!=null){
					list.clear();
				}
				// The bound of 1 copies only the first image into the list, each with state 3.
				for (int i = 0; i < 1; i++) {
					if (bean.getImg().get(i) != null) {
						MyImageDataBean b = new MyImageDataBean();
						b.setId(bean.getImg().get(i).getId());
						b.setImage(bean.getImg().get(i).getPath());
						b.setState(3);
						list.add(b);
					}
				}
			}
			if (list != null && list.size() > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft:
				MyDataActivity.this.finish();
				break;
			case R.id.btnRight:
				Intent intent = new Intent(MyDataActivity.this, EditMyDataActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", tvPhone.getText().toString().trim());
				bundle.putString("name", tvName.getText().toString().trim());
				bundle.putString("identity", tvIdentityCar.getText().toString().trim());
				// Mirrors the mapping in addData: a checked man button is sent as "0", anything
				// else as "1".
				bundle.putString("sex", rbMan.isChecked() ? "0" : "1");
				bundle.putString("provinceId", provinceId);
				bundle.putString("cityId", cityId);
				bundle.putString("districtId", districtId);
				// The cast holds because the field is created as an ArrayList.
				bundle.putSerializable("list", (Serializable)list);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tvAlter:
				// The phone change screen opens only when a phone number is shown.
				if (!TextUtils.isEmpty(tvPhone.getText().toString().trim())) {
					CommonUtils.changeActivity(MyDataActivity.this, AlterPhoneActivity.class);
				}
				break;
			case R.id.btnLogout:
				new PopupWindowViewPrompt(MyDataActivity.this, layout, getString(R.string.are_you_logout),
						new PopupWindowViewPrompt.OnPopupWindowViewPromptListener() {
							@Override
							public void handler() {
								// Runs only after the user confirms in the popup.
								ConstantUtils.loginBean = null;
								CommonUtils.clearSharedPreferences(MyDataActivity.this);
								CommonUtils.changeActivity(MyDataActivity.this, LoginActivity.class);
								MyDataActivity.this.finish();
							}
						});
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
		// The flag is reset before reloading, so each completed edit triggers exactly one refetch
		// here.
		if (EditMyDataActivity.isAlter) {
			EditMyDataActivity.isAlter = false;
			getData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean mark = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			mark = true;
			break;
		default:
			mark = super.onKeyUp(keyCode, event);
			break;
		}
		return mark;
	}
}
