package com.cydelor.monthrentcustomer.wxpay;

/** 微信支付 */
public class Constants {
	/* 支付结果: true 已支付 */
	public static boolean payResult = false;
}
