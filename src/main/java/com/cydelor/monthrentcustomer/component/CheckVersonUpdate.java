/*
 * Checks the server for a newer build of the app and, when there is one, prompts the user,
 * downloads the package and passes it to the system installer. The constructor starts the chain:
 * getServerVersion posts the request, checkInfo compares the reported version with the installed
 * versionCode, and showUpdateInfo builds the prompt. Confirming opens the progress dialog and
 * starts downloadApp on a worker thread. That thread stores progress in curProgress and signals
 * the main-thread handler by message code, and its last message triggers installApp. The isUpdate
 * and isChecked flags are shared between the dialog callbacks and the download thread.
 */
package com.cydelor.monthrentcustomer.component;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.VersionUpdateBean;
import com.cydelor.monthrentcustomer.bean.VersionUpdateDataBean;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.DownloadManagerPro;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.Header;

public class CheckVersonUpdate {

	/**
	 * Message codes the download thread sends to handler: UPDARE_TOKEN refreshes the bar from
	 * curProgress, and INSTALL_TOKEN starts installation.
	 */
	private static final int UPDARE_TOKEN = 0X29;
	private static final int INSTALL_TOKEN = 0X31;
	private Context context;
	/**
	 * Percentage from 0 to 100, written by the download thread before each UPDARE_TOKEN message
	 * and read by handler when that message is handled.
	 */
	private int curProgress;
	ProgressDialog pbarDialog;
	DownloadManagerPro downloadManagerPro;
	DownloadCompleteReceiver receiver;
	DownloadChangeObserver observer;
	private DownloadManager manager;
	/**
	 * Set when the server marks the update as mandatory (isupdate equals "1"). It removes the
	 * cancel button, keeps the dialog open after confirming and makes Back quit the app.
	 */
	boolean isUpdate = false;
	/**
	 * Stops a second tap on confirm from starting another download while one is running; only a
	 * failed download clears it.
	 */
	private boolean isChecked = false;
	
	private long downloadId;

	/**
	 * Constructing the object is enough to start the check. The request is asynchronous, so any
	 * prompt appears later, and context must still be able to host an AlertDialog and a
	 * ProgressDialog by then.
	 */
	public CheckVersonUpdate(Context context) {
		this.context = context;
		getServerVersion();
	}

