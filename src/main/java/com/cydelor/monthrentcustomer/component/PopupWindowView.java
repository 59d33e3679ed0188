/*
 * Shows a full-screen popup that offers camera capture or gallery selection, then turns the chosen
 * image into a file path for a FetchImageCallback. A click dismisses the popup and starts an
 * external activity through the host Activity. The host must therefore forward its
 * onActivityResult here, where request codes 1 to 3 tell the stages apart. With cropping on, a
 * camera or gallery result first goes to the system crop activity, which writes to mFile, and the
 * callback runs only after that third result.
 */
package com.cydelor.monthrentcustomer.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.utils.CommonUtils;

import java.io.File;
import java.net.URLDecoder;

public class PopupWindowView {
	private Context mContext;
	private View mView;
	private View layout;
	private LinearLayout linearLayout;
	private PopupWindow pop;
	private Button btnCamera, btnPhoto, btnCancel;
	/**
	 * Request codes that onActivityResult switches on, so the host Activity's own requests must
	 * use other codes.
	 */
	private static final int TAKE_CAMERA = 1;
	private static final int FETCH_PHOTO = 2;
	private static final int CROP_PHOTO = 3;
	public static final String UP = "up";

	private boolean mIsCrop = false;
	/**
	 * Used both as the crop aspect ratio and as the output size, so the default 200 by 200 yields
	 * a square 200x200 image.
	 */
	private int mCropWidth = 200;
	private int mCropHeight = 200;
	private String fileName = "temp.jpg";
	/**
	 * Set by takePicture before the camera starts, because the capture is written to this URI via
	 * EXTRA_OUTPUT and the TAKE_CAMERA branch reads it back from here.
	 */
	private Uri mUri = null;
	/**
	 * Crop output file: the external files directory joined with fileName when that directory
	 * exists; null when none is available, which makes cropImageUri refuse to start.
	 */
	private File mFile = null;

	private FetchImageCallback mCallBack = null;

	/**
	 * Receives a filesystem path: the cropped file's absolute path, or in the non-crop paths the
	 * path that getPhotoUrl extracts.
	 */
	public interface FetchImageCallback {
		public void handleResult(String mPhotoPath);
	}

	private Uri getPictureUri() {
		return mUri;
	}

	/**
	 * Nothing is built or shown when context or layout is null; otherwise the popup opens at once,
	 * anchored to layout. content must be an Activity, because later clicks cast it to start
	 * activities for results.
	 */
	public PopupWindowView(Context content, View layout, boolean isCrop,
			FetchImageCallback mCallBack) {
		this.mContext = content;
		this.layout = layout;
		this.mIsCrop = isCrop;
		this.mCallBack = mCallBack;
		if (content != null && layout != null) {
			mFile = content.getExternalFilesDir("");
			if (mFile != null && mFile.exists()) {
				mFile = new File(mFile, fileName);
			}
			initViews();
		}
	}

	/**
	 * fileName is read only by the constructor when it builds mFile, so a value set here does not
	 * change this instance's crop file.
	 */
	public void setFileName(String filename) {
		this.fileName = filename;
	}

	public void setCropWidthAndHeight(int width, int height) {
		this.mCropWidth = width;
		this.mCropHeight = height;
	}

