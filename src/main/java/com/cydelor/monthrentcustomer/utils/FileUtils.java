/*
 * Resolves a name under the app's external cache directory when CommonUtils reports the SD card
 * available, and under the internal cache otherwise. createDirectory also creates the directory,
 * while isExists only checks for it.
 */
package com.cydelor.monthrentcustomer.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/** 文件读写工具 */
public class FileUtils {
	private final static String TAG = "com.cydelor.monthrentboss.utils.FileUtils";

	/**
	 * 创建文件夹, 返回该文件夹
	 * 
	 * @param context
	 *            上下文
	 * @param path
	 *            文件夹名称
	 * @return 根据路径创建的文件夹
	 */
	public static File createDirectory(Context context, String path) {
		File directory = null;
		try {
			if (!TextUtils.isEmpty(path)) {
				// Adds a leading slash, so "img" becomes "/img" and is joined onto the cache path.
				// A null or empty name yields the cache root itself.
				if (!path.startsWith("/")) {
					path = String.format("/%s", path);
				}
			} else {
				path = "";
			}
			if (CommonUtils.sdcardIsAvaiable()) {
				directory = new File(String.format("%s%s",
						context.getExternalCacheDir(), path));
			} else {
				directory = new File(String.format("%s%s",
						context.getCacheDir(), path));
			}
			if (!directory.exists()) {
				// The mkdirs result is ignored, so the returned File may not exist. The method
				// returns null only if an exception occurs before the File is built.
				directory.mkdirs();
			}
		} catch (Exception e) {
			CommonUtils.printLog(TAG, "createDirectory", e.getMessage());
		}

		return directory;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param context
	 *            上下文
	 * @param path
	 *            目录文件夹
	 * @return true, 存在; false, 不存在
	 */
	public static boolean isExists(Context context, String path) {
		boolean isExists = false;
		try {
			if (!TextUtils.isEmpty(path)) {
				// Normalised the same way as in createDirectory, so both methods resolve a name to
				// the same path.
				if (!path.startsWith("/")) {
					path = String.format("/%s", path);
				}
			} else {
				path = "";
			}

			File directory = null;
			if (CommonUtils.sdcardIsAvaiable()) {
				directory = new File(String.format("%s%s",
						context.getExternalCacheDir(), path));
			} else {
				directory = new File(String.format("%s%s",
						context.getCacheDir(), path));
			}
			if (directory.exists()) {
				isExists = true;
			}
		} catch (Exception e) {
			CommonUtils.printLog(TAG, "isExists", e.getMessage());
		}

		return isExists;
	}

}
