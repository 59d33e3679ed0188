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

import com.cydelor.monthrentcustomer.adapter.ExtensionRecordAdapter;
import com.cydelor.monthrentcustomer.bean.ExtensionRecordDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ExtensionMoneyRecordActivity.java
 * @Description: 交租记录
 */
public class ExtensionMoneyRecordActivity extends Activity {
    /**
     * Analytics page name; must match between onPageStart and onPageEnd.
     */
    private final String mPageName = "ExtensionMoneyRecordActivity";

    private Button btnLeft = null;
    private TextView tvTitle = null;
    private TextView tvName = null;
    private ListView listView = null;
    /**
     * Shared with the adapter; it has to be changed in place and followed by notifyDataSetChanged
     * to show new rows.
     */
    private List<ExtensionRecordDataBean> list = new ArrayList<ExtensionRecordDataBean>();
    private ExtensionRecordAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_money_record);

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
            // The lookup runs only once, at creation, and only when the intent has a non-empty
            // "id".
            if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                getData(intent.getStringExtra("id"));
            }
        }
    }

    private void getData(String id) {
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
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
