/*
 * Shows the fund notice page: MianActivity with the activity_fan layout and the fan title.
 */
package com.cydelor.monthrentcustomer;

/** 四大须知：返房积金 */
public class FanActivity extends MianActivity {

	public FanActivity() {
		super(R.layout.activity_fan, R.string.fan);
	}
}
