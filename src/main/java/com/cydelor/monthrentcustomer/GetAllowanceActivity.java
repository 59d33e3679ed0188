/*
 * Shows a form where the user enters a phone number to claim a rent allowance, then swaps to a
 * panel for sharing the offer. One click listener routes every button: the claim button runs
 * checkInput, which validates the number before getAllowance posts it. A SUCCESS or NO_DATA status
 * from the server hides scrollViewGet and shows scrollViewShare. The share buttons call
 * shareContent with a platform name, or with an empty one to let the user pick. onCreate inflates
 * the layout, registers the activity with ComponentsManager, binds the views and then initialises
 * ShareSDK for the share dialog.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.bean.StatusBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.OnFragmentListener;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 获取补贴业务类
 */
public class GetAllowanceActivity extends Activity {
	/**
	 * Sent to MobclickAgent in both onPageStart and onPageEnd, so one string pairs the start and
	 * end of this page's timing.
	 */
	private final String mPageName = "GetAllowanceActivity";
	
	private Button btnLeft = null;
	private TextView tvTitle = null;
	
	private TextView tvShareToFirend = null;
	private ImageView imgAllowance = null;
	private ImageView imgShareFriend = null;
	private LinearLayout layoutWeChat = null;
	private LinearLayout layoutWeChatFriend = null;
	private LinearLayout layoutQQ = null;
	
	private EditText etAllowancePhone = null;
	private TextView tvGetAllowance = null;
	
