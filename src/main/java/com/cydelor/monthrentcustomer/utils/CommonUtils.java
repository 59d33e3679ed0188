/*
 * Gathers static helpers: toasts, activity starts, regex checks, keyboard hiding, a private
 * preference store that also holds the logged-in user, the exit dialog, and unit and screen sizes.
 * saveUserInfo writes the user's fields and getUserInfo reads them back, and isLogin depends only
 * on a non-empty saved uid. The filter builders all start from getFiltrate's ids, then rewrite ids
 * or price bounds from the digit runs in each title.
 */
package com.cydelor.monthrentcustomer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
import com.cydelor.monthrentcustomer.bean.LoginDataBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 公共工具 */
public class CommonUtils {

	/**
	 * 显示提示
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 跳转界面, 不关闭当前界面
	 */
	public static void changeActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	/**
	 * 跳转界面, 带一个字符串参数
	 */
	public static void changeActivity(Context context, Class<?> cls, String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	/**
	 * 验证输入
	 * 
	 * @param input
	 *            输入内容
	 * @param regex
	 *            正则表达式
	 * @return true, 符合
	 */
	public static boolean validInput(String input, String regex) {
		// Pattern.matches requires the whole input to match, not just a part of it, and a null
		// input throws instead of returning false.
		return Pattern.matches(regex, input);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hiddenKeyBoard(Activity activity) {
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		// Every preference helper uses this one private file, so clearSharedPreferences also
		// erases the saved login.
		return context.getSharedPreferences(context.getString(R.string.SharedPreferences_name), Context.MODE_PRIVATE);
	}

	/**
	 * 读取配置, 没有时返回""
	 */
	public static String getSharedPreferences(Context context, String key) {
		// A missing key yields "" and never null, which is why callers test the result with
		// TextUtils.isEmpty.
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 保存配置
	 */
	public static void saveSharedPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 清空配置
	 */
	public static void clearSharedPreferences(Context context) {
		getPreferences(context).edit().clear().commit();
	}

	/**
	 * 保存登录用户信息
	 */
	public static void saveUserInfo(Context context, LoginDataBean bean) {
		// All six fields go through one editor and one commit. A null field is treated like a
		// removal, so it later reads back as "".
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(context.getString(R.string.uid), bean.getId());
		editor.putString(context.getString(R.string.username), bean.getName());
		editor.putString(context.getString(R.string.mobile), bean.getMobile());
		editor.putString(context.getString(R.string.identity), bean.getIdentify());
		editor.putString(context.getString(R.string.isget), bean.getIsget());
		editor.putString(context.getString(R.string.allowance), bean.getAllowance());
		editor.commit();
	}

	/**
	 * 读取登录用户信息
	 */
	public static LoginDataBean getUserInfo(Context context) {
		// A fresh bean is built on each call. When nobody is logged in, every field comes back as
		// "".
		LoginDataBean bean = new LoginDataBean();
		bean.setId(getSharedPreferences(context, context.getString(R.string.uid)));
		bean.setName(getSharedPreferences(context, context.getString(R.string.username)));
		bean.setMobile(getSharedPreferences(context, context.getString(R.string.mobile)));
		bean.setIdentify(getSharedPreferences(context, context.getString(R.string.identity)));
		bean.setIsget(getSharedPreferences(context, context.getString(R.string.isget)));
		bean.setAllowance(getSharedPreferences(context, context.getString(R.string.allowance)));
		return bean;
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getSharedPreferences(context, context.getString(R.string.uid)));
	}

	/**
	 * 退出系统: 确认后关闭所有界面
	 */
	public static void exitSystem(Context context) {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.prompt))
				.setMessage(context.getString(R.string.exit_system))
				.setPositiveButton(context.getString(R.string.exit), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only activities that called pushComponent are finished; any others stay
						// open.
						ComponentsManager.getComponentManager().popAllComponent();
					}
				}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean sdcardIsAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 打印日志
	 */
	public static void printLog(String className, String methodName, String msg) {
		if (className != null && methodName != null && msg != null) {
			// Output goes to standard output, and the call prints nothing if any argument is null.
			System.out.println(String.format("%s:%s---->%s", className, methodName, msg));
		}
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 10dp at density 1.5
		// gives 15.5, which truncates to 15, and 3dp gives 4.5 + 0.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕尺寸
	 * 
	 * @return {宽, 高}
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 满屏宽图片的高度(宽:高 = 4:3)
	 */
	public static int getImageHeight() {
		// The result uses integer division: a width of 1080 gives 810, and 1081 also gives 810.
		return ConstantUtils.screenWidth * 3 / 4;
	}

	/**
	 * 去掉小数末尾的0, 如"1200.00"为"1200", "35.50"为"35.5"
	 */
	public static String getStringZero(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Only numbers whose dot comes after the first character are trimmed. "100" keeps its
		// zeros, and ".50" is left as is because its dot is at index 0.
		if (str.indexOf(".") > 0) {
			// Trailing zeros are removed first and the dangling dot second, so "1200.00" becomes
			// "1200." and then "1200".
			str = str.replaceAll("0+$", "");
			str = str.replaceAll("[.]$", "");
		}
		return str;
	}

	/**
	 * 筛选条件: 第一项(不限)id为"-1", 其余id为在数组中的序号
	 */
	public static List<HouseCommTypeDataBean> getFiltrate(Context context, String[] items) {
		List<HouseCommTypeDataBean> list = new ArrayList<HouseCommTypeDataBean>();
		for (int i = 0; i < items.length; i++) {
			HouseCommTypeDataBean bean = new HouseCommTypeDataBean();
			// For the items {"Any","A","B"}, the ids are "-1", "1" and "2". An empty array gives
			// an empty list.
			bean.setId(i == 0 ? "-1" : String.valueOf(i));
			bean.setTitle(items[i]);
			bean.setState(0);
			list.add(bean);
		}
		return list;
	}

	/**
	 * 附近: 第一项(不限)id为"-1", 其余id为距离(米), 如"500米"为"500"
	 */
	public static List<HouseCommTypeDataBean> getFiltrateNear(Context context) {
		List<HouseCommTypeDataBean> list = getFiltrate(context,
				context.getResources().getStringArray(R.array.near_array));
		// The loop starts at 1 so the first entry keeps "-1". Only the first digit run is used, so
		// "1.5km" gives "1", and a title with no digits keeps its index as the id.
		for (int i = 1; i < list.size(); i++) {
			List<String> numbers = getNumbers(list.get(i).getTitle());
			if (numbers.size() > 0) {
				list.get(i).setId(numbers.get(0));
			}
		}
		return list;
	}

	/**
	 * 租金: 第一项(不限)id为"-1"; 其余项的两个数为最低价和最高价, 只有一个数时第一档为最高价("1000元以下"), 其余为最低价("3000元以上")
	 */
	public static List<HouseCommTypeDataBean> getFiltrateMoney(Context context) {
		List<HouseCommTypeDataBean> list = getFiltrate(context,
				context.getResources().getStringArray(R.array.money_array));
		for (int i = 1; i < list.size(); i++) {
			HouseCommTypeDataBean bean = list.get(i);
			List<String> numbers = getNumbers(bean.getTitle());
			bean.setMin("");
			bean.setMax("");
			// A title like "1000-2000" sets min 1000 and max 2000, and any further numbers are
			// ignored. A title without digits leaves both bounds as "".
			if (numbers.size() >= 2) {
				bean.setMin(numbers.get(0));
				bean.setMax(numbers.get(1));
			} else if (numbers.size() == 1) {
				// With a single number, the entry at index 1 is treated as an upper bound only,
				// and every later entry as a lower bound only.
				if (i == 1) {
					bean.setMax(numbers.get(0));
				} else {
					bean.setMin(numbers.get(0));
				}
			}
		}
		return list;
	}

	/**
	 * 排序: id为序号, "0"为默认排序
	 */
	public static List<HouseCommTypeDataBean> getFiltrateSort(Context context) {
		List<HouseCommTypeDataBean> list = getFiltrate(context,
				context.getResources().getStringArray(R.array.sort_array));
		if (list.size() > 0) {
			// Unlike the other lists, the first sort entry gets "0" instead of "-1". The remaining
			// entries keep ids "1", "2" and so on.
			list.get(0).setId("0");
		}
		return list;
	}

	/**
	 * 装修: 第一项(不限)id为"-1", 其余id为序号
	 */
	public static List<HouseCommTypeDataBean> getFiltrateFitment(Context context) {
		return getFiltrate(context, context.getResources().getStringArray(R.array.fitment_array));
	}

	private static List<String> getNumbers(String str) {
		List<String> numbers = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			// Only unsigned digit runs are collected, so "3.5" yields "3" and "5". A null or empty
			// title gives an empty list.
			Matcher matcher = Pattern.compile("\\d+").matcher(str);
			while (matcher.find()) {
				numbers.add(matcher.group());
			}
		}
		return numbers;
	}

