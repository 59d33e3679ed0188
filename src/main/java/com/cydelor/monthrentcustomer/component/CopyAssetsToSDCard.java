/*
 * Copies every entry directly inside an assets folder into a directory prepared by
 * FileUtils.createDirectory, on a background thread, then reports a status code to the listener on
 * the main thread. copy lists the folder, builds each source path and target directory, and calls
 * copyAssetFileToSdcard, which streams the asset through writeData.
 */
package com.cydelor.monthrentcustomer.component;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydelor.monthrentcustomer.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssetsToSDCard extends AsyncTask<Void, Integer, Integer> {

	private Context context;
	private String copyDir;
	private String toDir;
	private OnCopyAssetsListener onCopyAssetsListener;

	public CopyAssetsToSDCard(Context context, String copyDir, String toDir, OnCopyAssetsListener onCopyAssetsListener) {
		this.context = context;
		this.copyDir = copyDir;
		this.toDir = toDir;
		this.onCopyAssetsListener = onCopyAssetsListener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return copy();
	}

	@Override
	protected void onPostExecute(Integer result) {
		onCopyAssetsListener.result(result);
	}

	private int copy() {
		int result = 0;
		if (null == copyDir) {
			copyDir = "";
		}
		if (null == toDir) {
			toDir = "";
		}
		AssetManager assetManager = context.getAssets();
		try {
			String[] children = assetManager.list(copyDir);
			if (null == children || children.length <= 0) {
				result = 0;
			} else {
				// Result codes: 0 for an empty or missing folder, -1 when listing fails, otherwise
				// the code of the last entry copied, 1 or -2. An earlier failure is overwritten by
				// a later success.
				result = -2;
				for (String item : children) {
					String todir = "";
					String fdir = "";
					// An empty copyDir means the assets root, so the item name alone is the asset
					// path.
					if (TextUtils.isEmpty(copyDir)) {
						fdir = item;
					} else {
						fdir = copyDir + "/" + item;
					}
					// Without toDir, files go to a directory named after the source folder.
					if (TextUtils.isEmpty(toDir)) {
						todir = copyDir;
					} else {
						todir = toDir;
					}
					result = copyAssetFileToSdcard(context, fdir, todir);
				}
			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * 给定一个文件路径，拷贝到指定目录中
	 * 
	 * @param context
	 * @param assetDir
	 * @return
	 */
	private int copyAssetFileToSdcard(Context context, String assetDir, String todir) {
		int result = 1;
		InputStream assetFileInputStream = null;
		BufferedOutputStream bos = null;
		try {
			// An entry that is itself a folder cannot be opened as a file, so it ends in -2.
			assetFileInputStream = context.getAssets().open(assetDir);
			// Only the last path segment names the output file; "fonts/a.ttf" is written as
			// "a.ttf".
			if (assetDir.contains("/")) {
				assetDir = assetDir.substring(assetDir.lastIndexOf("/") + 1);
			}
			File directory = FileUtils.createDirectory(context, todir);
			// If the directory cannot be created nothing is written, but the result stays 1.
			if (directory != null && directory.exists()) {
				File file = new File(directory, assetDir);
				if (file != null) {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					writeData(assetFileInputStream, bos);
				}
			}
		} catch (Exception e) {
			result = -2;
		} finally {
			try {
				if (null != assetFileInputStream) {
					assetFileInputStream.close();
				}
			} catch (IOException e) {
			}

			try {
				if (null != bos) {
					bos.close();
				}
			} catch (IOException e) {
			}
		}

		return result;
	}

	private void writeData(InputStream assetFileInputStream, OutputStream bos) throws Exception {
		byte[] buffer = new byte[4096];
		int i = -1;
		while ((i = assetFileInputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, i);
		}
		bos.flush();
	}

	/**
	 * Receives the status code from copy on the main thread.
	 */
	public interface OnCopyAssetsListener {
		void result(int result);
	}

}
