/*
 * Password recovery form with phone, verification code and new password fields. Tapping tvAuthCode
 * runs checkInputAccount. On a valid phone it starts remainTime's one-minute countdown and,
 * through getAuthCode, posts the phone to GET_AUTH. The countdown runs on a background thread that
 * decrements seconds and posts messages to handler, which updates the tvAuthCode label on the main
 * thread and re-enables it at the end. Tapping btnComplete runs checkInput, which validates all
 * three fields in order and then calls commit to put them into RequestParams.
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

/**
 * @Title: FindPwdActivity.java
 * @Package com.cydelor.monthrentcustomer
 * @Description: 找回密码
 */
public class FindPwdActivity extends Activity {
    private final String mPageName = "FindPwdActivity";

    private Button btnLeft = null;
    private TextView tvTitle = null;
    private EditText etAccount = null;
    private TextView tvAuthCode = null;
    private EditText etAuthCode = null;
    private EditText etPwd = null;
    private TextView tvFindPwd = null;
    private Button btnComplete = null;
    /**
     * Counter shared by the countdown thread, which decrements it, and handler, which displays it
     * and sets it back to 60 at the end.
     */
    private int seconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);

        ComponentsManager.getComponentManager().pushComponent(this);

        initViews();
    }

    /**
     * @Title: initViews
     * @Description 初始化布局
     */
    private void initViews() {
        btnLeft = (Button) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.find_pwd));
        etAccount = (EditText) findViewById(R.id.etAccount);
        tvAuthCode = (TextView) findViewById(R.id.tvAuthCode);
        etAuthCode = (EditText) findViewById(R.id.etAuthCode);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnComplete = (Button) findViewById(R.id.btnComplete);

        // 初始化监听器
        btnLeft.setOnClickListener(listener);
        // tvAuthCode is a clickable label, routed through the same listener as the two buttons.
        tvAuthCode.setOnClickListener(listener);
        btnComplete.setOnClickListener(listener);
    }

    /**
     * @Title: checkInputAccount
     * @Description: 验证输入的账号
     */
    private void checkInputAccount() {
        // The phone is checked before the countdown starts. The pattern allows one optional
        // leading 0, then prefixes 13x, 145-149, 15x except 154, 162/165-167, 170-178, 18x or 19x,
        // followed by 8 digits. For example 13812345678 passes and 15412345678 fails.
        if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
            CommonUtils.showToast(this, getString(R.string.please_input_phone));
        } else if (!CommonUtils.validInput(etAccount.getText().toString().trim(),
            ConstantUtils.REGEXP_PHONE)) {
            CommonUtils.showToast(this, getString(R.string.phone_error));
        } else {
            // The countdown starts before the request and does not depend on its outcome, so a
            // failed request still keeps the label disabled until the minute is up.
            remainTime();
            getAuthCode();
        }
    }

    /**
     * @Title: remainTime
     * @Description: 60秒倒计时
     */
    private void remainTime() {
        // Disabling the label stops a second tap from starting a second thread that would also
        // decrement seconds.
        tvAuthCode.setEnabled(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Each pass decrements, posts message 0 and sleeps one second. Starting from
                    // 60, the label shows 59 first and 0 last, about a minute later. isFinishing()
                    // ends the loop early once the activity is closing.
                    while (seconds > 0 && !isFinishing()) { // 离开界面后停止计时
                        seconds--;
                        handler.sendEmptyMessage(0);
                        Thread.sleep(1000);
                    }
                    // Sent after the loop ends, whether seconds reached 0 or the activity was
                    // finishing.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * @Title: getAuthCode
     * @Description 获取验证码
     */
    private void getAuthCode() {
        RequestParams params = new RequestParams();
        // The phone is trimmed the same way it was validated.
        params.put("mobile", etAccount.getText().toString().trim());
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.post(HttpRequestAddress.GET_AUTH, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                client.closeProgressDialog();
                try {
                    // Only an error-shaped body gives feedback; a normal reply shows nothing.
                    if (HttpRequestResult.isError(responseString)) {
                        HttpRequestResult.parseError(FindPwdActivity.this, responseString);
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(FindPwdActivity.this, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                // A failure closes the dialog but leaves the countdown running.
                HttpRequestResult.onError(FindPwdActivity.this, statusCode, responseString, throwable);
            }

        });
    }

    /**
     * @Title: checkInput
     * @Description: 验证输入信息
     */
    private void checkInput() {
        // Checks run in order and only the first failing one shows a toast; the code and password
        // only have to be non-empty after trimming.
        if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
            CommonUtils.showToast(this, getString(R.string.please_input_phone));
        } else if (!CommonUtils.validInput(etAccount.getText().toString().trim(),
            ConstantUtils.REGEXP_PHONE)) {
            CommonUtils.showToast(this, getString(R.string.phone_error));
        } else if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {
            CommonUtils.showToast(this, getString(R.string.please_input_auth_code));
        } else if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
            CommonUtils.showToast(this, getString(R.string.please_input_pwd));
        } else {
            commit();
        }
    }

    /**
     * @Title: commit
     * @Description: 提交
     */
    private void commit() {
        // Values are trimmed as in checkInput, so spaces around the password are not part of the
        // value put in params.
        RequestParams params = new RequestParams();
        params.put("mobile", etAccount.getText().toString().trim());
        params.put("password", etPwd.getText().toString().trim());
        params.put("code", etAuthCode.getText().toString().trim());
    }

    /**
     * @Fields listener
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvAuthCode:
                    checkInputAccount();
                    break;
                case R.id.btnComplete:
                    checkInput();
                    break;
                case R.id.btnLeft:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @Fields handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created as a field initializer on the main thread, so these UI
            // updates run there even though the messages come from the countdown thread.
            switch (msg.what) {
                case 0:
                    // Formats the current seconds, as a string, into the seconds resource, for
                    // example "59" on the first tick.
                    tvAuthCode.setText(String.format(getString(R.string.seconds), seconds + ""));
                    break;
                // Case 1 has no break and falls into default, which does nothing.
                case 1:
                    tvAuthCode.setText(getString(R.string.get_auth_code));
                    tvAuthCode.setEnabled(true);
                    // Resetting to 60 lets the next tap count a full minute again.
                    seconds = 60;
                default:
                    break;
            }
        }
    };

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
            finish();
            // Consumes the back release, so the default handling does not also run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
