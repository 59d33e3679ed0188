/*
 * Lists the renewal records of one order. onCreate looks up the views and binds the adapter to the
 * list field. initValues then reads the "id" extra and calls getData with it only when it is
 * non-empty. getData posts the id to EXTENSION_ORDER_LIST and, on a success status, replaces the
 * list contents and notifies the adapter. The load happens once per activity instance, since
 * onResume only reports analytics.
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
import com.cydelor.monthrentcustomer.adapter.ExtensionRecordAdapter;
import com.cydelor.monthrentcustomer.bean.ExtensionRecordBean;
import com.cydelor.monthrentcustomer.bean.ExtensionRecordDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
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
 * @Title: ExtensionMoneyRecordActivity.java
 * @Description: 交租记录
 */
public class ExtensionMoneyRecordActivity extends Activity {
    private final String mPageName = "ExtensionMoneyRecordActivity";

    private Button btnLeft = null;
    private TextView tvTitle = null;
    private TextView tvName = null;
    private ListView listView = null;
    /**
     * Handed to the adapter in initViews, so getData refills this same instance rather than
     * assigning a new one.
     */
    private List<ExtensionRecordDataBean> list = new ArrayList<ExtensionRecordDataBean>();
    private ExtensionRecordAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_money_record);

        ComponentsManager.getComponentManager().pushComponent(this);

        // initViews must come first, because initValues can start a request whose callback uses
        // the adapter created in initViews.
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
        // The title is fixed from a string resource, not taken from the intent.
        tvTitle.setText(getString(R.string.extension_record));
        tvName = (TextView) findViewById(R.id.tvName);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new ExtensionRecordAdapter(this, list);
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
            // Without a non-empty id no request is made and the list stays empty.
            if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                getData(intent.getStringExtra("id"));
            }
        }
    }

    /**
     * @Title: getData
     * @Description: 获取该订单的续租记录
     */
    private void getData(String id) {
        // Expects a non-empty id; the only caller checks this before calling.
        RequestParams params = new RequestParams();
        params.put("id", id);
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        // The address is always EXTENSION_ORDER_LIST; there is no type switch here.
        client.post(HttpRequestAddress.EXTENSION_ORDER_LIST, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Closing the dialog first means it closes whatever branch runs next, including
                // the catch.
                client.closeProgressDialog();
                try {
                    if (HttpRequestResult.isError(responseString)) {
                        HttpRequestResult.parseError(ExtensionMoneyRecordActivity.this, responseString);
                    } else {
                        ExtensionRecordBean result = JSON.parseObject(responseString, ExtensionRecordBean.class);
                        if (result != null) {
                            if (HttpRequestResult.SUCCESS == result.getStatus()) {
                                list.clear();
                                // A null getData() makes addAll throw after clear() has run, which
                                // the catch turns into the server_error toast.
                                list.addAll(result.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                // A parsed result with a non-success status shows the server's
                                // message and leaves the list untouched.
                                CommonUtils.showToast(ExtensionMoneyRecordActivity.this, result.getMessage());
                            }
                        } else {
                            CommonUtils.showToast(ExtensionMoneyRecordActivity.this, getString(R.string.server_error));
                        }
                    }
                } catch (Exception e) {
                    // Also catches a body that JSON.parseObject cannot parse.
                    CommonUtils.showToast(ExtensionMoneyRecordActivity.this, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                // Called for HTTP failures and network errors; the dialog is closed first, as in
                // onSuccess.
                HttpRequestResult.onError(ExtensionMoneyRecordActivity.this, statusCode, responseString, throwable);
            }
        });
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
        // No reload happens here, so the list shows what was fetched in onCreate.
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
