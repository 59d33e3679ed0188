/*
 * Full-screen splash page that opens MainActivity after two seconds while it prepares the local
 * city and area database and starts JPushService. A background thread sleeps, then sends message
 * 0; the handler sets MyMessageActivity.isLoading and switches to MainActivity. copyToSDCard
 * either uses the existing db/xg_app.db or first copies the assets "db" folder out. In both paths
 * it reads the last city and area update times from db_time.txt and sends them in updateDB. On
 * SUCCESS the new times are written back, and the returned lists are applied to the database on a
 * worker thread.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.bean.UpdateDataBean;
import com.cydelor.monthrentcustomer.bean.UpdateDataDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.CopyAssetsToSDCard;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.FileUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;

public class LoadingActivity extends Activity {
	/**
	 * Used in both onPageStart and onPageEnd so MobclickAgent pairs this page's timing.
	 */
	private final String mPageName = "LoadingActivity";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = new View(this);
		view.setBackgroundResource(R.drawable.loading);
		setContentView(view);
		
		ComponentsManager.getComponentManager().pushComponent(this);
		// JPush is initialised before JPushService is started below; that service polls
		// JPushInterface for the registration id.
		JPushInterface.init(getApplicationContext());
		//第一个页面停留两秒钟后进入主页面
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(2 * 1000);
				} catch (Exception e) { }
				// An interrupted sleep is ignored, so the switch to MainActivity is still sent,
				// only sooner.
				handler.sendEmptyMessage(0);
			}
		}).start();
		copyToSDCard();
		startService(new Intent(this, JPushService.class));
		MobclickAgent.setDebugMode(true);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				switch(msg.what) {
				case 0:
					MyMessageActivity.isLoading = true;
					CommonUtils.changeActivity(LoadingActivity.this, MainActivity.class);
					break;
				}
		}
		
	};
	
	private void copyToSDCard() {
		//判断数据库是否已从assets拷贝至SD卡
		String filePath = "db/xg_app.db";
		if (FileUtils.isExists(this, filePath)) {//如果存在则直接更新数据库
			String tempCityAreaTime = readFileData();
			String cityUpdate = "";
			String areaUpdate = "";
			// db_time.txt holds "city#area". For example, "100#200" gives cityUpdate "100" and
			// areaUpdate "200". A missing file, text without '#', or "100#" (which splits into one
			// part) leaves both empty.
			if (!TextUtils.isEmpty(tempCityAreaTime) && tempCityAreaTime.contains("#")) {
				String[] temp = tempCityAreaTime.split("#");
				if (temp != null && temp.length == 2) {
					cityUpdate = temp[0].trim();
					areaUpdate = temp[1].trim();
				}
			}
			// The update request is only started here. SQLite.updateLocalData runs at once,
			// without waiting for the response.
			updateDB(cityUpdate, areaUpdate);
			SQLite.updateLocalData(this);
		} else {
			// The copy runs asynchronously through execute(). Its callback runs updateLocalData
			// first, then sends the update request only if the database file now exists; the state
			// value is not checked.
			new CopyAssetsToSDCard(this, "db", "", new CopyAssetsToSDCard.OnCopyAssetsListener() {
				@Override
				public void result(int state) {
					SQLite.updateLocalData(LoadingActivity.this);
					String filePath = "db/xg_app.db";
					if (FileUtils.isExists(LoadingActivity.this, filePath)) {//更新数据库
						String tempCityAreaTime = readFileData();
						String cityUpdate = "";
						String areaUpdate = "";
						if (!TextUtils.isEmpty(tempCityAreaTime) && tempCityAreaTime.contains("#")) {
							String[] temp = tempCityAreaTime.split("#");
							if (temp != null && temp.length == 2) {
								cityUpdate = temp[0].trim();
								areaUpdate = temp[1].trim();
							}
						}
						updateDB(cityUpdate, areaUpdate);
					}
				}
			}).execute();
		}
	}
	
	/**
	 * 获取相关城市表及区域表更新时间
	 */
	private String readFileData() {
		String result="";
		try{
			FileInputStream fis=new FileInputStream(new File(FileUtils.createDirectory(this, "db"), "db_time.txt"));
			// available() sizes the buffer and one read fills it. Any exception, including a
			// missing file, returns "", which leads copyToSDCard to send empty update times.
			int length=fis.available();
			byte [] buffer = new byte[length];
			fis.read(buffer);  
			result = EncodingUtils.getString(buffer, "UTF-8"); 
			fis.close();  
	    }
	    catch(Exception e){
	    }
		return result;
	}

	
	/**
	 * 更新数据库相关信息
	 */
	private void updateDB(String cityTime, String areaTime) {
		
		RequestParams params = new RequestParams();
		// Empty strings are sent when no times were stored, such as on the first run after the
		// copy.
		params.put("cityUpdatetime", cityTime);
		params.put("areaUpdatetime", areaTime);
		AsyncHttpRequest client = new AsyncHttpRequest(this);
		client.post(HttpRequestAddress.UPDATE_DATA, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					if (!HttpRequestResult.isError(responseString)) {
						UpdateDataBean status = JSON.parseObject(responseString, UpdateDataBean.class);
						// Only a SUCCESS status that carries data writes new times and updates
						// tables. Error bodies, other statuses and network failures leave both the
						// file and the database unchanged.
						if (status != null && (HttpRequestResult.SUCCESS == status.getStatus()) && status.getData() != null) {
							String updateTime = "";
							// A missing time is written as "0", so the stored text always has two
							// parts. For example, city "123" with no area time gives "123#0".
							if (!TextUtils.isEmpty(status.getData().getCityUpdatetime())) {
								updateTime += status.getData().getCityUpdatetime()+"#";
							} else {
								updateTime += "0"+"#";
							}
							
							if (!TextUtils.isEmpty(status.getData().getAreaUpdatetime())) {
								updateTime += status.getData().getAreaUpdatetime();
							} else {
								updateTime += "0";
							}
							// The times are saved before the worker thread applies the lists, so
							// they are written even if that update later fails.
							writeFile(updateTime);//更新时间缓存至本地
							
							updateDBData(status.getData());//更新数据库中数据
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {}
			
		});
	}
	
	/**
	 * 更新数据库
	 */
	private void updateDBData(final UpdateDataDataBean data) {
		// The database write runs on its own thread rather than the main thread. Exceptions are
		// only printed, and the saved times are not rolled back.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					SQLite.updateData(LoadingActivity.this, data.getCityList(), data.getAreaList());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 用于将相关数据的更新时间写入到文件中
	 */
	private void writeFile(String cityAreaTime) {
		// An empty string writes nothing and leaves the previous file in place.
		if(!TextUtils.isEmpty(cityAreaTime)) {
			try {
				FileOutputStream fos = new FileOutputStream(new File(FileUtils.createDirectory(this, "db"), "db_time.txt"));
				byte[] bt = cityAreaTime.getBytes();
				fos.write(bt);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onResume() {
		// The JPush and MobclickAgent resume hooks run before super.onResume, mirroring the pause
		// hooks in onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and nothing else happens, so the user cannot leave the
			// splash page. The timer still opens MainActivity.
			return true;
		}
        return super.onKeyUp(keyCode, event);
	}
	
}
