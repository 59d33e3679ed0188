/*
 * Shows the bill for one rent period and turns it into a paid order. onCreate reads the period
 * "id" extra and, if there is one, getData posts it to the detail endpoint and setData fills the
 * labels. Once the confirm box is ticked, the pay button calls extensionOrder, whose reply carries
 * the id that pay appends to the payment address; a paid reply closes the page. All three replies
 * go through parse, which shows any error itself and returns only a successful bean that has data.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.bean.ExtensionDetailBean;
import com.cydelor.monthrentcustomer.bean.ExtensionDetailDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * @Title: ExtensionListActivity.java
 * @Description: 交租清单: 一期(分期或续租)的明细, 确认清单后下单并支付
 */
public class ExtensionListActivity extends Activity {
    /**
     * Page name reported to analytics in onResume and onPause; those two calls must stay paired.
     */
    private final String mPageName = "ExtensionListActivity";

    private Button btnLeft = null;
    private TextView tvTitle = null;
    private TextView tvHouseName = null;
    private TextView tvRoomMoney = null;
    private TextView tvRentWay = null;
    private TextView tvExtensionMonth = null;
    private TextView tvRentDate = null;
    private TextView tvRealPay = null;
    private CheckBox cbIConfirm = null;
    private Button btnGoPay = null;
    /**
     * The period id from the intent; without it nothing is requested.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_list);

        ComponentsManager.getComponentManager().pushComponent(this);

        initViews();
        initValues();
    }

    /**
     * @Title: initViews
     * @Description 初始化布局
     */
    private void initViews() {
        btnLeft = (Button) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.extension_money));
        tvHouseName = (TextView) findViewById(R.id.tvHouseName);
        tvRoomMoney = (TextView) findViewById(R.id.tvRoomMoney);
        tvRentWay = (TextView) findViewById(R.id.tvRentWay);
        tvExtensionMonth = (TextView) findViewById(R.id.tvExtensionMonth);
        tvRentDate = (TextView) findViewById(R.id.tvRentDate);
        tvRealPay = (TextView) findViewById(R.id.tvRealPay);
        cbIConfirm = (CheckBox) findViewById(R.id.cbIConfirm);
        btnGoPay = (Button) findViewById(R.id.btnGoPay);

        // 初始化监听器
        btnLeft.setOnClickListener(listener);
        btnGoPay.setOnClickListener(listener);
    }

    /**
     * @Title: initValues
     * @Description: 初始化值
     */
    private void initValues() {
        Intent intent = getIntent();
        // With no id, nothing is requested and the labels keep the layout's text.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("id"))) {
            id = intent.getStringExtra("id");
            getData();
        }
    }

    /**
     * @Title: getData
     * @Description: 获取该期明细
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Each request gets its own client, and its progress dialog is closed in both the success
        // and failure callbacks.
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        client.post(HttpRequestAddress.EXTENSION_ORDER_DETAIL, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                client.closeProgressDialog();
                // A null result means parse has already shown a message, so nothing more happens
                // here.
                ExtensionDetailBean result = parse(responseString);
                if (result != null) {
                    setData(result.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                // Transport-level failures go to HttpRequestResult.onError with the status, body
                // and cause, and the labels stay as they were.
                HttpRequestResult.onError(ExtensionListActivity.this, statusCode, responseString, throwable);
            }
        });
    }

    /**
     * @Title: setData
     * @Description: 显示明细
     */
    private void setData(ExtensionDetailDataBean data) {
        // Block name and house number are joined directly with no separator, as in
        // MyHouseActivity.
        tvHouseName.setText(data.getBlockName() + data.getHouseNum());
        // Amounts pass through CommonUtils.getStringZero before they are put into the per-month
        // and RMB format strings.
        tvRoomMoney.setText(String.format(getString(R.string.yuan_month_money), CommonUtils.getStringZero(data.getRentMoney())));
        tvRentWay.setText(data.getPayMethodName());
        tvExtensionMonth.setText(data.getMonth() + getString(R.string.unit_month));
        // from_to takes the start and end times as its two arguments, in that order.
        tvRentDate.setText(String.format(getString(R.string.from_to), data.getStartTime(), data.getEndTime()));
        tvRealPay.setText(String.format(getString(R.string.RMB_unit_format), CommonUtils.getStringZero(data.getRentTotalMoney())));
    }

    /**
     * @Title: extensionOrder
     * @Description: 确认清单后下单, 返回要支付的id
     */
    private void extensionOrder() {
        RequestParams params = new RequestParams();
        // The order is created from the same period id, but the id in the reply's data, not this
        // one, is what gets paid.
        params.put("id", id);
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        client.post(HttpRequestAddress.EXTENSION_ORDER, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                client.closeProgressDialog();
                ExtensionDetailBean result = parse(responseString);
                if (result != null) {
                    // parse returns non-null only when getData() is non-null, so the id can be
                    // read directly.
                    pay(result.getData().getId());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                HttpRequestResult.onError(ExtensionListActivity.this, statusCode, responseString, throwable);
            }
        });
    }

    /**
     * @Title: pay
     * @Description: 支付, 已支付则关闭本页(交租列表返回时刷新)
     */
    private void pay(String payId) {
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        // The payment id is appended straight to the WX_PAY address and sent as a GET with no
        // parameters.
        client.get(HttpRequestAddress.WX_PAY + payId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                client.closeProgressDialog();
                ExtensionDetailBean result = parse(responseString);
                if (result != null) {
                    // The server's message is shown whether or not the payment went through.
                    CommonUtils.showToast(ExtensionListActivity.this, result.getMessage());
                    // Only an ispay of "1" counts as paid and closes the page. Any other value
                    // leaves the page open, so the user can tap pay again.
                    if ("1".equals(result.getData().getIspay())) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                HttpRequestResult.onError(ExtensionListActivity.this, statusCode, responseString, throwable);
            }
        });
    }

    /**
     * @Title: parse
     * @Description: 解析返回值, 出错时提示并返回null
     */
    private ExtensionDetailBean parse(String responseString) {
        try {
            // Checks run in order: a login reply first, then a generic error reply, and each goes
            // to parseError. Only if neither matches is the body parsed as a bean.
            if (HttpRequestResult.isLogin(this, responseString)) {
                HttpRequestResult.parseError(this, responseString);
            } else if (HttpRequestResult.isError(responseString)) {
                HttpRequestResult.parseError(this, responseString);
            } else {
                // fastjson maps the whole reply onto ExtensionDetailBean; the same bean type is
                // used for the detail, order and payment replies.
                ExtensionDetailBean result = JSON.parseObject(responseString, ExtensionDetailBean.class);
                // A bean counts as a success only with SUCCESS status and non-null data. A parsed
                // failure shows the server's message, while a null parse or any exception shows
                // server_error.
                if (result != null && result.getData() != null && HttpRequestResult.SUCCESS == result.getStatus()) {
                    return result;
                } else if (result != null) {
                    CommonUtils.showToast(this, result.getMessage());
                } else {
                    CommonUtils.showToast(this, getString(R.string.server_error));
                }
            }
        } catch (Exception e) {
            CommonUtils.showToast(this, getString(R.string.server_error));
        }
        return null;
    }

    /**
     * @Fields listener
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLeft:
                    finish();
                    break;
                case R.id.btnGoPay:
                    // An order needs the confirmation box ticked; if it is not ticked, only a
                    // prompt is shown and no request is sent.
                    if (cbIConfirm.isChecked()) {
                        extensionOrder();
                    } else {
                        CommonUtils.showToast(ExtensionListActivity.this, getString(R.string.please_choose_confirm_list));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onResume here, and onPageEnd and onPause in onPause, bracket the time
        // the page is visible.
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
            // The back key closes the page and consumes the event.
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
