/*
 * Logs a user in with a phone number and a verification code that the server sends for that
 * number. Tapping tvAuthCode checks the phone, starts a 60-second countdown on a worker thread and
 * posts a GET_AUTH request. Tapping btnLogin checks the phone and the code, then posts a LOGIN
 * request. On a valid reply the user data is stored in ConstantUtils.loginBean, saved on another
 * thread, and the activity finishes. The seconds field is shared between the countdown thread,
 * which decrements it, and the main-thread handler, which shows it and resets it.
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

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.bean.LoginBean;
import com.cydelor.monthrentcustomer.bean.LoginDataBean;
import com.cydelor.monthrentcustomer.bean.StatusBean;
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

/**
 * 登录
 */
public class LoginActivity extends Activity {
	private final String mPageName = "LoginActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private EditText etAccount = null;
	private TextView tvAuthCode = null;
	private EditText etAuthCode = null;
	private Button btnLogin = null;
	/**
	 * Remaining countdown seconds. The worker thread in remainTime decrements it, and the handler
	 * reads it and resets it to 60 when the countdown ends.
	 */
	private int seconds = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.login));
		etAccount = (EditText) findViewById(R.id.etAccount);
		tvAuthCode = (TextView) findViewById(R.id.tvAuthCode);
		etAuthCode = (EditText) findViewById(R.id.etAuthCode);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		// All three clickable views share one listener, which dispatches on the view id.
		btnLeft.setOnClickListener(listener);
		tvAuthCode.setOnClickListener(listener);
		btnLogin.setOnClickListener(listener);
	}

	/**
	 * 判断手机号 并获取 验证码
	 */
	private void checkInputAccount() {
		// The empty check runs before the regex check, so a blank field shows please_input_phone
		// rather than phone_error.
		if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_phone));
		} else if (!CommonUtils.validInput(etAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
		} else {
			/** 倒计时 */
			remainTime();
			/** 获取验证码 */
			getAuthCode();
		}
	}

	/**
	 * 倒计时
	 */
	private void remainTime() {
		// Disabling the label stops a second tap from starting a second countdown thread. The
		// countdown starts before getAuthCode sends its request, and it runs whether or not that
		// request succeeds.
		tvAuthCode.setEnabled(false);
		// Each pass decrements, posts message 0 and then sleeps one second. From 60 the label
		// shows 59, 58 … 0, and after the last sleep message 1 restores it. Leaving the screen
		// ends the loop early but still posts 1. An exception skips message 1, and the label stays
		// disabled.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (seconds > 0 && !isFinishing()) { // 离开界面后停止计时
						seconds--;
						// Views may only be changed on the main thread, so the worker thread posts
						// messages to the handler instead of touching tvAuthCode.
						handler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
				}
			}
		}).start();
	}
	/**
	 * @see 获取验证码
	 * */
	private void getAuthCode() {
		RequestParams params = new RequestParams();
		params.put("mobile", etAccount.getText().toString().trim());
		// The type value "3" is sent as a fixed literal with every code request.
		params.put("type", "3");
		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		client.post(HttpRequestAddress.GET_AUTH, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				client.closeProgressDialog();
				try {
					// A reply that HttpRequestResult flags as an error is handed to parseError.
					// Otherwise the server's message is shown, and a null bean or any parse
					// exception shows server_error.
					if (HttpRequestResult.isError(responseString)) {
						HttpRequestResult.parseError(LoginActivity.this,
								responseString);
					} else {
						StatusBean statusBean = JSON.parseObject(responseString,StatusBean.class);
						if (statusBean != null) {
							CommonUtils.showToast(LoginActivity.this,statusBean.getMessage());
						} else {
							CommonUtils.showToast(LoginActivity.this,
									getString(R.string.server_error));
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(LoginActivity.this,
							getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable error) {
				client.closeProgressDialog();
				HttpRequestResult.onError(LoginActivity.this, statusCode,
						responseString, error);
			}
		});
	}
	/**
	 * @see 检查输入
	 * */
	private void checkInput() {
		// This repeats the phone checks from checkInputAccount and adds a non-empty code check.
		// Only when all of them pass is commit called.
		if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_phone));
		} else if (!CommonUtils.validInput(etAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
		} else if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {

			CommonUtils.showToast(this,getString(R.string.please_input_auth_code));
		} else {
			commit();
		}
	}

	/**
	 * @see 提交
	 * */
	private void commit() {
		final RequestParams params = new RequestParams();
		params.put("mobile", etAccount.getText().toString().trim());
		params.put("captcha", etAuthCode.getText().toString().trim());
		// The registration id is read from the static ConstantUtils field at call time and sent
		// unchanged.
		params.put("registrationID", ConstantUtils.registerId);

		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		client.clearCookie();
		client.addCookie();
		client.post(HttpRequestAddress.LOGIN, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						client.closeProgressDialog();
						try {
							if (HttpRequestResult.isError(responseString)) {
								HttpRequestResult.parseError(LoginActivity.this,
										responseString);
							} else {
								LoginBean status = JSON.parseObject(responseString,
										LoginBean.class);
								if (status != null) {
									int code = status.getStatus();
									// Login counts as successful only when the status equals
									// SUCCESS and data carries a non-empty id. A SUCCESS status
									// with no id shows server_error, and any other status shows
									// the server's message.
									if (HttpRequestResult.SUCCESS == code) {
										final LoginDataBean dataBean = status.getData();
										if (dataBean != null&& !TextUtils.isEmpty(dataBean.getId())) {
											// The static bean is set before finish(). The save
											// runs on its own thread, so it may finish after this
											// activity has closed.
											ConstantUtils.loginBean = dataBean;
											new Thread(new Runnable() {
												@Override
												public void run() {
													CommonUtils.saveUserInfo(LoginActivity.this,dataBean);
												}
											}).start();
											CommonUtils.showToast(LoginActivity.this,status.getMessage());
											CommonUtils.hiddenKeyBoard(LoginActivity.this);
											finish();
										} else {
											CommonUtils.showToast(LoginActivity.this,
													getString(R.string.server_error));
										}
									} else {
										CommonUtils.showToast(LoginActivity.this,
												status.getMessage());
									}
								} else {
									CommonUtils.showToast(LoginActivity.this,
											getString(R.string.server_error));
								}
							}
						} catch (Exception e) {
							CommonUtils.showToast(LoginActivity.this,
									getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable error) {
						client.closeProgressDialog();
						HttpRequestResult.onError(LoginActivity.this,
								statusCode, responseString, error);
					}
				});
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

	/**
	 * Field initializers run before onCreate, so this listener already exists when initViews
	 * attaches it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btnLeft:
					CommonUtils.hiddenKeyBoard(LoginActivity.this);
					finish();
					break;
				case R.id.tvAuthCode:
					checkInputAccount();
					break;
				case R.id.btnLogin:
					checkInput();
					break;
			}
		}
	};
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs where the
	 * views may be changed. Message 0 shows the count, and message 1 ends the countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					tvAuthCode.setText(String.format(getString(R.string.seconds),
							seconds + ""));
					break;
				case 1:
					tvAuthCode.setText(getString(R.string.get_auth_code));
					tvAuthCode.setEnabled(true);
					// Resetting to 60 makes the next tap count down from the full minute again.
					seconds = 60;
					break;

				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
			// Back is consumed on key up and closes the screen, so the keyboard is not hidden
			// here, unlike btnLeft.
			case KeyEvent.KEYCODE_BACK:
				finish();
				result = true;
				break;
			default:
				// Keys other than Back are passed to the superclass's onKeyUp.
				result = super.onKeyUp(keyCode, event);
				break;
		}
		return result;
	}

}