	/**
	 * 地图缩放级别对应的搜索半径(米): 12级为10000米, 每放大一级减半
	 */
	public static String getMapZoom(int zoom) {
		// The radius doubles for each level below 12 and halves for each level above it. Zoom 10
		// gives 40000 and zoom 14 gives 2500, while zoom 17 gives 312 because the cast truncates
		// 312.5.
		return String.valueOf((int) (10000 * Math.pow(2, 12 - zoom)));
	}

	/**
	 * 说明信息: icon 图标资源id, title 标题, desc 说明
	 */
	public static List<HashMap<String, String>> getDescInfo(Context context) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		int[] icons = { R.drawable.icon_house_detail_jiaozu, R.drawable.icon_house_detail_butie,
				R.drawable.icon_house_detail_quanfan };
		int[] titles = { R.string.jiaozu_1, R.string.butie_1, R.string.quanfan_1 };
		int[] descs = { R.string.jiaozu_desc, R.string.butie_desc, R.string.quanfan_desc };
		// The loop runs over icons.length, so the titles and descs arrays must have at least as
		// many entries in the same order.
		for (int i = 0; i < icons.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The icon is stored as the decimal text of its resource id, so a reader must parse it
			// back to an int before using it.
			map.put("icon", String.valueOf(icons[i]));
			map.put("title", context.getString(titles[i]));
			map.put("desc", context.getString(descs[i]));
			list.add(map);
		}
		return list;
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(Context context, String tel) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
}
