/*
 * Lets a customer view and edit a profile made of name, ID number, sex, province, city and
 * district, and one photo, and then submit it to the server. addData either fills the form from
 * intent extras, or, when the extra isGet is true, fetches the profile through getData, which
 * fills the form with addData(MyDataDataBean). The photo grid is backed by list, whose beans carry
 * a state: 1 is the placeholder add tile, 2 is a newly picked local file and 3 is an image already
 * on the server. Tapping a tile either adds a photo or opens a view/delete menu. checkInput must
 * pass before complete posts the form, and complete uploads only state-2 files.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.MyImageAdapter;
import com.cydelor.monthrentcustomer.adapter.MyImageViewPagerAdapter;
import com.cydelor.monthrentcustomer.bean.MyDataBean;
import com.cydelor.monthrentcustomer.bean.MyDataDataBean;
import com.cydelor.monthrentcustomer.bean.MyImageDataBean;
import com.cydelor.monthrentcustomer.bean.StatusBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.CompressImage;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.cydelor.monthrentcustomer.component.PopupWindowView;
import com.cydelor.monthrentcustomer.component.PopupWindowViewDelete;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 编辑我的资料
 */

public class EditMyDataActivity extends Activity {
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause, so both
	 * calls report the same page.
	 */
	private final String mPageName = "EditMyDataActivity";
	private Button btnLeft = null;// 左按钮
	private TextView tvTitle = null;// 标题
	private Button btnRight = null;// 右按钮
	private TextView tvPhone = null;//手机号码
	private EditText etName = null;// 姓名
	private EditText etIdentity = null;// 身份证号
	private RadioButton rbWoman = null;// 女
	private RadioButton rbMan = null;// 男
	private GridView gridView = null;
	private MyImageAdapter adapter = null;
	/**
	 * Grid data. Every path that edits it ends with at least one tile, because an empty list gets
	 * a state-1 placeholder with id "-1" and an empty image.
	 */
	private List<MyImageDataBean> list = new ArrayList<>();
	private RelativeLayout layout = null;// 背景
	private PopupWindowView mPopupWindowView = null;
	private LinearLayout layoutViewPager = null;// 图片展示
	private ViewPager viewPager = null;
	/**
	 * Rebuilt from list each time the review action is chosen, holding only non-placeholder tiles
	 * for the full-screen pager.
	 */
	private List<MyImageDataBean> viewPagerList = new ArrayList<>();
	private MyImageViewPagerAdapter viewPagerAdapter = null;
	/**
	 * Public static flag, set in this class only after a successful save.
	 */
	public static boolean isAlter = false;//信息是否已更改
	/**
	 * True only when the profile was fetched from the server; after a successful save, the screen
	 * closes only in that case.
	 */
	private boolean isGet = false;
	/**
	 * Region IDs are what checkInput validates and complete sends; the names are only used to
	 * build the "province-city-district" label.
	 */
	private String provinceId = "";
	private String provinceName = ""; // 选择的省份的名称
	private String cityId = "";
	private String cityName = "";// 选择的城市的名称
	private String districtId = "";// 选择的区域的ID
	private String districtName = ""; // 选择的区域的名称
	private TextView tvCity = null;
	/**
	 * Request code for the region picker, which lets onActivityResult tell that result apart from
	 * the photo popup's results.
	 */
	private final int CODE = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_data);
		// Registers this activity with the shared component manager.
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		// Must run after initViews, because it writes into the views and the adapter created
		// there.
		addData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.edit_my_data));
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText(getString(R.string.complete));
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		etName = (EditText) findViewById(R.id.etName);
		etIdentity = (EditText) findViewById(R.id.etIdentity);
		rbWoman = (RadioButton) findViewById(R.id.rbWoman);
		rbMan = (RadioButton) findViewById(R.id.rbMan);
		tvCity = (TextView) findViewById(R.id.tvCity);
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new MyImageAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A state-1 tile is the placeholder, so tapping it starts picking a photo; any
				// real photo opens the view/delete menu for that position.
				if (1 == list.get(arg2).getState()) {
					// 默认图片,添加图片
					addPhoto();
				} else {
					// 展示或删除图片
					deletePhoto(arg2);
				}
			}
		});
		layoutViewPager = (LinearLayout) findViewById(R.id.layoutViewPager);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPagerAdapter = new MyImageViewPagerAdapter(this, viewPagerList, new OnListItemListener() {
			@Override
			public void handler(int position) {
				// The pager adapter's item callback hides the full-screen viewer.
				layoutViewPager.setVisibility(View.GONE);
			}
		});
		viewPager.setAdapter(viewPagerAdapter);
		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		tvCity.setOnClickListener(listener);
	}

	/**
	 * 根据传入的数据填充界面，或从服务器获取资料
	 */
	private void addData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With isGet set, every other extra is ignored and the form is filled later from the
			// server response.
			if (bundle.getBoolean("isGet", false)) {
				isGet = true;
				getData();
			} else {
				if (!TextUtils.isEmpty(bundle.getString("phone"))) {
					tvPhone.setText(bundle.getString("phone"));
				}
				if (!TextUtils.isEmpty(bundle.getString("name"))) {
					etName.setText(bundle.getString("name"));
				}
				if (!TextUtils.isEmpty(bundle.getString("identity"))) {
					etIdentity.setText(bundle.getString("identity"));
				}
				if (!TextUtils.isEmpty(bundle.getString("provinceId"))) {
					provinceId = bundle.getString("provinceId");
				}
				if (!TextUtils.isEmpty(bundle.getString("cityId"))) {
					cityId = bundle.getString("cityId");
				}
				if (!TextUtils.isEmpty(bundle.getString("districtId"))) {
					districtId = bundle.getString("districtId");
				}
				// Names are looked up from the local database only when all three IDs are present;
				// if any ID or any name is missing, the label falls back to the choose-location
				// prompt.
				if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(districtId)) {
					provinceName = SQLite.getCityName(this, provinceId);
					cityName = SQLite.getCityName(this, cityId);
					districtName = SQLite.getCityName(this, districtId);
					if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(districtName)) {
						// For example, the names A, B and C give the label "A-B-C".
						tvCity.setText(new StringBuilder(provinceName).append("-").append(cityName).append("-").append(districtName));
					} else {
						tvCity.setText(getString(R.string.please_choose_location));
					}
				}else{
					tvCity.setText(getString(R.string.please_choose_location));
				}
				if (!TextUtils.isEmpty(bundle.getString("sex"))) {
					// Sex "0" checks the man button, and any other non-empty value checks the
					// woman button; with no sex extra, both buttons keep their layout defaults.
					if ("0".equals(bundle.getString("sex"))) {
						rbMan.setChecked(true);
						rbWoman.setChecked(false);
					} else {
						rbWoman.setChecked(true);
						rbMan.setChecked(false);
					}
				}
				if (bundle.getSerializable("list") != null) {
					// Unchecked cast: the "list" extra is assumed to be a serializable List of
					// MyImageDataBean.
					list.addAll((List<MyImageDataBean>) bundle.getSerializable("list"));
				}
				// Without any passed-in images, one placeholder is added so the grid still offers
				// an add tile.
				if (list != null && list.size() < 1) {
					MyImageDataBean bean = new MyImageDataBean();
					bean.setId("-1");
					bean.setImage("");
					bean.setState(1);
					list.add(bean);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 从服务器获取资料
	 */
	private void getData() {
		AsyncHttpRequest client = new AsyncHttpRequest(this);
		// A progress dialog is shown before the request and closed first in both callbacks.
		client.showProgressDialog();
		client.addCookie();
		client.get(HttpRequestAddress.MY_DATA, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				client.closeProgressDialog();
				try {
					// Error-shaped bodies go to the shared error parser; otherwise the body is
					// parsed as MyDataBean, and only the SUCCESS status fills the form.
					if (HttpRequestResult.isError(response)) {
						HttpRequestResult.parseError(EditMyDataActivity.this, response);
					} else {
						MyDataBean status = JSON.parseObject(response, MyDataBean.class);
						if (status != null) {
							int code = status.getStatus();
							if (HttpRequestResult.SUCCESS == code) {
								// 更新数据
								EditMyDataActivity.this.addData(status.getData());
							} else {
								CommonUtils.showToast(EditMyDataActivity.this, status.getMessage());
							}
						} else {
							CommonUtils.showToast(EditMyDataActivity.this, getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(EditMyDataActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				client.closeProgressDialog();
				HttpRequestResult.onError(EditMyDataActivity.this, statusCode, response, error);
			}
		});
	}
	
	/**
	 * 更新数据
	 * @param dataBean
	 */
	private void addData(MyDataDataBean dataBean) {
		// Fields that are empty in the response leave the current view contents and IDs unchanged.
		if (dataBean != null) {
			// 姓名
			if (!TextUtils.isEmpty(dataBean.getName())) {
				etName.setText(dataBean.getName());
			}
			// 手机号码
			if (!TextUtils.isEmpty(dataBean.getMobile())) {
				tvPhone.setText(dataBean.getMobile());
			}
			// 身份证号
			if (!TextUtils.isEmpty(dataBean.getIdentify())) {
				etIdentity.setText(dataBean.getIdentify());
			}
			// 3个城市的ID
			if (!TextUtils.isEmpty(dataBean.getProvinceID())) {
				provinceId = dataBean.getProvinceID();
			}
			if (!TextUtils.isEmpty(dataBean.getCityID())) {
				cityId = dataBean.getCityID();
			}
			if (!TextUtils.isEmpty(dataBean.getDistrictID())) {
				districtId = dataBean.getDistrictID();
			}
			// 获取城市的名称
			if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(districtId)) {
				// The names are held in locals here, so the provinceName, cityName and
				// districtName fields keep their earlier values.
				String provinceName = SQLite.getCityName(this, provinceId);
				String cityName = SQLite.getCityName(this, cityId);
				String districtName = SQLite.getCityName(this, districtId);
				// 设置城市的名称
				if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(districtName)) {
					tvCity.setText(new StringBuilder(provinceName).append("-").append(cityName).append("-").append(districtName));
				} else {
					tvCity.setText(getString(R.string.please_choose_location));
				}
			}else{
				tvCity.setText(getString(R.string.please_choose_location));
			}
			// 性别
			if (!TextUtils.isEmpty(dataBean.getSex())) {
				if ("0".equals(dataBean.getSex())) {
					rbMan.setChecked(true);
					rbWoman.setChecked(false);
				} else {
					rbMan.setChecked(false);
					rbWoman.setChecked(true);
				}
			} else {
				rbMan.setChecked(false);
				rbWoman.setChecked(true);
			}
			// 图片
			if (dataBean.getImg() != null && dataBean.getImg().size() > 0) {
				if (list != null) {
					list.clear();
				}
				// The loop runs for index 0 only, so at most one server image becomes a state-3
				// tile.
				for (int i = 0; i < 1; i++) {
					if (dataBean.getImg().get(i) != null) {
						MyImageDataBean bean = new MyImageDataBean();
						bean.setId(dataBean.getImg().get(i).getId());
						bean.setImage(dataBean.getImg().get(i).getPath());
						bean.setState(3);
						list.add(bean);
					}
				}
			}
			// After loading, an empty list gets the placeholder tile so the grid is never blank.
			if (list != null && list.size() < 1) {
				MyImageDataBean bean = new MyImageDataBean();
				bean.setId("-1");
				bean.setImage("");
				bean.setState(1);
				list.add(bean);
			}
			if (list != null && list.size() > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft:
				// Hides the soft keyboard before closing, so it does not stay open after the
				// activity finishes.
				CommonUtils.hiddenKeyBoard(EditMyDataActivity.this);
				finish();
				break;
			case R.id.btnRight:
				//提交
				checkInput();
				break;
			case R.id.tvCity:
				//选取城市
				Intent intent=new Intent(EditMyDataActivity.this,ChooseProvinceActivity.class);
				// The picker's answer comes back through onActivityResult under CODE.
				startActivityForResult(intent,CODE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 监测输入
	 */
	private void checkInput() {
		// The checks run in a fixed order and stop at the first failure, so only one toast is
		// shown per attempt.
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_true_name));
			return;
		}
		if (TextUtils.isEmpty(etIdentity.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_identity));
			return;
		}
		// The pattern accepts an 18-character ID: a nonzero first digit and five digits, a year
		// starting 1-9, month 00-12, day 00-31, three digits, then a digit or X/x as the last
		// character.
		if (!CommonUtils.validInput(etIdentity.getText().toString().trim(),
				ConstantUtils.REGEXP_IDENTITY_CARD)) {
			CommonUtils.showToast(this, getString(R.string.id_card_invalid));
			return;
		}
		// An ID of "0" counts as not chosen, the same as an empty ID.
		if(TextUtils.isEmpty(provinceId) || "0".equals(provinceId) || TextUtils.isEmpty(cityId) || "0".equals(cityId) || TextUtils.isEmpty(districtId) || "0".equals(districtId)){
			CommonUtils.showToast(this, getString(R.string.please_choose_city));
			return;
		}
		// 至少需要1张照片
		if (list == null || list.size() < 1) {
			CommonUtils.showToast(this, getString(R.string.pic_less_one));
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (1 == list.get(i).getState()) {
					CommonUtils.showToast(this, getString(R.string.pic_less_one));
					return;
				}
			}
			complete();
		}
	}

	/**
	 * 完成 
	 */
	private void complete() {
		try {
			RequestParams params = new RequestParams();
			// The phone number comes from the read-only label, which addData filled from the
			// extras or the server.
			params.put("mobile", tvPhone.getText().toString().trim());
			params.put("name", etName.getText().toString().trim());
			params.put("identify", etIdentity.getText().toString().trim());
			// Sex is encoded as "1" for woman and "0" otherwise, matching how addData reads "0" as
			// man.
			if (rbWoman.isChecked()) {
				params.put("sex", "1");
			} else {
				params.put("sex", "0");
			}
			params.put("provinceID", provinceId);
			params.put("cityID", cityId);
			params.put("districtID", districtId);
			// Each new local photo is sent under a key built from its list index; a state-2 tile
			// at index 0 is sent as "img0". Server images (state 3) are not sent again.
			for (int i = 0; i < list.size(); i++) {
				// 只上传新选的本地图片
				if (2 == list.get(i).getState()) {
					// If the file cannot be opened, the put throws; the outer catch then shows
					// file_upload_error, and no request is made.
					params.put("img" + i, new File(list.get(i).getImage()), "image/jpg");
				}
			}
			AsyncHttpRequest client = new AsyncHttpRequest(this);
			client.showProgressDialog();
			client.addCookie();
			client.post(HttpRequestAddress.ALTER_MY_DATA, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					client.closeProgressDialog();
					try {
						if (HttpRequestResult.isError(response)) {
							HttpRequestResult.parseError(EditMyDataActivity.this, response);
						} else {
							StatusBean status = JSON.parseObject(response, StatusBean.class);
							if (status != null) {
								int code = status.getStatus();
								if (HttpRequestResult.SUCCESS == code) {
									// On success, the name and ID number are also stored in shared
									// preferences, under keys taken from string resources.
									isAlter = true;
									// 保存用户的姓名和身份证号
									CommonUtils.saveSharedPreferences(EditMyDataActivity.this, getString(R.string.username), etName.getText().toString().trim());
									CommonUtils.saveSharedPreferences(EditMyDataActivity.this, getString(R.string.identity), etIdentity.getText().toString().trim());
									if(isGet){
										finish();
									}
								}
								// The server message is shown for every parsed status, whether the
								// save succeeded or not.
								CommonUtils.showToast(EditMyDataActivity.this, status.getMessage());
							} else {
								CommonUtils.showToast(EditMyDataActivity.this, getString(R.string.server_error));
							}
						}
					} catch (Exception e) {
						CommonUtils.showToast(EditMyDataActivity.this, getString(R.string.server_error));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
					client.closeProgressDialog();
					HttpRequestResult.onError(EditMyDataActivity.this, statusCode, response, error);
				}
			});
		} catch (Exception e) {
			CommonUtils.showToast(this, getString(R.string.file_upload_error));
		}
	}

	/**
	 * 添加图片
	 */
	private void addPhoto() {
		// The popup returns one picked image path. That path is compressed, and the result
		// replaces the whole list, so at most one photo tile exists.
		mPopupWindowView = new PopupWindowView(this, layout, false, new PopupWindowView.FetchImageCallback() {
			@Override
			public void handleResult(String imgpath) {
				if (!TextUtils.isEmpty(imgpath)) {
					List<String> imgList = new ArrayList<String>();
					imgList.add(imgpath);
					new CompressImage(EditMyDataActivity.this, imgList, true, new CompressImage.CompressImageListener() {
						@Override
						public void hanlder(List<String> imgPath) {
							// Only the first compressed path is used; an empty result list or an
							// empty path leaves the grid unchanged.
							if ((imgPath != null) && (imgPath.size() > 0)) {
								String imgUrl = imgPath.get(0);
								if (!TextUtils.isEmpty(imgUrl)) {
									MyImageDataBean bean = new MyImageDataBean();
									// The id "-2" with state 2 marks a local file that is not yet
									// on the server.
									bean.setId("-2");
									bean.setImage(imgUrl);
									bean.setState(2);
									list.clear();
									list.add(bean);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}).execute();
				}
			}
		});
	}

	/**
	 * 选择城市或添加图片的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for CODE come from the region picker; every other request code is forwarded to
		// the photo popup.
		if(requestCode==CODE){
			//选择城市
			if(data!=null){
				if(!TextUtils.isEmpty(data.getStringExtra("provinceId"))){
					provinceId=data.getStringExtra("provinceId");
				}
				if(!TextUtils.isEmpty(data.getStringExtra("provinceName"))){
					provinceName=data.getStringExtra("provinceName");
				}
				if(!TextUtils.isEmpty(data.getStringExtra("cityId"))){
					cityId=data.getStringExtra("cityId");
				}
				if(!TextUtils.isEmpty(data.getStringExtra("cityName"))){
					cityName=data.getStringExtra("cityName");
				}
				// The picker's area fields map to the district ID and name.
				if(!TextUtils.isEmpty(data.getStringExtra("areaId"))){
					districtId=data.getStringExtra("areaId");
				}
				if(!TextUtils.isEmpty(data.getStringExtra("areaName"))){
					districtName=data.getStringExtra("areaName");
				}
				// The label changes only when all three names are non-empty; otherwise the
				// previous text stays.
				if(!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(districtName)){
					tvCity.setText(new StringBuilder(provinceName).append("-").append(cityName).append("-").append(districtName));
				}
			}
		}else{
		//添加图片
		mPopupWindowView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 删除图片
	 * @param position
	 */
	private void deletePhoto(final int position) {
		new PopupWindowViewDelete(this, layout, new PopupWindowViewDelete.OnPopupWindowViewDeleteListener() {
			@Override
			public void handler(int state) {
				// Review shows every non-placeholder tile in the full-screen pager; with only the
				// placeholder present, the pager stays hidden.
				if (PopupWindowViewDelete.REVIEW == state) {// 查看
					if (list != null && list.size() > 0) {
						if (viewPagerList != null) {
							viewPagerList.clear();
						}
						for (int i = 0; i < list.size(); i++) {
							MyImageDataBean bean = list.get(i);
							if (bean != null && 1 != bean.getState()) {
								viewPagerList.add(bean);
							}
						}
						if (viewPagerList != null && viewPagerList.size() > 0) {
							layoutViewPager.setVisibility(View.VISIBLE);
							viewPagerAdapter.notifyDataSetChanged();
						}
					}
				} else if (PopupWindowViewDelete.DELETE == state) {// 删除
					// A state-2 photo exists only on the device, so it is removed locally. Other
					// photos need a server delete by id first.
					if (2 == list.get(position).getState()) {
						list.remove(position);
						addDefaultImage();
					} else {
						delPic(position);
					}
				}
			}
		});
	}

	/**
	 * 加上一张默认图片
	 */
	private void addDefaultImage() {
		// Adds a placeholder only when none exists, so repeated deletes never stack add tiles. The
		// grid is refreshed in every case.
		if (list != null) {
			boolean hasDefault = false;
			for (int i = 0; i < list.size(); i++) {
				if (1 == list.get(i).getState()) {
					hasDefault = true;
					break;
				}
			}
			if (!hasDefault) {
				MyImageDataBean bean = new MyImageDataBean();
				bean.setId("-1");
				bean.setImage("");
				bean.setState(1);
				list.add(bean);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除图片
	 */
	private void delPic(final int position) {
		RequestParams params = new RequestParams();
		// The server id is read at request time, but position is used again in the response, so
		// the tile must still be at that index when the response arrives.
		params.put("id", list.get(position).getId());
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		client.addCookie();
		client.post(HttpRequestAddress.DEL_PIC, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				client.closeProgressDialog();
				try {
					if (HttpRequestResult.isError(response)) {
						HttpRequestResult.parseError(EditMyDataActivity.this, response);
					} else {
						StatusBean bean = JSON.parseObject(response, StatusBean.class);
						if (bean != null) {
							int code = bean.getStatus();
							if (HttpRequestResult.SUCCESS == code) {
								// The tile is removed only after the server confirms the delete;
								// on a failure status, only the message is shown.
								list.remove(position);
								addDefaultImage();
							}
							CommonUtils.showToast(EditMyDataActivity.this, bean.getMessage());
						} else {
							CommonUtils.showToast(EditMyDataActivity.this, getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(EditMyDataActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				client.closeProgressDialog();
				HttpRequestResult.onError(EditMyDataActivity.this, statusCode, response, error);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause so the analytics session and page timing bracket the
		// visible period.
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
			// Back first closes an open image viewer; only a second back press finishes the
			// activity.
			if (layoutViewPager.getVisibility() == View.VISIBLE) {
				layoutViewPager.setVisibility(View.GONE);
			} else {
				this.finish();
			}
		} else {
			// Keys other than back fall through to the superclass's onKeyUp handling.
			return super.onKeyUp(keyCode, event);
		}
		// Returning true marks the back key as handled here, so the superclass does not act on it
		// again.
		return true;
	}

}
