/*
 * Shows one order's rent payment schedule and lets the user open a row for more detail. onCreate
 * builds the views and the adapter over the list field, then reads intent extras into id, type and
 * the header texts. initViews has to run first because initValues writes into the TextViews it
 * looks up. Each onResume calls getData, which posts id to one of two addresses picked by type and
 * replaces the list contents on a success status. Tapping a row opens ExtensionListActivity for
 * that row's id, and the list reloads when this screen resumes.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.ExtensionAdapter;
import com.cydelor.monthrentcustomer.bean.ExtensionBean;
import com.cydelor.monthrentcustomer.bean.ExtensionDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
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
 * @Title: ExtensionMoneyActivity.java
 * @Description: 交租
 */
public class ExtensionMoneyActivity extends Activity {
    /**
     * The same string goes to onPageStart in onResume and to onPageEnd in onPause, so the two
     * calls refer to one page.
     */
    private final String mPageName = "ExtensionMoneyActivity";

    private Button btnLeft = null;
    private TextView tvTitle = null;
    private TextView tvName = null;
    private TextView tvExtensionIntro = null;
    private ListView listView = null;
    /**
     * The adapter receives this instance in initViews, so getData clears and refills it in place
     * instead of assigning a new list; row clicks also index into it.
     */
    private List<ExtensionDataBean> list = new ArrayList<ExtensionDataBean>();
    private ExtensionAdapter adapter = null;
    /**
     * Stays empty when the "id" extra is absent or empty, and getData then sends no request.
     */
    private String id = "";
    /**
     * May be null when the extra is absent; every use compares with "xuzu".equals, so null takes
     * the non-"xuzu" branch.
     */
    private String type = "";
    private TextView tvExtensionTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_money);

        ComponentsManager.getComponentManager().pushComponent(this);

        initViews();
        initValues();
    }

    /**
     * @Title: initViews
     * @Description 初始化布局
     */
    private void initViews() {
        tvExtensionTitle = (TextView) findViewById(R.id.tvExtensionTitle);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvExtensionIntro = (TextView) findViewById(R.id.tvExtensionIntro);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new ExtensionAdapter(this, list, new OnListItemListener() {

            @Override
            public void handler(int position) {
                // The position from the adapter indexes this list, so it names the row the adapter
                // showed at that moment; the row's getId() is passed along with the key "id".
                CommonUtils.changeActivity(ExtensionMoneyActivity.this,ExtensionListActivity.class, "id", list.get(position).getId());
            }
        });

        listView.setAdapter(adapter);

        // 初始化监听器
        btnLeft.setOnClickListener(listener);
    }

    /**
     * @Title: initValues
     * @Description: 初始化值
     */
    private void initValues() {
        Intent intent = getIntent();
        if (intent != null) {
            String month = "";
            // Codes "3", "6" and "12" become readable terms; any other non-empty value is shown
            // unchanged, and a missing extra leaves an empty string.
            if (!TextUtils.isEmpty(intent.getStringExtra("month"))) {
                month = intent.getStringExtra("month");
                if ("3".equals(month)) {
                    month = "3个月";
                } else if ("6".equals(month)) {
                    month = "半年";
                } else if ("12".equals(month)) {
                    month = "1年";
                }
            }

            if (!TextUtils.isEmpty(intent.getStringExtra("buildName"))) {
                tvName.setText(intent.getStringExtra("buildName"));
            }

            if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                id = intent.getStringExtra("id");
            }

            type = intent.getStringExtra("type");
            // "xuzu" selects xuzu_title; any other value, null included, selects fenqi_title,
            // matching the address choice in getData.
            tvExtensionTitle.setText(getString("xuzu".equals(type) ? R.string.xuzu_title : R.string.fenqi_title));
            // The header copies the text just set, so both titles always agree.
            tvTitle.setText(tvExtensionTitle.getText());

            String paymentMethod = "";
            // Codes "1", "2" and "3" map to deposit-and-payment terms; other non-empty values pass
            // through raw.
            if (!TextUtils.isEmpty(intent.getStringExtra("paymentMethod"))) {
                paymentMethod = intent.getStringExtra("paymentMethod");
                if ("1".equals(paymentMethod)) {
                    paymentMethod = "押一付一";
                } else if ("2".equals(paymentMethod)) {
                    paymentMethod = "押二付一";
                } else if ("3".equals(paymentMethod)) {
                    paymentMethod = "押一付三";
                }
            }

            // For month "6" and paymentMethod "3" this reads "房屋租期：半年;付款方式：押一付三", followed by a
            // newline and the instruction line.
            tvExtensionIntro.setText("房屋租期：" + month + ";" + "付款方式：" + paymentMethod + "\n" + "请按下表所示时间按时交租。");
        }
    }

    /**
     * @Title: getData
     * @Description: 获取数据
     */
    private void getData() {
        // With no id nothing is sent, and the list keeps whatever it last held.
        if (!TextUtils.isEmpty(id)) {
            RequestParams params = new RequestParams();
            params.put("id", id);
            String url = "";
            if ("xuzu".equals(type)) {
                url = HttpRequestAddress.EXTENSION_ORDER_LIST;
            } else {
                url = HttpRequestAddress.FENQI;
            }
            final AsyncHttpRequest client = new AsyncHttpRequest(this);
            // The dialog opened here is closed as the first step of both onSuccess and onFailure.
            client.showProgressDialog();
            client.addCookie();
            client.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    client.closeProgressDialog();
                    try {
                        // An error-shaped body is handed to parseError and never reaches the JSON
                        // parse below.
                        if (HttpRequestResult.isError(responseString)) {
                            HttpRequestResult.parseError(ExtensionMoneyActivity.this, responseString);
                        } else {
                            ExtensionBean result = JSON.parseObject(responseString, ExtensionBean.class);
                            if (result != null) {
                                int status = result.getStatus();
                                if (HttpRequestResult.SUCCESS == status) {
                                    list.clear();
                                    // If getData() on the result returns null, addAll throws after
                                    // clear() has already emptied the list, and the catch below
                                    // shows the server_error toast.
                                    list.addAll(result.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    CommonUtils.showToast(ExtensionMoneyActivity.this, result.getMessage());
                                }
                            } else {
                                CommonUtils.showToast(ExtensionMoneyActivity.this, getString(R.string.server_error));
                            }
                        }
                    } catch (Exception e) {
                        // Catches failures from JSON.parseObject as well as from the list update
                        // above.
                        CommonUtils.showToast(ExtensionMoneyActivity.this, getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    client.closeProgressDialog();
                    HttpRequestResult.onError(ExtensionMoneyActivity.this, statusCode, responseString, throwable);
                }

            });
        }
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

        // Runs on first start right after onCreate and again on every return to this screen, such
        // as coming back from ExtensionListActivity.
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
            finish();
            // Returning true consumes the back key release, so the default handling does not also
            // run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
