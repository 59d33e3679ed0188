/*
 * Uploads the device's push registration id together with a city id, and caches the id once the
 * upload succeeds. registerDevice reads the cached id. If it is empty or "0", a worker thread
 * checks every five seconds until JPushInterface returns an id and ConstantUtils.JPushCityName has
 * a value to look up. The thread then sends message 1 to handler, which runs submit on the thread
 * that created the service. The id is saved to shared preferences only when the server reports
 * SUCCESS, so an upload that fails is tried again on the next onCreate.
 */
package com.cydelor.monthrentcustomer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 推送信息上传服务类
 * 初次启动app将在此获取极光推送id并上传至服务器
 */
public class JPushService extends Service {

	/**
	 * 是否已获得极光id的标记，为true时即为已获取
	 */
	boolean isGetJPush = false;
	/**
	 * 是否已获得城市名称
	 */
	boolean isGetCityName = false;
	
	/**
	 * 本地缓存的极光id
	 */
	String JPushId = "";
	/**
	 * 获取到城市id
	 */
	String cityId = "";
	
	/**
	 * 等待极光id及城市id的线程, 服务销毁时停止
	 */
	Thread poll = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; it only runs when started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		registerDevice();
	}
	
	@Override
	public void onLowMemory() {
		stopSelf();
		super.onLowMemory();
	}
	
	@Override
	public void onDestroy() {
		if (poll != null) {
			// Interrupting the thread makes its Thread.sleep throw. The empty catch then ends the
			// run without sending message 1, so nothing is uploaded.
			poll.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * 获取到极光id及城市id后将信息上传至服务器
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				switch(msg.what) {
				case 1:
					submit();
					break;
				}
		}
	};
	
	/**
	 * 开启新线程，一直循环等待获取极光id及城市id后，发送消息上传至服务器
	 */
	private void registerDevice() {
		JPushId = CommonUtils.getSharedPreferences(getApplicationContext(), getString(R.string.JPushId));
		// A cached value other than empty or "0" means an earlier upload succeeded. In that case
		// no thread starts, and the cached id is only published to ConstantUtils.registerId.
		if (TextUtils.isEmpty(JPushId) || "0".equals(JPushId)) {
			poll = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//一直等待直到获取到极光id和城市id
						while(!isGetJPush || !isGetCityName) {
							//缓存中没有有效id时重新获取
							if (TextUtils.isEmpty(JPushId) || "0".equals(JPushId)) {
								JPushId = JPushInterface.getRegistrationID(getApplicationContext());
								//首次返回的id可能为空，此时继续循环等待
								if ( !TextUtils.isEmpty(JPushId) ) {
									ConstantUtils.registerId = JPushId;
									isGetJPush = true;
								}
							}
							//拿到城市名称后即从数据库中取出id
							if (!TextUtils.isEmpty(ConstantUtils.JPushCityName) && !isGetCityName) {
								cityId = SQLite.getCityIdFromCityName(getApplicationContext(), ConstantUtils.JPushCityName);
								isGetCityName = true;
							}
							
							//阻塞等待
							if (!isGetJPush || !isGetCityName)
								Thread.sleep(5*1000);
						}
						//发送消息上传id
						handler.sendEmptyMessage(1);
					} catch
						(Exception e) {}
				}
			});
			poll.start();
		} else
			ConstantUtils.registerId = JPushId;
	}
	
	/**
	 * 上传极光id及城市id至服务器
	 */
	private void submit() {
		RequestParams params = new RequestParams();
		params.put("cityID", cityId);
		params.put("deviceType", "2");
		params.put("type", "3");
		params.put("registrationID", ConstantUtils.registerId);
		
		AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.post(HttpRequestAddress.DEVICE_INFO, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// 上传成功后才缓存id; 失败时下次启动重新上传
				if (HttpRequestResult.SUCCESS == HttpRequestResult.getStatus(responseString)) {
					CommonUtils.saveSharedPreferences(getApplicationContext(), getString(R.string.JPushId), ConstantUtils.registerId);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {}
		});
		//上传完成后，该Service便可以关闭了
		stopSelf();
	}
	
}