	/**
	 * The two panels that swap. scrollViewGet holds the phone form and scrollViewShare the share
	 * options. Only the success path in getAllowance flips them, and no code flips them back.
	 */
	private ScrollView scrollViewGet = null;
	private ScrollView scrollViewShare = null;
	
	
	private OnFragmentListener onFragmentListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, because findViewById only finds views in
		// the content that is already set.
		setContentView(R.layout.activity_get_allowance);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		// Initialises ShareSDK after the views are bound, before any click can reach shareContent
		// and build a OnekeyShare.
		ShareSDK.initSDK(this);
	}
	
	private void initViews() {
		btnLeft = (Button)findViewById(R.id.btnLeft);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.get_house_allowance));
		
		//领取补贴后可进行分享的图层
		tvShareToFirend = (TextView)findViewById(R.id.tvShareToFirend);
		imgAllowance = (ImageView)findViewById(R.id.imgAllowance);
		layoutWeChat = (LinearLayout)findViewById(R.id.layoutWeChat);
		layoutWeChatFriend = (LinearLayout)findViewById(R.id.layoutWeChatFriend);
		layoutQQ = (LinearLayout)findViewById(R.id.layoutQQ);
		
		//用户输入手机号的图层
		etAllowancePhone = (EditText)findViewById(R.id.etAllowancePhone);
		tvGetAllowance = (TextView)findViewById(R.id.tvGetAllowance);
		
		//输入手机号领取补贴的图层
		scrollViewGet = (ScrollView)findViewById(R.id.scrollViewGet);
		//领取补贴后可进行分享的图层
		scrollViewShare = (ScrollView)findViewById(R.id.scrollViewShare);
		
		// All six clickable views share one listener, which dispatches on the view id.
		btnLeft.setOnClickListener(listener);
		tvGetAllowance.setOnClickListener(listener);
		layoutWeChat.setOnClickListener(listener);
		layoutWeChatFriend.setOnClickListener(listener);
		layoutQQ.setOnClickListener(listener);
		tvShareToFirend.setOnClickListener(listener);
	}
	
	/**
	 * Initialised when the instance is constructed, so it is already non-null when initViews,
	 * called from onCreate, attaches it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs on every click, whichever view sent it, so the soft keyboard is closed before a
			// toast, the network call or the share dialog appears.
			CommonUtils.hiddenKeyBoard(GetAllowanceActivity.this);
			switch(v.getId()) {
			case R.id.tvGetAllowance:
				checkInput();
				break;
			case R.id.tvShareToFirend:
				// An empty platform leaves the OnekeyShare platform unset, so the chooser with
				// several platforms appears. The three cases below pass a fixed name to share
				// straight to that one platform.
				shareContent("");
				break;
			case R.id.layoutWeChatFriend:
				shareContent("WechatMoments");
				break;
			case R.id.layoutWeChat:
				shareContent("Wechat");
				break;
			case R.id.layoutQQ:
				shareContent("QQ");
				break;
			case R.id.btnLeft:
				finish();
				break;
			}
		}
	};
	
	/**
	 * 校验输入的手机号码是否正确
	 */
	private void checkInput() {
		// The text is trimmed before both checks, so input made only of spaces gets the
		// please-input toast rather than the format error. A valid number padded with spaces
		// passes.
		if (TextUtils.isEmpty(etAllowancePhone.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_phone));
		} else if(!CommonUtils.validInput(etAllowancePhone.getText().toString().trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
		} else {
			// Only input that passes both checks reaches the network call, so no request is sent
			// for a blank or malformed number.
			getAllowance();
		}
	}
	
	/**
	 * 领取补贴
	 */
	private void getAllowance() {
		RequestParams params = new RequestParams();
		// The field is read and trimmed again at send time, the same way checkInput validated it.
		params.put("mobile", etAllowancePhone.getText().toString().trim());
		AsyncHttpRequest client = new AsyncHttpRequest(this);
		// The progress dialog is shown before the post, and each callback closes it first, so it
		// is dismissed on both success and failure.
		client.showProgressDialog();
		client.post(HttpRequestAddress.GET_ALLOWANCE, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				client.closeProgressDialog();
				try {
					// A response that HttpRequestResult treats as an error is handed to parseError
					// and no views change. Any other body is parsed as a StatusBean.
					if (HttpRequestResult.isError(responseString)) {
						HttpRequestResult.parseError(GetAllowanceActivity.this, responseString);
					} else {
						StatusBean status = JSON.parseObject(responseString, StatusBean.class);
						if (status != null) {
							int statusCode2 = status.getStatus();
							// Either of these two statuses switches to the share panel. Any other
							// status leaves the form visible so the number can be resent. In all
							// three cases the server's message is shown as a toast.
							if (HttpRequestResult.SUCCESS == statusCode2 || HttpRequestResult.NO_DATA == statusCode2) {
								scrollViewGet.setVisibility(View.GONE);
								scrollViewShare.setVisibility(View.VISIBLE);
							}
							CommonUtils.showToast(GetAllowanceActivity.this, status.getMessage());
						} else {
							CommonUtils.showToast(GetAllowanceActivity.this, getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(GetAllowanceActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				client.closeProgressDialog();
				// On transport or HTTP failure, only the dialog is closed and the error is
				// reported; the form stays as it was.
				HttpRequestResult.onError(GetAllowanceActivity.this, statusCode, responseString, throwable);
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so each visit to this screen is recorded as one timed
		// page view.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 调用分享界面，既显示多选框也可以直接进行指定平台分享
	 * @param platform：此参数可为空，为空时将弹出多个分享平台选择框，否则直接进行该平台的分享
	 */
	private void shareContent(String platform) {
		// Builds a fresh OnekeyShare on each call, filling it with a fixed title, text, links and
		// image, then shows it.
		OnekeyShare onekeyShare = new OnekeyShare();
		//分享标题
		onekeyShare.setTitle("一间房给你发了600元租房补贴");
		//分享url
		onekeyShare.setTitleUrl("http://www.roomshare.example/");
		//分享内容
		onekeyShare.setText("一间房给你发了600元租房补贴。在一间房租单间可抵扣房租，请立即点击领取。http://www.roomshare.example//app/user/shareDetail");
		//分享图片，只有imagePath和imageUrl两者选一
		onekeyShare.setImageUrl("http://www.roomshare.example/public/web/images/banner_fangbu.jpg");
		
		onekeyShare.setUrl("http://www.roomshare.example//app/user/shareDetail");
		
		onekeyShare.setFilePath("");
		onekeyShare.setComment("一间房给你发了600元租房补贴。在一间房租单间可抵扣房租，请立即点击领取。http://www.roomshare.example//app/user/shareDetail");
		onekeyShare.setSite(getString(R.string.app_name));
		onekeyShare.setSiteUrl("http://www.roomshare.example/");
		onekeyShare.setVenueName(getString(R.string.app_name));
		onekeyShare.setVenueDescription("一间房给你发了600元租房补贴。在一间房租单间可抵扣房租，请立即点击领取。http://www.roomshare.example//app/user/shareDetail");
		onekeyShare.setSilent(true);
		onekeyShare.setTheme(OnekeyShareTheme.CLASSIC);
		
		// Only a non-empty name reaches setPlatform. The empty string from tvShareToFirend
		// therefore opens the platform chooser, while the three named buttons share directly.
		if (!TextUtils.isEmpty(platform))
			onekeyShare.setPlatform(platform);
		
		//设置对话框为标准尺寸
		onekeyShare.setDialogMode();
		//授权时禁用SSO
		onekeyShare.disableSSOWhenAuthorize(); 
		
		onekeyShare.show(this);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes the screen the same way btnLeft does. Returning true stops the key
		// event from reaching the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
