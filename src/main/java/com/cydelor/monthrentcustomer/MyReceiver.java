/*
 * Handles JPush broadcasts. Received messages and notifications are routed to processCustomMessage
 * with a type code. An opened notification starts MyMessageActivity marked as coming from a push.
 */
package com.cydelor.monthrentcustomer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	public static final int MESSAGE_RECEIVED = 1;
	public static final int NOTIFICATION_RECEIVED = 2;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Each action is matched against the JPush constants; any other action is ignored.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) // 收到自定义消息，进行相关处理
		{
			processCustomMessage(context, bundle, MESSAGE_RECEIVED);
		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) // 收到消息通知栏怎么处理
		{
			processCustomMessage(context, bundle, NOTIFICATION_RECEIVED);
		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
		{
			Intent i = new Intent(context, MyMessageActivity.class);
			// isPush true makes MyMessageActivity open MainActivity when the user goes back.
			bundle.putBoolean("isPush", true);
			i.putExtras(bundle);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context;
			// CLEAR_TOP clears activities above an existing instance.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	// 透传，自定义消息处理
	private void processCustomMessage(Context context, Bundle bundle, int messageType) {
		bundle.getString(JPushInterface.EXTRA_MESSAGE);
	}
	
}
