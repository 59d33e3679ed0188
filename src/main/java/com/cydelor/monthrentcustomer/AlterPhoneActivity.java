/*
 * Runs a two-step phone number change: the first panel checks the current number with a texted
 * code, and the second submits the new number with its own code. Each get-code tap validates the
 * number, starts a 60-second countdown thread and posts a code request. Each submit validates the
 * number and code, then posts to ALTER_PHONE with type 1 or 2. The countdown threads only
 * decrement the shared seconds fields and send message codes to handler, which updates the views
 * on the main thread. A successful step 1 swaps the panels; a successful step 2 saves the number
 * and closes the screen, while back steps from panel two to panel one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
 * 修改手机号
 */
public class AlterPhoneActivity extends Activity {

	private Button btnLeft = null;
	private TextView tvTitle = null;

	/** 第一步 */
	private LinearLayout layoutFirst = null;
	private EditText etFirstAccount = null;
	private TextView tvFirstAuthCode = null;
	private EditText etFirstAuthCode = null;
	private Button btnFirstNext = null;

	/** 第二步 */
	private LinearLayout layoutSecond = null;
	private EditText etSecondAccount = null;
	private TextView tvSecondAuthCode = null;
	private EditText etSecondAuthCode = null;
	private Button btnSecondComplete = null;

