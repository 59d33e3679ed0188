/*
 * Classifies raw JSON response text from the server and turns failures into toasts. isError and
 * getStatus recognise status 1, 2 and 3 by a text prefix rather than by parsing. isLogin sends the
 * user to LoginActivity, and parseError and onError pick a message from StatusCode's table, with
 * "500" as the fallback.
 */
package com.cydelor.monthrentcustomer.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydelor.monthrentcustomer.LoginActivity;
import com.cydelor.monthrentcustomer.bean.StatusBean;
import com.cydelor.monthrentcustomer.utils.CommonUtils;

import java.net.SocketTimeoutException;

public class HttpRequestResult {
	/**
	 * Values returned by getStatus, where 0 means none of the prefixes matched.
	 */
	public static int SUCCESS = 1;
	public static int NO_DATA = 2;
	public static int LOGIN_ERROR = 3;

	/**
	 * 判断返回状态是否正确
	 * 
	 * @param content
	 *            接口返回值
	 * @return true, 错误; false, 正确
	 */
	public static boolean isError(String content) {
		boolean isError = true;
		if (!TextUtils.isEmpty(content)) {
			content = content.trim();
			// Exact prefix match after trim: {"status":1,... passes, but {"status": 1,... with a
			// space after the colon counts as an error.
			if (content.startsWith("{\"status\":1,")) {
				isError = false;
			} else if (content.startsWith("{\"status\":2,")) {
				isError = false;
			} else if (content.startsWith("{\"status\":3,")) {
				isError = false;
			}
		}
		return isError;
	}

	/**
	 * 判断是否重新登录
	 * 
	 * @param content
	 *            接口返回值
	 * @return true, 重新登录; false, 正确
	 */
	public static boolean isLogin(Activity context, String content) {
		boolean isLogin = false;
		if (!TextUtils.isEmpty(content)) {
			content = content.trim();
            // A message containing the not-logged-in text opens LoginActivity and finishes the
            // current activity. The result stays false unless the status-3 prefix also matches.
            StatusBean statusBean = JSONObject.parseObject(content, StatusBean.class);
            if(statusBean != null && statusBean.getMessage() != null
                    && statusBean.getMessage().contains("未登录")){
                context.startActivity(new Intent(context, LoginActivity.class));
                context.finish();
            }
			// Status 3 opens LoginActivity without finishing the caller, and it is the only case
			// that returns true.
			if (content.startsWith("{\"status\":3,")) {
				context.startActivity(new Intent(context, LoginActivity.class));
				isLogin = true;
			}
		}
		return isLogin;
	}

	/**
	 * 获得接口返回状态码
	 * 
	 * @param content
	 *            接口返回值
	 * @return 0, 错误; 1, 成功; 2, 暂无数据; 3, 登录异常
	 */
	public static int getStatus(String content) {
		int status = 0;
		if (!TextUtils.isEmpty(content)) {
			content = content.trim();
			if (content.startsWith("{\"status\":1,")) {
				status = SUCCESS;
			} else if (content.startsWith("{\"status\":2,")) {
				status = NO_DATA;
			} else if (content.startsWith("{\"status\":3,")) {
				status = LOGIN_ERROR;
			}
		}
		return status;
	}

	/**
	 * 解析接口错误信息
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            接口返回值
	 */
	public static void parseError(Activity context, String content) {
		try {
			// Fallback order is the server's message, then the table entry for its numeric status,
			// then the "500" text. For example, status 2 with no message shows the "2" entry, and
			// malformed JSON lands in the catch.
			StatusBean status = JSON.parseObject(content, StatusBean.class);
			if (status != null) {
				String errorContent = status.getMessage();
				if (!TextUtils.isEmpty(errorContent)) {
					CommonUtils.showToast(context, errorContent);
				} else {
					int code = status.getStatus();
					String error = StatusCode.statusCode().get(String.valueOf(code));
					if (!TextUtils.isEmpty(error)) {
						CommonUtils.showToast(context, error);
					} else {
						CommonUtils.showToast(context, StatusCode.statusCode().get("500"));
					}
				}
			} else {
				CommonUtils.showToast(context, StatusCode.statusCode().get("500"));
			}
		} catch (Exception e) {
			CommonUtils.showToast(context, StatusCode.statusCode().get("500"));
		}
	}

	/**
	 * 解析接口错误信息
	 *
	 * @param context
	 *            上下文
	 */
	public static void onError(Context context, int statusCode, String content, Throwable error) {
		try {
			switch (statusCode) {
				// A SocketTimeoutException shows the "408" text, a message containing "Connection
				// to" shows the "100" text, and anything else shows its own message. A null error
				// throws here and ends with the "500" text via the catch.
				case 0 :
					if(error instanceof SocketTimeoutException ) {
						CommonUtils.showToast(context, StatusCode.statusCode().get("408"));
					} else if (error.getMessage().contains("Connection to")) {
						CommonUtils.showToast(context, StatusCode.statusCode().get("100"));
					} else{
						CommonUtils.showToast(context, error.getMessage());
					}
					break;
				// Every non-zero status, such as 404, shows the "500" text rather than its own
				// entry.
				default :
					CommonUtils.showToast(context, StatusCode.statusCode().get("500"));
			}
		} catch (Exception e) {
			CommonUtils.showToast(context, StatusCode.statusCode().get("500"));
		}
	}
}
