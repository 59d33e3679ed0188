/*
 * Holds the push permission name as a constant that code can check against.
 */
package com.cydelor.monthrentcustomer;

/**
 * 极光推送关于推送权限判断需要用到的静态常量类
 */
public final class Manifest {

	public static final class permission {
		/**
		 * 针对这个应用的消息推送权限
		 */
		public static final String JPUSH_MESSAGE = "com.cydelor.monthrentcustomer.permission.JPUSH_MESSAGE";
	}

}
