/*
 * Shows the tenant's house, its contract dates and money totals, and the list of rent periods with
 * a pay action on each. An "id" extra from the rent record selects that order; otherwise the
 * request carries no id. Data is fetched in onResume, so the page loads when first shown and
 * reloads whenever the user returns from another screen. current holds the order being shown, and
 * every house button waits for it.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.MyHouseAdapter;
import com.cydelor.monthrentcustomer.bean.MyHouseBean;
import com.cydelor.monthrentcustomer.bean.MyHouseDataBean;
import com.cydelor.monthrentcustomer.bean.MyHouseDataCurrentBean;
import com.cydelor.monthrentcustomer.bean.MyHouseDataHistoryBean;
import com.cydelor.monthrentcustomer.bean.StatusBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.OnListItemStateListener;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Title: MyHouseActivity.java
 * @Description: 我的房子: 当前租住的房子及各期交租; 带"id"时显示该订单(租房记录)
 */
public class MyHouseActivity extends Activity {
    /**
     * Page name for the analytics start/end pair in onResume and onPause.
     */
    private final String mPageName = "MyHouseActivity";

    private Button btnLeft = null;
    private TextView tvTitle = null;
    private Button btnRight = null;
    private TextView tvRentHouse = null;
    private TextView tvRentWay1 = null;
    private TextView tvConstract = null;
    private Button btnLookContract = null;
    private Button btnFenQi = null;
    private Button btnXuZu = null;
    private Button btnExtensionMoney = null;
    private TextView tvDinfu = null;
    private TextView tvHuankuan = null;
    private TextView tvQiankuan = null;
    private ListView listView = null;
    private LinearLayout llRecord = null;

