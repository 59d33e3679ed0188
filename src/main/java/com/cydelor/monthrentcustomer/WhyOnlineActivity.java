/*
 * Shows a static explanation page whose title comes from the why_contract string. onCreate sets
 * the layout, registers the activity with ComponentsManager, wires the title-bar button, then
 * fills a container with one row per entry from CommonUtils.getDescInfo. onResume and onPause
 * bracket the visit with Umeng page and session calls under mPageName. The title-bar button and
 * the hardware back key both just finish the activity.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class WhyOnlineActivity extends Activity {
	/**
	 * Analytics page name; onPageStart and onPageEnd must receive the same value for the visit to
	 * be paired.
	 */
	private final String mPageName = "WhyOnlineActivity";
	private Button btnLeft = null;
	private TextView tvTitle = null;
	private LinearLayout layoutDescInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_why_online);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
		// Must run after initViews, because it writes into layoutDescInfo, which initViews looks
		// up.
		addDescInfo();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.why_contract));
		layoutDescInfo = (LinearLayout) findViewById(R.id.layoutDescInfo);
		btnLeft.setOnClickListener(listener);
	}

	private void addDescInfo() {
		// Clearing first means a repeated call rebuilds the rows instead of appending a second
		// copy.
		layoutDescInfo.removeAllViews();
		// Each map is read by the keys "icon", "title" and "desc". A null or empty list leaves the
		// container empty.
		List<HashMap<String, String>> descList = CommonUtils.getDescInfo(this);
		if (descList != null && descList.size() > 0) {
			for (int i = 0; i < descList.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.house_detail_desc_item, null);
				TextView tvDescIcon = (TextView) view
						.findViewById(R.id.tvDescIcon);
				TextView tvDescTitle = (TextView) view
						.findViewById(R.id.tvDescTitle);
				TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
				// The icon value is a drawable resource id kept as a decimal string;
				// Integer.valueOf throws NumberFormatException if it is missing or not numeric.
				tvDescIcon.setBackgroundResource(Integer.valueOf(descList.get(i)
						.get("icon")));
				tvDescTitle.setText(descList.get(i).get("title"));
				tvDesc.setText(descList.get(i).get("desc"));
				layoutDescInfo.addView(view);
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id; only btnLeft is handled, and every other id is ignored.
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
		// The page starts before the session resumes, and onPause ends the page before pausing the
		// session, so page timing nests inside the session.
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
		// Back closes the page and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}
}
