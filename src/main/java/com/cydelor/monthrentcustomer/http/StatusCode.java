/*
 * Builds a fresh map from status-code strings to user-facing messages on each call, so callers
 * look up one entry and discard the map.
 */
package com.cydelor.monthrentcustomer.http;

import java.util.HashMap;

/**
 * 网络异常状态码
 */
public class StatusCode {

	/**
	 * 状态码与提示信息的对应表
	 * 
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> statusCode() {
		HashMap<String, String> status = new HashMap<String, String>();
		status.put("0", "远程服务器异常");
		status.put("1", "请求成功");
		status.put("2", "暂无数据");
		status.put("3", "登录异常");
		status.put("100", "网络异常");
		status.put("404", "远程服务器异常");
		status.put("408", "连接超时");
		status.put("500", "远程服务器异常");
	
		return status;
	}
}
