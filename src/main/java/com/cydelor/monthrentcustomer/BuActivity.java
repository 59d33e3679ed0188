/*
 * Shows the housing-allowance notice by giving MianActivity its own layout and title, plus a
 * button that opens GetAllowanceActivity.
 */
package com.cydelor.monthrentcustomer;

import android.os.Bundle;
import android.view.View;

import com.cydelor.monthrentcustomer.utils.CommonUtils;

/** 四大须知：租房补贴 */
public class BuActivity extends MianActivity {

	public BuActivity() {
		super(R.layout.activity_bu, R.string.bu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button is in activity_bu, so it can only be found after super.onCreate has set that
		// layout.
		findViewById(R.id.btnGet).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 去领取房补
				CommonUtils.changeActivity(BuActivity.this, GetAllowanceActivity.class);
			}
		});
	}
}
