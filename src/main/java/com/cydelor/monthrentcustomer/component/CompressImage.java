/*
 * Shrinks a list of image files off the main thread and reports the paths of the resulting JPEG
 * copies. onPreExecute optionally shows a spinner. doInBackground then calls compress, which
 * decodes each file at a reduced sample size through compressImageSize and writes it to the
 * external cache directory. onPostExecute closes the spinner and hands the path list to the
 * listener.
 */
package com.cydelor.monthrentcustomer.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydelor.monthrentcustomer.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CompressImage extends AsyncTask<Void, Integer, List<String>>{
	
	private List<String> list;
	private Context context;
	/**
	 * Upper limit in pixels for each side of the decoded image.
	 */
	private int compressSize = 1000;
	private String imgFormat = "jpg";
	private CompressImageListener compressImageListener;
	private boolean isShow = false;
	private ProgressDialog dialog;
	
	public CompressImage(Context context, List<String> list, boolean isShow, CompressImageListener compressImageListener) {
		this.context = context;
		this.list = list;
		this.isShow = isShow;
		this.compressImageListener = compressImageListener;
	}
	
	/**
	 * 设置压缩尺寸
	 * @param size
	 */
	public void setSize(int size) {
		// Values of 400 or less are ignored and the previous limit stays.
		if (size > 400) {
			this.compressSize = size;
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (isShow) {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.loading));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		return compress();
	}
	
	@Override
	protected void onPostExecute(List<String> result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		compressImageListener.hanlder(result);
	}
	
	/**
	 * 开始压缩图片
	 * @return
	 */
	private List<String> compress() {
		// The listener gets null for a null or empty input list. Files that fail to decode are
		// skipped, so the result can be shorter than the input, and an exception ends the loop and
		// returns the paths written so far.
		List<String> result = null;
		try {
			if (null != list && list.size() > 0) {
				result = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					Bitmap bitmap = compressImageSize(list.get(i));
					if (bitmap != null) {
						String path = String.format("%s/%s.%s", context.getExternalCacheDir(), System.currentTimeMillis(), imgFormat);
						FileOutputStream out = new FileOutputStream(new File(path));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						result.add(path);
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	private Bitmap compressImageSize(String path) {
		Bitmap result = null;
		if (!TextUtils.isEmpty(path)) {
			BufferedInputStream inputStream = null;
			try {
				// Paths are URL-decoded first, so an entry like "a%20b.jpg" opens "a b.jpg".
				path = URLDecoder.decode(path, "UTF-8");
				inputStream = new BufferedInputStream(new FileInputStream(new File(path)));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions; the stream is reopened for the real
				// decode because this one has been consumed.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
				int scale = 0;
				// Finds the smallest power-of-two shift that brings both sides within
				// compressSize. A 4000x3000 image with limit 1000 needs scale 2 (1000x750), giving
				// inSampleSize 4.
				while ((options.outWidth >> scale) > compressSize || (options.outHeight >> scale) > compressSize) {
					scale += 1;
				}
				inputStream = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = 1 << scale; // 图片大小
				options.inJustDecodeBounds = false;
				result = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (Exception e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Receives the compressed paths on the main thread, or null in the cases described in
	 * compress.
	 */
	public interface CompressImageListener {
		void hanlder(List<String> list);
	}
}