    /**
     * Built in initViews with a callback that pays the period at the tapped position.
     */
    private MyHouseAdapter adapter = null;
    /**
     * The periods the adapter shows (it keeps its own copy); the pay button's position indexes
     * this list.
     */
    private List<MyHouseDataHistoryBean> list = new ArrayList<MyHouseDataHistoryBean>();
    /**
     * The order shown; null until the first reply, and the buttons do nothing until then.
     */
    private MyHouseDataCurrentBean current = null;
    /**
     * Order id from the rent record; empty asks for the current order.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_house);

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
        tvTitle.setText(getString(R.string.my_house));
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText(getString(R.string.certificate));
        tvRentHouse = (TextView) findViewById(R.id.tvRentHouse);
        tvRentWay1 = (TextView) findViewById(R.id.tvRentWay1);
        tvConstract = (TextView) findViewById(R.id.tvConstract);
        btnLookContract = (Button) findViewById(R.id.btnLookContract);
        btnFenQi = (Button) findViewById(R.id.btnFenQi);
        btnXuZu = (Button) findViewById(R.id.btnXuZu);
        btnExtensionMoney = (Button) findViewById(R.id.btnExtensionMoney);
        tvDinfu = (TextView) findViewById(R.id.tvDinfu);
        tvHuankuan = (TextView) findViewById(R.id.tvHuankuan);
        tvQiankuan = (TextView) findViewById(R.id.tvQiankuan);
        listView = (ListView) findViewById(R.id.listView);
        llRecord = (LinearLayout) findViewById(R.id.llRecord);

        // The adapter reports a row action as (position, state). state is ignored, and position
        // indexes list, which is the same list last handed to adapter.setData.
        adapter = new MyHouseAdapter(this, new OnListItemStateListener() {

            @Override
            public void handler(int position, int state) {
                // 去交租
                pay(list.get(position).getId());
            }
        });
        listView.setAdapter(adapter);

        // 初始化监听器
        btnLeft.setOnClickListener(listener);
        // All seven clickable views share one listener, which switches on the view id.
        btnRight.setOnClickListener(listener);
        btnLookContract.setOnClickListener(listener);
        btnFenQi.setOnClickListener(listener);
        btnXuZu.setOnClickListener(listener);
        btnExtensionMoney.setOnClickListener(listener);
        llRecord.setOnClickListener(listener);
    }

    /**
     * @Title: initValues
     * @Description: 初始化值
     */
    private void initValues() {
        Intent intent = getIntent();
        // Only a non-empty id is kept; the request itself is made from onResume.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("id"))) {
            id = intent.getStringExtra("id");
        }
    }

    /**
     * @Title: getData
     * @Description: 获取我的房子
     */
    private void getData() {
        RequestParams params = new RequestParams();
        // The id parameter is sent only when non-empty, so an empty string is never posted.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        // Each request has its own client and dialog; a reload started by pay opens a new dialog
        // after the payment dialog has closed.
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        client.post(HttpRequestAddress.MY_HOUSE, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                client.closeProgressDialog();
                try {
                    // Login and error replies go to parseError before any JSON parsing, and only a
                    // SUCCESS status reaches setData.
                    if (HttpRequestResult.isLogin(MyHouseActivity.this, responseString)) {
                        HttpRequestResult.parseError(MyHouseActivity.this, responseString);
                    } else if (HttpRequestResult.isError(responseString)) {
                        HttpRequestResult.parseError(MyHouseActivity.this, responseString);
                    } else {
                        MyHouseBean result = JSON.parseObject(responseString, MyHouseBean.class);
                        if (result != null) {
                            // A parsed reply with any other status shows the server's message and
                            // leaves the page as it was.
                            if (HttpRequestResult.SUCCESS == result.getStatus()) {
                                setData(result.getData());
                            } else {
                                CommonUtils.showToast(MyHouseActivity.this, result.getMessage());
                            }
                        } else {
                            CommonUtils.showToast(MyHouseActivity.this, getString(R.string.server_error));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling the views ends in the generic
                    // server-error toast.
                    CommonUtils.showToast(MyHouseActivity.this, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                // Transport failures go to HttpRequestResult.onError, and the page keeps whatever
                // it last showed.
                HttpRequestResult.onError(MyHouseActivity.this, statusCode, responseString, throwable);
            }
        });
    }

    /**
     * @Title: setData
     * @Description: 显示当前租住的房子和各期交租
     */
    private void setData(MyHouseDataBean data) {
        // current is replaced on every load. If the reply has no main order, the old labels stay
        // but current becomes null, which disables the house buttons again.
        current = data.getMainList();
        if (current != null) {
            // The house name is the block name plus the house number with no separator, and the
            // rent goes through the per-month template.
            tvRentHouse.setText(current.getBlockName() + current.getHouseNum());
            tvRentWay1.setText(String.format(getString(R.string.yuan_month_money),
                    CommonUtils.getStringZero(current.getRentMoney())));
            tvConstract.setText(String.format(getString(R.string.from_to), current.getStarttime(), current.getEndtime()));
        }
        // The getDisbursements, getPaid and getUnpaid totals each go through getStringZero into
        // the RMB format.
        tvDinfu.setText(String.format(getString(R.string.RMB_unit_format), CommonUtils.getStringZero(data.getDisbursements())));
        tvHuankuan.setText(String.format(getString(R.string.RMB_unit_format), CommonUtils.getStringZero(data.getPaid())));
        tvQiankuan.setText(String.format(getString(R.string.RMB_unit_format), CommonUtils.getStringZero(data.getUnpaid())));
        // A reply without an extension list keeps the previous periods rather than clearing them;
        // the adapter is refreshed either way.
        if (data.getExtensionList() != null) {
            list.clear();
            list.addAll(data.getExtensionList());
        }
        adapter.setData(list);
    }

    /**
     * @Title: pay
     * @Description: 支付一期房租
     */
    private void pay(String payId) {
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        // A single period is paid with a GET to WX_PAY plus that period's id.
        client.get(HttpRequestAddress.WX_PAY + payId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is closed before parsing, so it is gone even if parsing throws.
                client.closeProgressDialog();
                try {
                    if (HttpRequestResult.isError(responseString)) {
                        HttpRequestResult.parseError(MyHouseActivity.this, responseString);
                    } else {
                        StatusBean result = JSON.parseObject(responseString, StatusBean.class);
                        // 支付结果(未支付/已支付), 然后刷新各期状态
                        CommonUtils.showToast(MyHouseActivity.this, result.getMessage());
                        // On SUCCESS the whole page reloads, so each period's paid state is read
                        // again from the server.
                        if (HttpRequestResult.SUCCESS == result.getStatus()) {
                            getData();
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(MyHouseActivity.this, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                HttpRequestResult.onError(MyHouseActivity.this, statusCode, responseString, throwable);
            }
        });
    }

    /**
     * @Title: changeExtension
     * @Description: 交租列表, type为"xuzu"时为续租
     */
    private void changeExtension(String type) {
        // Opens ExtensionMoneyActivity with the order id, house name, month count and payment
        // method of current. Installment and renewal differ only in the "type" extra.
        Intent intent = new Intent(this, ExtensionMoneyActivity.class);
        // current is non-null here because the click listener returns early while it is null.
        intent.putExtra("id", current.getId());
        intent.putExtra("buildName", current.getBlockName() + current.getHouseNum());
        intent.putExtra("month", current.getMonth());
        intent.putExtra("paymentMethod", current.getPaymentMethod());
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * @Fields listener
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 房子的按钮要等数据返回后才可用
            if (current == null && v.getId() != R.id.btnLeft && v.getId() != R.id.llRecord) {
                // Every case below except btnLeft and llRecord reads current, so returning here
                // while it is null keeps them from running.
                return;
            }
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btnLeft:
                    finish();
                    break;
                case R.id.btnRight:
                    // 证件
                    intent = new Intent(MyHouseActivity.this, LookCertificateActivity.class);
                    // The certificate screen gets the landlord id under the key "houserId" and the
                    // house id under "houseId".
                    intent.putExtra("houserId", current.getLandlordID());
                    intent.putExtra("houseId", current.getHouseID());
                    startActivity(intent);
                    break;
                case R.id.btnLookContract:
                    intent = new Intent(MyHouseActivity.this, PublicWebViewActivity.class);
                    intent.putExtra("title", getString(R.string.look_contract));
                    // The contract page address is the host address, then the contract path, then
                    // the order id. PublicWebViewActivity shows it, reading its "title" and "url"
                    // extras.
                    intent.putExtra("url", HttpRequestAddress.HOST_ADDRESS + HttpRequestAddress.LOOK_CONTRACT + current.getId());
                    startActivity(intent);
                    break;
                case R.id.btnFenQi:
                    // Installment and renewal share one screen; here the type extra is empty.
                    changeExtension("");
                    break;
                case R.id.btnXuZu:
                    changeExtension("xuzu");
                    break;
                case R.id.btnExtensionMoney:
                    // The payment-record screen receives the order id as its "id" extra.
                    CommonUtils.changeActivity(MyHouseActivity.this, ExtensionMoneyRecordActivity.class, "id", current.getId());
                    break;
                case R.id.llRecord:
                    // The rent record opens with no extras.
                    CommonUtils.changeActivity(MyHouseActivity.this, RentRecordActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads the page on every resume, including the first, so onCreate makes no request of its
     * own; each reload shows a progress dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

        // 从交租、续租页面返回时刷新
        getData();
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
