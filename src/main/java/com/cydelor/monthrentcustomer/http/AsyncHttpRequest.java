/*
 * Wraps one AsyncHttpClient per caller context: the constructor sets 20-second connect and
 * response timeouts, addCookie attaches a session cookie header, and get and post prefix relative
 * paths with HttpRequestAddress.HOST_ADDRESS before sending. The same context ties together the
 * requests, the loading dialog and cancel. addCookie must run before any request that needs the
 * session.
 */
package com.cydelor.monthrentcustomer.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.cookie.Cookie;

/** 网络请求类 */
public class AsyncHttpRequest {
	/**
	 * Shared by every request from this object, so headers added by addCookie stay on it for later
	 * calls.
	 */
	private AsyncHttpClient client = null;
	private Context context = null;
	private ProgressDialog dialog;

	/** 构造方法 */
	public AsyncHttpRequest(Context context) {
		this.context = context;
		client = new AsyncHttpClient();
		client.setConnectTimeout(20000);
		client.setTimeout(20000);
	}

	/** 设置Cookie值 */
	public void setCookie() {
	}

	/** 添加Cookie值 */
	public void addCookie() {
		// A stored id takes priority. Otherwise the PHPSESSID cookie from the persistent store is
		// used, and its value is saved under the same key; that value is empty if no such cookie
		// is found.
		String sessId = CommonUtils.getSharedPreferences(context, context.getString(R.string.sessid));
		String name = "";
		String value = "";
		if(TextUtils.isEmpty(sessId)){
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			client.setCookieStore(myCookieStore);
			List<Cookie> cookies = myCookieStore.getCookies();
			for(Cookie cookie : cookies) {
				if("PHPSESSID".equals(cookie.getName())) {
					name = cookie.getName();
					value = cookie.getValue();
					break;
				}
			}
			CommonUtils.saveSharedPreferences(context, context.getString(R.string.sessid), value);
		}else{
			name = context.getString(R.string.sessid);
			value = sessId;
		}

		// Sends name=value as a raw cookie header, and adds nothing when either part is empty.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
			StringBuilder builder = new StringBuilder();
			builder.append(name);
			builder.append("=");
			builder.append(value);
			client.addHeader("cookie", builder.toString());
		}
	}

	/** 清除Cookie值 */
	public void clearCookie() {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		myCookieStore.clear();
		CommonUtils.clearSharedPreferences(context);
	}

	/** GET请求 */
	public void get(String url, AsyncHttpResponseHandler handler) {
		client.get(context, getAbsoluteUrl(url), handler);
	}

	/** POST请求 */
	public void post(String url, RequestParams params,
                     AsyncHttpResponseHandler handler) {
		client.post(context, getAbsoluteUrl(url), params, handler);
	}

	/** 显示加载中对话框 */
	public void showProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(context.getString(R.string.loading));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 关闭加载中对话框 */
	public void closeProgressDialog() {
		// Guards against closing before showProgressDialog has ever run.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 取消网络请求 */
	public void cancel() {
		// Cancels every request started with this context, interrupting any that are already
		// running.
		client.cancelRequests(context, true);
	}

	/** 相对地址前补上服务器地址 */
	private String getAbsoluteUrl(String url) {
		// Any string with a scheme is kept. For example, "/app/order/list" gets the host prefixed,
		// while a full https address passes through unchanged.
		if (!url.contains("://")) {
			url = HttpRequestAddress.HOST_ADDRESS + url;
		}
		return url;
	}
}