	private void initViews() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.pop_camera,
				null);
		linearLayout = (LinearLayout) mView.findViewById(R.id.layoutCamera);
		btnCamera = (Button) mView.findViewById(R.id.btnCamera);
		btnPhoto = (Button) mView.findViewById(R.id.btnPhoto);
		btnCancel = (Button) mView.findViewById(R.id.btnCancel);
		// Tag 0 starts the camera and 1 the gallery; -1, used for the background and Cancel, only
		// dismisses.
		onClickButton(linearLayout, -1);
		onClickButton(btnCamera, 0);
		onClickButton(btnPhoto, 1);
		onClickButton(btnCancel, -1);
		showPopupWindow();
	}

	private void showPopupWindow() {
		pop = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	private void closePop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	private void onClickButton(View v, final int tag) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closePop();
				switch (tag) {
				case 0:
					takePicture();
					break;
				case 1:
					getPicture();
					break;
				default:
					break;
				}
			}
		});
	}

	private void takePicture() {
		if (!isExitsSdcard()) {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_LONG).show();
		} else {
			// The photo goes to a JPEG named after the current time in milliseconds, inside the
			// cache directory that createDirectory returns for an empty name.
			mUri = Uri.fromFile(new File(createDirectory(mContext, ""),
					System.currentTimeMillis() + ".jpg"));
			((Activity) mContext).startActivityForResult(new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, mUri), TAKE_CAMERA);
		}
	}

	private void getPicture() {
		Intent mIntent = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mIntent = new Intent(Intent.ACTION_GET_CONTENT);
			mIntent.setType("image/*");
		} else {
			mIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		((Activity) mContext).startActivityForResult(mIntent, FETCH_PHOTO);
	}

	private void cropImageUri(Uri uri) {
		if (mFile == null) {
			CommonUtils.showToast(mContext, "启动相机异常");
			return;
		}
		Intent mIntent = new Intent("com.android.camera.action.CROP");
		mIntent.setDataAndType(uri, "image/*");
		mIntent.putExtra("crop", "true");
		mIntent.putExtra("aspectX", mCropWidth);
		mIntent.putExtra("aspectY", mCropHeight);
		mIntent.putExtra("outputX", mCropWidth);
		mIntent.putExtra("outputY", mCropHeight);
		mIntent.putExtra("scale", true);
		mIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		mIntent.putExtra("noFaceDetection", true);
		// With return-data false the bitmap does not come back in the result Intent; it is written
		// to mFile, whose path the CROP_PHOTO branch delivers.
		mIntent.putExtra("return-data", false);
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));		
		((Activity) mContext).startActivityForResult(mIntent, CROP_PHOTO);
	}

	/**
	 * Must be called from the host Activity's onActivityResult with its arguments unchanged, or no
	 * callback ever fires.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored without calling the callback.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case TAKE_CAMERA:
				// The camera's result Intent is not read; the URI stored by takePicture is used,
				// since EXTRA_OUTPUT was supplied.
				Uri mPictureUri = getPictureUri();
				if (mPictureUri != null) {
					if (mIsCrop) {
						cropImageUri(mPictureUri);
					} else {
						mCallBack.handleResult(getPhotoUrl(mPictureUri));
					}
				} else {
					CommonUtils.showToast(mContext, "照片获取失败!");
				}
				break;
			case FETCH_PHOTO:
				if (data != null) {
					Uri mPictureUri2 = data.getData();
					// The crop activity gets the resolved file URI, while the non-crop branch
					// passes the raw URI because getPhotoUrl resolves it itself.
					if (getSystemUri(mPictureUri2) != null) {
						if (mIsCrop) {
							cropImageUri(getSystemUri(mPictureUri2));
						} else {
							mCallBack.handleResult(getPhotoUrl(mPictureUri2));
						}
					} else {
						CommonUtils.showToast(mContext, "照片获取失败!");
					}
				}
				break;
			case CROP_PHOTO:
				mCallBack.handleResult(mFile.getAbsolutePath());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取图片路径
	 * 
	 * @param uri
	 *            图片的原始Uri
	 * @return 图片的路径
	 */
	private String getPhotoUrl(Uri uri) {
		String url = null;
		if (uri != null) {
			Uri mPictureUri = getSystemUri(uri);
			if (mPictureUri != null) {
				url = mPictureUri.toString();
				if (url.startsWith("file:///")) {
					url = url.substring(url.indexOf("file:///") + 7,
							url.length());
				} else if (url.startsWith("content://")) {
					url = url.substring(url.indexOf("content://") + 9,
							url.length());
				}
			}
		}
		return url;
	}

	/**
	 * 获取图片文件的Uri
	 * 
	 * @param uri
	 *            图片的原始Uri
	 * @return 图片文件的Uri
	 */
	private Uri getSystemUri(Uri uri) {
		Uri mResultUri = null;
		String path = null;
		if (uri == null) {
			return null;
		}
		Cursor mCursor = null;
		String[] mCursorProject = null;
		try {
			String filePath = uri.toString();
			if (filePath != null && filePath.contains("file:///")) {
				path = filePath.substring(filePath.indexOf("file:///") + 7,
						filePath.length());
			} else if (filePath != null && filePath.startsWith("content://")) {
				// When the decoded URI has an id after its second colon, the path is the DATA
				// column of the external image row with that _ID; an empty cursor leaves path
				// null.
				if (getUriId(filePath) != null) {
					String filePathColumn = MediaStore.Images.Media.DATA;
					mCursorProject = new String[] { filePathColumn };
					String selection = MediaStore.Images.Media._ID + "=?";
					mCursor = mContext.getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							mCursorProject, selection, getUriId(filePath), null);
					if (mCursor != null) {
						if (mCursor.moveToFirst()) {
							int columnIndex = mCursor
									.getColumnIndexOrThrow(filePathColumn);
							path = mCursor.getString(columnIndex);
						}
					}
				} else {
					// Without such an id the content URI itself is queried for DATA through the
					// Activity's managed cursor; a null cursor or missing column throws into the
					// catch.
					mCursorProject = new String[] { MediaStore.Images.Media.DATA };
					mCursor = ((Activity) mContext).managedQuery(uri,
							mCursorProject, null, null, null);
					int column_index = mCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					mCursor.moveToFirst();
					path = mCursor.getString(column_index);
				}
			} else {
				mCursorProject = new String[] { MediaStore.Images.Media.DATA };
				mCursor = ((Activity) mContext).managedQuery(uri,
						mCursorProject, null, null, null);
				int column_index = mCursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				mCursor.moveToFirst();
				path = mCursor.getString(column_index);
			}
			if (!TextUtils.isEmpty(path)) {
				File mFile = new File(path);
				mResultUri = Uri.fromFile(mFile);
			}
		} catch (Exception e) {
			mResultUri = null;
		}
		return mResultUri;
	}

	/**
	 * 获取Uri的Id
	 * 
	 * @param mUri
	 * @return
	 */
	private String[] getUriId(String mUri) {
		if (TextUtils.isEmpty(mUri) || !mUri.startsWith("content://")) {
			return null;
		}
		String[] mStr = null;
		String[] mResult = null;
		try {
			mUri = URLDecoder.decode(mUri, "utf-8");
			mStr = mUri.split(":");
			if (mStr != null && mStr.length > 2) {
				mResult = new String[] { mStr[2] };
			}
		} catch (Exception e) {
		}
		return mResult;
	}

	private boolean isExitsSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * describe:创建目录
	 * 
	 * @param mContext
	 * @param path
	 *            传入目录名称
	 * @return
	 */
	private File createDirectory(Context mContext, String path) {
		File mFile = null;
		try {
			// A name without a leading slash gets one, so "photos" becomes "/photos" appended to
			// the cache directory; an empty or null name means the cache directory itself.
			if (!TextUtils.isEmpty(path)) {
				if (!path.startsWith("/")) {
					path = String.format("/%s", path);
				}
			} else {
				path = "";
			}
			if (CommonUtils.sdcardIsAvaiable()) {
				mFile = new File(String.format("%s%s",
						mContext.getExternalCacheDir(), path));
			} else {
				mFile = new File(String.format("%s%s", mContext.getCacheDir(),
						path));
			}
			// Creates the directory chain when absent; on an exception the method still returns
			// mFile as it stood, possibly null.
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
		} catch (Exception e) {
		}
		return mFile;
	}

}
