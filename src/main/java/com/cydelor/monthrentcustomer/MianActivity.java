/*
 * Base screen for the notice pages: it shows a given layout with a title and a back button, and
 * reports page views to analytics. Its no-arg constructor uses its own layout and title.
 * Subclasses pass theirs through the protected constructor, since the system creates each activity
 * through a public no-arg constructor.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.umeng.analytics.MobclickAgent;

/** 四大须知：免中介费；其余三条须知页面沿用此页，只换布局与标题 */
public class MianActivity extends Activity {
	/**
	 * getClass() returns the runtime class, so a subclass such as BuActivity reports its own name
	 * rather than MianActivity's.
	 */
	private final String mPageName = getClass().getSimpleName();
	private final int layoutId;
	private final int titleId;
	private Button btnLeft = null;
	private TextView tvTitle = null;

	public MianActivity() {
		this(R.layout.activity_mian, R.string.mian);
	}

	/**
	 * The ids are stored here and only read in onCreate and initViews, so they can stay final.
	 */
	protected MianActivity(int layoutId, int titleId) {
		this.layoutId = layoutId;
		this.titleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(titleId));
		btnLeft.setOnClickListener(listener);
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
