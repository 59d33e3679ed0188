/*
 * Drives phone-number registration: tapping the code label checks the phone number, disables the
 * label for a 60-second countdown and posts the number to the auth-code endpoint. The countdown
 * runs on a background thread that decrements the shared seconds field and posts messages to
 * handler. The handler updates the label on the UI thread, and when the countdown ends it restores
 * the text, re-enables the label and resets seconds to 60. Tapping register checks phone, code and
 * password in that order and stops at the first failure with a toast. Once all checks pass, commit
 * assembles the request parameters.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class RegisterActivity extends Activity {

	/**
	 * Page name passed to both the analytics page start and page end calls, so the two calls stay
	 * paired under one name.
	 */
	private final String mPageName = "RegisterActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private EditText etAccount = null;
	private TextView tvAuthCode = null; // 获取验证码
	private EditText etAuthCode = null;
	private EditText etPwd = null; // 密码
	private TextView tvFindPwd = null; // 找回密码
	private Button btnRegister = null;// 立即注册

	/**
	 * Countdown value shared by the timer thread, which decrements it, and handler, which displays
	 * it and resets it to 60 before the label can be tapped again.
	 */
	private int seconds = 60;// 秒

	// 监听
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// One listener serves the back button, the code label and the register button, which
			// are wired to it in initViews, so it dispatches on view ID.
			switch (v.getId()) {
			// 获取验证码
			case R.id.tvAuthCode:
				checkInputAccount();
				break;
			// 返回
			case R.id.btnLeft:
				RegisterActivity.this.finish();
				break;
			// 注册
			case R.id.btnRegister:
				checkInput();
				break;
			}
		}

	};

	// 重置button
	private Handler handler = new Handler() {
		// Runs on the UI thread that created the handler, so the timer thread never touches views
		// itself; what 0 redraws the remaining seconds, for example 59 after the first tick, and
		// what 1 ends the countdown.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 显示时间中
				tvAuthCode.setText(String.format(
						getString(R.string.seconds), seconds + ""));
				break;
			case 1:// 显示原来button
				tvAuthCode.setText(getString(R.string.get_auth_code));
				tvAuthCode.setEnabled(true);
				// Reset here so the next countdown starts from 60 again.
				seconds = 60;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ComponentsManager.getComponentManager().pushComponent(this);

		initViews();
	}

	/** 初始化控件 */
	private void initViews() {

		// 标题栏
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.customer_register));

		// 账号 密码
		etAccount = (EditText) findViewById(R.id.etAccount);
		tvAuthCode = (TextView) findViewById(R.id.tvAuthCode);
		etAuthCode = (EditText) findViewById(R.id.etAuthCode);
		etPwd = (EditText) findViewById(R.id.etPwd);
		btnRegister = (Button) findViewById(R.id.btnRegister);

		// listener
		btnLeft.setOnClickListener(listener);
		tvAuthCode.setOnClickListener(listener);
		btnRegister.setOnClickListener(listener);
	}

	/** 获取验证码 */
	private void checkInputAccount() {
		// 验证账号
		if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
			CommonUtils.showToast(this,
					getString(R.string.please_input_phone));
			return;
		}
		// The pattern allows one optional leading 0, then 11 digits: a three-digit prefix such as
		// 13x, 145-149, 15x (not 154), 162/165-167, 170-178, 18x or 19x, followed by eight digits.
		// Example: 13812345678 passes, 15412345678 fails.
		if (!CommonUtils.validInput(etAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
			return;
		}

		// 开始计时
		remainTime();
		// 获取验证码
		getAuthCode();
	}

	/** 剩余时间  */
	private void remainTime() {
		// Disabling the label stops a second tap from starting another timer thread while one is
		// already counting.
		tvAuthCode.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Decrementing before sending means the label shows 59 down to 0 over about 60
					// seconds; the loop also stops early once the activity is finishing.
					while (seconds > 0 && !isFinishing()) { // 离开界面后停止计时
						seconds--;
						handler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
					// Sent once the loop exits, whether it ran down to 0 or the activity was
					// finishing, so the label is restored.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/** 调用获取验证码接口  */
	private void getAuthCode() {
		RequestParams params = new RequestParams();
		params.put("mobile", etAccount.getText().toString().trim());
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		// The dialog is closed in both onSuccess and onFailure.
		client.showProgressDialog();
		client.post(HttpRequestAddress.GET_AUTH, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						client.closeProgressDialog();
						//得到success
						try {
							// Only error replies are acted on, so a non-error reply shows nothing;
							// any exception while checking or parsing shows the generic server
							// error toast.
							if (HttpRequestResult.isError(response)) {
								HttpRequestResult.parseError(
										RegisterActivity.this, response);
							}
						} catch (Exception e) {
							CommonUtils.showToast(RegisterActivity.this,
									getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable error) {
						client.closeProgressDialog();
						HttpRequestResult.onError(RegisterActivity.this,
								statusCode, response, error);
					}
				});
	}

	/** 验证输入  */
	private void checkInput() {
		// 验证账号
		if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
			CommonUtils.showToast(this,
					getString(R.string.please_input_phone));
			return;
		}
		// Same phone checks as checkInputAccount, repeated because register can be tapped without
		// requesting a code first.
		if (!CommonUtils.validInput(etAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
			return;
		}

		// 验证码
		if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {
			CommonUtils.showToast(this,
					getString(R.string.please_input_auth_code));
			return;
		}

		// 密码
		if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_pwd));
			return;
		}

		// Reached only when the phone passes both checks and the code and password are non-blank.
		commit();
	}

	/** 组装注册参数  */
	private void commit() {
		// All three values are trimmed, so a password with surrounding spaces is stored without
		// them.
		RequestParams params = new RequestParams();
		params.put("mobile", etAccount.getText().toString().trim());
		params.put("password", etPwd.getText().toString().trim());
		params.put("code", etAuthCode.getText().toString().trim());
		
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
		// Back is handled on key release: the activity finishes and returning true consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			// Non-back keys are passed to the superclass's onKeyUp.
			return super.onKeyUp(keyCode, event);
		}
	}
}