	/**
	 * Seconds left on each countdown. The worker thread decrements them, and handler puts them
	 * back to 60 when a countdown ends, so a restart counts a full minute again.
	 */
	private int secondsFirst = 60;
	private int secondsSecond = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_phone);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.alter_phone));

		layoutFirst = (LinearLayout) findViewById(R.id.layoutFirst);
		etFirstAccount = (EditText) findViewById(R.id.etFirstAccount);
		tvFirstAuthCode = (TextView) findViewById(R.id.tvFirstAuthCode);
		etFirstAuthCode = (EditText) findViewById(R.id.etFirstAuthCode);
		btnFirstNext = (Button) findViewById(R.id.btnFirstNext);

		layoutSecond = (LinearLayout) findViewById(R.id.layoutSecond);
		etSecondAccount = (EditText) findViewById(R.id.etSecondAccount);
		tvSecondAuthCode = (TextView) findViewById(R.id.tvSecondAuthCode);
		etSecondAuthCode = (EditText) findViewById(R.id.etSecondAuthCode);
		btnSecondComplete = (Button) findViewById(R.id.btnSecondComplete);

		btnLeft.setOnClickListener(listener);
		tvFirstAuthCode.setOnClickListener(listener);
		btnFirstNext.setOnClickListener(listener);
		tvSecondAuthCode.setOnClickListener(listener);
		btnSecondComplete.setOnClickListener(listener);
	}

	/**
	 * One listener serves all five clickable views, dispatched by view id. btnLeft mirrors the
	 * back key handling in onKeyUp: it leaves the screen only from the first panel.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvFirstAuthCode:
				checkInputAccountFirst();
				break;
			case R.id.btnFirstNext:
				checkInputFirst();
				break;
			case R.id.tvSecondAuthCode:
				checkInputAccountSecond();
				break;
			case R.id.btnSecondComplete:
				checkInputSecond();
				break;
			case R.id.btnLeft:
				if (layoutFirst.getVisibility() == View.VISIBLE) {
					finish();
				} else {
					layoutFirst.setVisibility(View.VISIBLE);
					layoutSecond.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 输入检查 第一步
	 */
	private void checkInputFirst() {
		// The checks run in order (empty number, bad format, empty code), so only the first
		// problem found is toasted. The code's format isn't checked here; only the server decides
		// whether it matches.
		if (TextUtils.isEmpty(etFirstAccount.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_phone));
		} else if (!CommonUtils.validInput(etFirstAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
		} else if (TextUtils.isEmpty(etFirstAuthCode.getText().toString()
				.trim())) {
			CommonUtils.showToast(this,
					getString(R.string.please_input_auth_code));
		} else {
			commit(1);
		}
	}

	/**
	 * 获取验证码前的手机号检查 第一步
	 */
	private void checkInputAccountFirst() {
		if (TextUtils.isEmpty(etFirstAccount.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_phone));
		} else if (!CommonUtils.validInput(etFirstAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
		} else {
			// The countdown starts before the request and runs whatever the server answers, so a
			// failed request still locks the button for the full countdown.
			remainTimeFirst();
			getAuthCode(1);
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity, the
	 * main thread. Message codes 0 and 1 belong to the first countdown, and codes 2 and 3 belong
	 * to the second.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Shows the value the thread has just decremented to; for example, the first tick
				// of a fresh countdown shows 59.
				tvFirstAuthCode.setText(String.format(
						getString(R.string.seconds), secondsFirst + ""));
				break;
			case 1:
				tvFirstAuthCode.setText(getString(R.string.get_auth_code));
				tvFirstAuthCode.setEnabled(true);
				// Resetting here, after the loop has exited, lets the next tap start again from
				// 60.
				secondsFirst = 60;
				break;
			case 2:
				tvSecondAuthCode.setText(String.format(
						getString(R.string.seconds), secondsSecond + ""));
				break;
			case 3:
				tvSecondAuthCode.setText(getString(R.string.get_auth_code));
				tvSecondAuthCode.setEnabled(true);
				secondsSecond = 60;
				break;
			default:
				break;
			}
		}
	};

	private void remainTimeFirst() {
		// Disabling the view stops clicks from reaching listener until message 1 re-enables it, so
		// a second countdown thread can't be started for this button while one is running.
		tvFirstAuthCode.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Starting from 60, the loop runs 60 times about one second apart before
					// sending message 1. If it stops early, message 1 is still sent, so the button
					// is re-enabled either way.
					while (secondsFirst > 0 && !isFinishing()) { // 离开界面后停止计时
						secondsFirst--;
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
	 * Second-panel counterpart of checkInputFirst. It reads the new-number fields and submits with
	 * type 2.
	 */
	private void checkInputSecond() {
		if (TextUtils.isEmpty(etSecondAccount.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_phone));
		} else if (!CommonUtils.validInput(etSecondAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
		} else if (TextUtils.isEmpty(etSecondAuthCode.getText().toString()
				.trim())) {
			CommonUtils.showToast(this,
					getString(R.string.please_input_auth_code));
		} else {
			commit(2);
		}
	}

	private void checkInputAccountSecond() {
		if (TextUtils.isEmpty(etSecondAccount.getText().toString().trim())) {
			CommonUtils.showToast(this, getString(R.string.please_input_phone));
		} else if (!CommonUtils.validInput(etSecondAccount.getText().toString()
				.trim(), ConstantUtils.REGEXP_PHONE)) {
			CommonUtils.showToast(this, getString(R.string.phone_error));
		} else {
			// Same order as the first panel: the countdown is started and the view disabled before
			// the request is posted.
			remainTimeSecond();
			getAuthCode(2);
		}
	}

	/**
	 * Mirror of remainTimeFirst for the second panel, using secondsSecond and message codes 2 and
	 * 3.
	 */
	private void remainTimeSecond() {
		tvSecondAuthCode.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (secondsSecond > 0 && !isFinishing()) { // 离开界面后停止计时
						secondsSecond--;
						handler.sendEmptyMessage(2);
						Thread.sleep(1000);
					}
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
				}

			}
		}).start();
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode(final int type) {
		RequestParams params = new RequestParams();
		// type picks which panel's number is sent: 1 reads the first panel, and any other value
		// reads the second.
		if (1 == type) {
			params.put("mobile", etFirstAccount.getText().toString().trim());
		} else {
			params.put("mobile", etSecondAccount.getText().toString().trim());
		}
		params.put("type", "4");

		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		client.post(HttpRequestAddress.GET_AUTH, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The dialog is closed first in both callbacks, so it goes away whatever
						// the outcome.
						client.closeProgressDialog();
						try {
							// A reply not flagged as an error shows nothing, so the running
							// countdown is the only sign that a code was requested.
							if (HttpRequestResult.isError(responseString)) {
								HttpRequestResult.parseError(
										AlterPhoneActivity.this,
										responseString);
							}
						} catch (Exception e) {
							CommonUtils.showToast(AlterPhoneActivity.this,
									getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						client.closeProgressDialog();
						HttpRequestResult.onError(AlterPhoneActivity.this,
								statusCode, responseString, throwable);
					}
				});
	}

	/**
	 * Submits a number and a code for one step. type is sent unchanged in the type field, and on
	 * success it decides whether to move to the second panel (1) or to save and finish (2).
	 */
	private void commit(final int type) {
		RequestParams params = new RequestParams();
		if (1 == type) {
			params.put("mobile", etFirstAccount.getText().toString().trim());
		} else {
			params.put("mobile", etSecondAccount.getText().toString().trim());
		}
		if (1 == type) {
			params.put("captcha", etFirstAuthCode.getText().toString().trim());
		} else {
			params.put("captcha", etSecondAuthCode.getText().toString().trim());
		}
		params.put("type", type + "");

		final AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.showProgressDialog();
		client.addCookie();
		client.post(HttpRequestAddress.ALTER_PHONE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						client.closeProgressDialog();
						try {
							if (HttpRequestResult.isError(responseString)) {
								HttpRequestResult.parseError(
										AlterPhoneActivity.this,
										responseString);
							} else {
								// Parsing happens only after isError reports no error. A parse
								// exception and a null bean both end in the server_error toast.
								StatusBean bean = JSONObject.parseObject(
										responseString, StatusBean.class);
								if (null != bean) {
									if (HttpRequestResult.SUCCESS == bean
											.getStatus()) {
										// A type 1 success only swaps the panels. The first
										// panel's fields keep their text, so going back shows them
										// again.
										if (1 == type) {
											layoutFirst
													.setVisibility(View.GONE);
											layoutSecond
													.setVisibility(View.VISIBLE);
										} else {
											// The flag and the saved mobile are written before
											// finish, so both are in place once this screen has
											// closed.
											EditMyDataActivity.isAlter = true;
											CommonUtils
													.saveSharedPreferences(
															AlterPhoneActivity.this,
															getString(R.string.mobile),
															etSecondAccount
																	.getText()
																	.toString()
																	.trim());
											finish();
										}
									}
									// The server's message is shown for every non-null bean,
									// success or not. A non-success status leaves the panels as
									// they are.
									CommonUtils.showToast(
											AlterPhoneActivity.this,
											bean.getMessage());
								} else {
									CommonUtils.showToast(
											AlterPhoneActivity.this,
											getString(R.string.server_error));
								}
							}
						} catch (Exception e) {
							CommonUtils.showToast(AlterPhoneActivity.this,
									getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						client.closeProgressDialog();
						HttpRequestResult.onError(AlterPhoneActivity.this,
								statusCode, responseString, throwable);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mPageName is a field set when the object is constructed, so it already holds its value
		// here even though it is declared at the end of the class.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(AlterPhoneActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(AlterPhoneActivity.this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back mirrors btnLeft: from the second panel it returns to the first instead of
			// closing, and the event is reported as handled.
			if (layoutFirst.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				layoutFirst.setVisibility(View.VISIBLE);
				layoutSecond.setVisibility(View.GONE);
			}
			ret = true;
		} else {
			// Keys other than back go to the superclass's onKeyUp, and the result of that
			// call is returned.
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	private final String mPageName = "AlterPhoneActivity";
}
