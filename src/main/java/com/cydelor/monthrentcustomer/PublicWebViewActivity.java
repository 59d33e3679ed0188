/*
 * Shows a web page whose address and title arrive as the "url" and "title" intent extras, as
 * MyHouseActivity sends for the contract. Links clicked inside the page load in the same view. The
 * back button and the back key close the screen outright; they do not step back through page
 * history.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.umeng.analytics.MobclickAgent;

/** 网页展示（房间配置、公共区域、楼盘环境、周边交通等） */
public class PublicWebViewActivity extends Activity {
	private final String mPageName = "PublicWebViewActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_webview);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// A missing title extra leaves the title empty; no fallback is applied here.
		tvTitle.setText(getIntent().getStringExtra("title"));
		btnLeft.setOnClickListener(listener);
		webView = (WebView) findViewById(R.id.webView);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The page loads once, in onCreate, and is not reloaded on resume.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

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
		return super.onKeyUp(keyCode, event);
	}
}