	/**
	 * 服务端获取版本信息
	 */
	private void getServerVersion() {
		RequestParams params = new RequestParams();
		params.put("cate", "1");
		AsyncHttpRequest client = new AsyncHttpRequest(context);
		client.post(HttpRequestAddress.VERSION_UPDATE, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				try {
					// An error response, a parse failure or a status other than SUCCESS ends the
					// check silently: no prompt is shown and nothing is retried.
					if (!HttpRequestResult.isError(content)) {
						VersionUpdateBean bean = JSONObject.parseObject(content, VersionUpdateBean.class);
						if (null != bean && HttpRequestResult.SUCCESS == bean.getStatus()) {
							checkInfo(bean.getData());
						}
					}
				} catch (Exception e) {
				}
			}

			// Network failures are ignored too, so the app just runs without an update prompt.
			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {

			}
		});
	}


	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	private int getApkVersion() {
		// Falls back to 1 if the package lookup fails, so any server version of 2 or more then
		// counts as newer.
		int versionCode = 1;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 比较服务端版本信息
	 * 
	 * @param dataBean
	 */
	private void checkInfo(VersionUpdateDataBean dataBean) {
		if (null != dataBean && !TextUtils.isEmpty(dataBean.getApkurl())) {
			String serverVersion = dataBean.getVersion();
			int localVersionCode = getApkVersion();
			// The server version must be a plain integer string compared with versionCode: "12"
			// against an installed 11 prompts, "11" does not. A value like "1.2" throws
			// NumberFormatException, which the catch in onSuccess swallows.
			if (!TextUtils.isEmpty(serverVersion) && Integer.valueOf(serverVersion) > localVersionCode) {
				showUpdateInfo(dataBean);
			}
		}
	}

	/**
	 * 显示提示升级对话框
	 * 
	 * @param dataBean
	 */
	private void showUpdateInfo(final VersionUpdateDataBean dataBean) {
		if (null != dataBean && !TextUtils.isEmpty(dataBean.getApkurl())) {
			if (!TextUtils.isEmpty(dataBean.getIsupdate()) && "1".equals(dataBean.getIsupdate())) {
				isUpdate = true;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setIcon(R.drawable.ic_launcher);
			if (!TextUtils.isEmpty(dataBean.getTitle())) {
				dialog.setTitle(dataBean.getTitle());
			} else {
				dialog.setTitle(context.getString(R.string.update_title));
			}
			if (!TextUtils.isEmpty(dataBean.getContent())) {
				dialog.setMessage(dataBean.getContent());
			}
			// Touching outside or pressing Back cannot dismiss the prompt; for a mandatory update
			// the key listener below also turns Back into quitting the app.
			dialog.setCancelable(false);
			dialog.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						if (!isChecked) {
							isChecked = true;
							if (isUpdate) {
								// Done only for mandatory updates, so an optional prompt still
								// closes normally after confirm.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing"); // *注意dialog的mShowing成员变量是private
								field.setAccessible(true);
								field.set(dialog, false); // 将mShowing变量设为false，使对话框点击按钮后不被关闭
							}

							if (!TextUtils.isEmpty(dataBean.getApkurl())) {

								String url = "";
								// A relative apkurl is resolved against the fixed host and
								// anything containing "://" is used as is; for example
								// "apk/app.apk" becomes the host address followed by that path.
								if (!dataBean.getApkurl().contains("://")) {
									url = "http://www.rentapp.example/" + dataBean.getApkurl();
								} else {
									url = dataBean.getApkurl();
								}
								// The progress dialog must exist before the thread starts, because
								// downloadApp dismisses pbarDialog on both success and failure.
								showDownloadDialog();
								downloadApp(url);
							}
						}
					} catch (Exception e) {
					}
				}
			});

			// Only optional updates get a cancel button; a mandatory prompt has none, and Back
			// exits the app instead.
			if (!isUpdate) {
				dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Returning true consumes Back and Search so the dialog does not react to
						// them itself; all other keys pass through.
						boolean isHandle = true;
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							CommonUtils.exitSystem(context);
							break;
							
						case KeyEvent.KEYCODE_SEARCH:
							break;
							
						default:
							isHandle = false;
							break;
						}
						return isHandle;
					}
				});
			}
			dialog.create().show();
		}
	}

	@SuppressWarnings("deprecation")
	private void download(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.contains("://")) {
				url = "http://www.rentapp.example/" + url;
			}

			receiver = new DownloadCompleteReceiver();
			observer = new DownloadChangeObserver();
			context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadManagerPro = new DownloadManagerPro(manager);
			Uri resource = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(resource);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			request.setDestinationInExternalPublicDir("/Download/", System.currentTimeMillis() + ".apk");
			request.setTitle(context.getString(R.string.app_name));
			manager.enqueue(request);
		}
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					Uri downloadFileUri = manager.getUriForDownloadedFile(myDwonloadID);
					installApk(downloadFileUri, context, receiver);
					if (receiver != null) {
						context.unregisterReceiver(receiver);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void installApk(Uri file, Context context, DownloadCompleteReceiver receiver) {
		context.unregisterReceiver(receiver);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(file, "application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.d("zz", "updateView");
			updateView();
		}
		
	}
	
	public void updateView() {
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
	}

	/**
	 * Streams the file over HttpURLConnection on a new thread into a fixed path named after the
	 * app. Each download overwrites the previous one, and the handler finds the file by that same
	 * name.
	 */
	private void downloadApp(final String url) {
		new Thread(new Runnable() {
			public void run() {
				URL serverUrl;
				HttpURLConnection conn = null;
				InputStream inputStream = null;
				FileOutputStream fos = null;
				try {
					serverUrl = new URL(url);
					conn = (HttpURLConnection) serverUrl.openConnection();
					conn.setConnectTimeout(30 * 1000); // 设置超过时间为30秒
					conn.connect();
					long fileLength = conn.getContentLength(); // 获取文件大小
					inputStream = conn.getInputStream();
					File filePath = new File("/sdcard/Download/");
					if (!filePath.exists()) {
						filePath.mkdir();
					}
					fos = new FileOutputStream(new File("/sdcard/Download/" + context.getString(R.string.app_name) + ".apk"));
					// 创建写入文件内存流
					byte[] buffer = new byte[1024];
					int len;// 每次读取到的数据的长度
					long readedLength = 0; // 已经下载的长度 = 已下载+本次读取到的长度
					while ((len = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						readedLength += len;
						if (fileLength > 0) { // 长度未知(-1)时不计算进度
							// Casting to float before dividing avoids integer truncation; 512000
							// of 2048000 bytes gives 0.25 * 100 = 25.
							curProgress = (int) (((float) readedLength / fileLength) * 100);
							// A message goes out for every chunk of up to 1024 bytes, and the
							// handler reads curProgress when it handles the message, so it shows
							// the latest value.
							handler.sendEmptyMessage(UPDARE_TOKEN);
						}
					}
					fos.flush();
					// 读到流末尾即下载完成
					pbarDialog.dismiss();
					// Installation is handed to the main thread through the handler.
					handler.sendEmptyMessage(INSTALL_TOKEN);
				} catch (Exception e) {
					e.printStackTrace();
					// 下载失败: 关闭进度框, 可再点确定重新下载
					pbarDialog.dismiss();
					isChecked = false;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Builds a fresh non-cancelable horizontal bar for each download; its default maximum of 100
	 * matches the percentage in curProgress.
	 */
	private void showDownloadDialog() {
		pbarDialog = new ProgressDialog(context); // 实例化
		pbarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pbarDialog.setMessage(context.getString(R.string.downloading));
		pbarDialog.setCancelable(false);
		pbarDialog.show();
	}

	/**
	 * Bound to the looper of the thread that constructs this object, so the dialog updates here
	 * run on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDARE_TOKEN:
				pbarDialog.setProgress(curProgress);
				break;
			case INSTALL_TOKEN:
				// This path must match the one downloadApp writes to.
				installApp("/sdcard/Download/" + context.getString(R.string.app_name) + ".apk");
				pbarDialog.dismiss();
				break;
			case 0:
				pbarDialog.setProgress(msg.arg1);
			default:
				break;
			}
		};
	};

	private void installApp(String nameFile) {
		/* 调用系统安装方法 */
		File appFile = new File(nameFile);
		// Nothing is launched when the file is missing or fails the identity check, so a rejected
		// download ends quietly with the dialog closed.
		if (appFile.exists() && isSignedAsInstalled(appFile.getAbsolutePath())) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + appFile.toString()), "application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	/**
	 * 校验安装包的包名和签名与当前应用一致
	 */
	private boolean isSignedAsInstalled(String archivePath) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the package name and signing certificates from the downloaded archive without
			// installing it; null means the file could not be parsed as a package.
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// An archive without signatures is rejected outright, so an empty array is never
			// accepted as a match.
			if (archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the certificate arrays element by element in order, so a
			// different signer or a different number of signers fails.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

}
