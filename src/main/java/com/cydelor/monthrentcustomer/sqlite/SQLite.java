/*
 * Keeps one SQLite file, xg_app.db, in a "db" folder under the app cache directory: the external
 * cache when storage is mounted, otherwise the internal one. Every public method opens its own
 * handle through openOrCreateDatabase, runs a query or statement, and closes the cursor and then
 * the database in finally, so no connection is shared between calls. Region data comes from
 * xg_citys and xg_area, house attributes from xg_attr and xg_tag, and a per-user favourites list
 * lives in xg_collection. Only xg_collection is created here, by initDatabase or createTabCollect;
 * the other tables are read and changed as they already stand in the file. Most methods swallow
 * exceptions and return their empty default, or whatever rows they had read before the failure.
 */
package com.cydelor.monthrentcustomer.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.CityDataBean;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
import com.cydelor.monthrentcustomer.bean.HouseTagAttrBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.bean.UpdateDataDataAreaBean;
import com.cydelor.monthrentcustomer.bean.UpdateDataDataCityBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLite {
	
	/**
	 * Used as the first field of every printLog line.
	 */
	private static final String TAG = "com.cydelor.monthrentboss.sqlite.SQLite";
	
	/**
	 * Every method passes DB_NAME and DIR to openOrCreateDatabase, so all of them read and write
	 * the same file.
	 */
	public static final String DB_NAME = "xg_app.db";
	public static final String DIR = "db";
	
	/**
	 * 数据初化设置
	 * @param context
	 */
	public static boolean initDatabase(Context context) {
		// 创建数据库
		SQLiteDatabase database = null;
		// Stays false unless the file opened and createTable committed; an exception while opening
		// is logged and also leaves false.
		boolean flag = false;
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				flag = createTable(database);
			}
		} catch (Exception e) {
			printLog(TAG, "initDatabase", e.getMessage());
		} finally {
			// The handle is closed even on success, because no method keeps a database open
			// between calls.
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return flag;
	}
	
	/**
	 * 创建数据库
	 * @param context
	 * @param name
	 * @param dir
	 * @return
	 */
	private static SQLiteDatabase openOrCreateDatabase(Context context, String name, String dir) {
		// Returns null when the directory could not be made or opening threw; every caller checks
		// for null and isOpen before use.
		SQLiteDatabase database = null;
		try {
			// 打开数据库需要两个参数：File和CursorFactory
			File directory = createDirectory(context, dir);
			// createDirectory ignores the result of mkdirs, so existence and type are checked
			// again here before a file is opened in it.
			if (directory != null && directory.exists() && directory.isDirectory()) {
				//获得File对象
				File file = new File(directory, name);
				if (file != null) {
					// A null factory gives the default cursors.
					database = SQLiteDatabase.openOrCreateDatabase(file, null);
				}
			}
		} catch (Exception e) {
			printLog(TAG, "openOrCreateDatabase", e.getMessage());
		}
		return database;
	}
	
	
	/**
	 * 创建文件夹
	 * @param context
	 * @param dir 缓存目录下的子目录名
	 * @return
	 */
	public static File createDirectory(Context context, String dir) {
		File directory = null;
		try {
			// SD卡可用时放外部缓存目录
			if (sdcardIsAvaiable()) {
				// getExternalCacheDir can return null. A null parent then makes the File below
				// resolve from the root.
				directory = context.getExternalCacheDir();
			} else {
				// 在data/data/下创建
				directory = context.getCacheDir();
			}
			// A child starting with "/" is still resolved under the parent, so a cache dir
			// /x/cache with dir "db" gives /x/cache/db; an empty dir keeps the cache dir itself.
			if (!TextUtils.isEmpty(dir)) {
				directory = new File(directory,  "/"+dir);
				
			}
			// The mkdirs result is not checked, so a failed create still returns the path and the
			// caller has to test it.
			if (directory != null && !directory.exists()) {
				directory.mkdirs();
			}
		} catch (Exception e) {
			printLog(TAG, "createDirectory", e.getMessage());
		}
		return directory;
	}
	
	/**
	 * Only MEDIA_MOUNTED counts; any other state, such as read-only or removed, sends
	 * createDirectory to the internal cache.
	 */
	private static boolean sdcardIsAvaiable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 创建表
	 * @param database
	 */
	private static boolean createTable(SQLiteDatabase database) {
		// Runs the CREATE inside a transaction; endTransaction in finally commits only when
		// setTransactionSuccessful was reached, otherwise it rolls back.
		boolean flag = false;
		
		//执行数据库操作
        database.beginTransaction();
        try {
        	// 创建表
        	// 收藏
        	flag = true;
        	// flag is set before execSQL, and the catch resets it to false, so true means the
        	// statement ran and the transaction was marked successful. The column list must stay
        	// the same as the one in createTabCollect, since collection inserts by position.
        	database.execSQL("create table if not exists xg_collection(id varchar(10), buildname varchar(50), floor varchar(50), city varchar(20), business varchar(20), money varchar(10), area varchar(5), room varchar(5), renttype varcahr(5), sex varcahr(5), img varchar(200), user varchar(11))");
            database.setTransactionSuccessful();
        } catch (Exception e) {
        	printLog(TAG, "createTable", e.getMessage());
        	flag = false;
        } finally {
        	if (database != null) {
                database.endTransaction();
            }
		}
        
        return flag;
	}
	
	/**
	 * Writes to standard output, not the Android log, and silently drops the line when any part is
	 * null, for example an exception whose getMessage is null.
	 */
	private static void printLog(String className, String methodName, String msg) {
		if (className != null && methodName != null && msg != null) {
			System.out.println(String.format("%s:%s---->%s", className, methodName, msg));
		}
	}
	
	/**
	 * 获取省份
	 * @param context
	 * @return
	 */
	public static List<CityDataBean> getProvinceList(Context context) {
		// Returns rows of xg_citys with levelType "1", copying six columns; lat and lng are not
		// read here, unlike the city and area lists.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<CityDataBean> list = new ArrayList<CityDataBean>();
		if (context == null) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_citys where levelType=?", new String[]{"1"});
				if (cursor != null) {
					// moveToNext is false at once on an empty result, which gives an empty list
					// rather than null.
					while (cursor.moveToNext()) {
						CityDataBean bean = new CityDataBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("id")));
						bean.setName(cursor.getString(cursor.getColumnIndex("name")));
						bean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
						bean.setLevelType(cursor.getString(cursor.getColumnIndex("levelType")));
						bean.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
						bean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed before its database; the order is the same in every query
			// method below.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取城市
	 * @param context
	 * @param isZoon 为false时跳过status为0的城市
	 * @return
	 */
	public static List<CityDataBean> getCityList(Context context, boolean isZoon) {
		// Returns rows with levelType "2" along with lat and lng. With isZoon true every row is
		// kept; with false, rows whose status is exactly "0" are skipped. Example: statuses "1",
		// "0" and NULL keep rows one and three, because a NULL status is not equal to "0".
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<CityDataBean> list = new ArrayList<CityDataBean>();
		if (context == null) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_citys where levelType=?", new String[]{"2"});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (!isZoon) {
							if ("0".equals(cursor.getString(cursor.getColumnIndex("status")))) {
								continue;
							}
						}
						CityDataBean bean = new CityDataBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("id")));
						bean.setName(cursor.getString(cursor.getColumnIndex("name")));
						bean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
						bean.setLevelType(cursor.getString(cursor.getColumnIndex("levelType")));
						bean.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
						bean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
						bean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
						bean.setLng(cursor.getString(cursor.getColumnIndex("lng")));
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据城市id获取城市name
	 * @param context
	 * @param id
	 * @return
	 */
	public static String getCityName(Context context, String id) {
		// Looks the name up by id in xg_citys; the loop leaves the name of the last matching row,
		// and an empty string is returned for no match, bad arguments or any exception.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String cityName = "";
		if (context == null || TextUtils.isEmpty(id)) {
			return cityName;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT name FROM xg_citys where id=?", new String[]{id});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						cityName = cursor.getString(cursor.getColumnIndex("name"));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return cityName;
	}
	
	/**
	 * Same lookup as getCityName, but against xg_area, returning the name for an area id or an
	 * empty string.
	 */
	public static String getBusinessName(Context context, String id) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String businessName = "";
		if (context == null || TextUtils.isEmpty(id)) {
			return businessName;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT name FROM xg_area where id=?", new String[]{id});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						businessName = cursor.getString(cursor.getColumnIndex("name"));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return businessName;
	}
	
	/**
	 * 获取区县
	 * @param context
	 * @param pid
	 * @return
	 */
	public static List<CityDataBean> getAreaList(Context context, String pid, boolean isLimit) {
		// Lists xg_citys rows whose pid equals the given id, so passing a city id gives its
		// districts. With isLimit, a first entry named by R.string.no_limit with id "-1" and no
		// other fields is added before the rows.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<CityDataBean> list = new ArrayList<CityDataBean>();
		if (context == null || TextUtils.isEmpty(pid)) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_citys where pid=?", new String[]{pid});
				if (cursor != null) {
					// The placeholder is only added once the query has returned a cursor, so a
					// database that fails to open gives an empty list even when isLimit is true.
					if (isLimit) {
						CityDataBean bean = new CityDataBean();
						bean.setName(context.getString(R.string.no_limit));
						bean.setId("-1");
						list.add(bean);
					}
					while (cursor.moveToNext()) {
						CityDataBean bean = new CityDataBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("id")));
						bean.setName(cursor.getString(cursor.getColumnIndex("name")));
						bean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
						bean.setLevelType(cursor.getString(cursor.getColumnIndex("levelType")));
						bean.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
						bean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
						bean.setLat(cursor.getString(cursor.getColumnIndex("lat")));
						bean.setLng(cursor.getString(cursor.getColumnIndex("lng")));
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 判断开通城市是否是我们开通的
	 * @param context
	 * @param cityName
	 * @return
	 */
	public static boolean getLocalCity(Context context, String cityName) {
		// True when at least one xg_citys row has exactly this name; status and levelType are not
		// considered, so a district name also matches.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		if (context == null || TextUtils.isEmpty(cityName)) {
			return false;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_citys where name=?", new String[]{cityName});
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// Returning from inside try still runs the finally block, so the cursor
						// and database are closed on this path too.
						return true;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return false;
	}
	
	
	/**
	 * 获取经纬度
	 * @param context
	 * @param id
	 * @return
	 */
	public static String[] getCityLatLng(Context context, String id) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		// Index 0 holds lat and index 1 holds lng. Both stay null when there is no context, no id,
		// or no match.
		String[] latLng = new String[2];
		if (context == null || TextUtils.isEmpty(id)) {
			return latLng;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_citys where id=?", new String[]{id});
				if (cursor != null) {
					// With several rows for one id, the pair from the last row wins.
					while (cursor.moveToNext()) {
						latLng[0] = cursor.getString(cursor.getColumnIndex("lat"));
						latLng[1] = cursor.getString(cursor.getColumnIndex("lng"));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return latLng;
	}
	
	/**
	 * 获取商圈
	 * @param context
	 * @param areaID
	 * @return
	 */
	public static List<CityDataBean> getBusinessList(Context context, String areaID, boolean isLimit) {
		// Lists xg_area rows whose districtID equals areaID, filling only id and name. The "-1"
		// placeholder is added before the argument check, so with isLimit an empty areaID still
		// returns a one-item list.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<CityDataBean> list = new ArrayList<CityDataBean>();
		if (isLimit) {
			CityDataBean bean = new CityDataBean();
			bean.setName(context.getString(R.string.no_limit));
			bean.setId("-1");
			list.add(bean);
		}
		if (context == null || TextUtils.isEmpty(areaID)) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_area where districtID=?", new String[]{areaID});
				if (cursor != null) {
					
					while (cursor.moveToNext()) {
						CityDataBean bean = new CityDataBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("id")));
						bean.setName(cursor.getString(cursor.getColumnIndex("name")));
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据类型获取类型属性
	 * @param context
	 * @param typeID
	 * @return
	 */
	public static List<HouseCommTypeDataBean> getHouseType(Context context, String typeID, boolean isLimit) {
		// Returns xg_attr rows for one tagID as selectable items, optionally preceded by the "-1"
		// no_limit entry, which is added before the argument check as in getBusinessList.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<HouseCommTypeDataBean> list = new ArrayList<HouseCommTypeDataBean>();
		if (isLimit) {
			HouseCommTypeDataBean bean = new HouseCommTypeDataBean();
			bean.setTitle(context.getString(R.string.no_limit));
			bean.setId("-1");
			list.add(bean);
		}
		if (context == null || TextUtils.isEmpty(typeID)) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_attr where tagID=?", new String[]{typeID});
				if (cursor != null) {
					
					while (cursor.moveToNext()) {
						HouseCommTypeDataBean bean = new HouseCommTypeDataBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("id")));
						bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						bean.setTagID(cursor.getString(cursor.getColumnIndex("tagID")));
						// Every row is marked "1" regardless of what the table holds; only the
						// placeholder is left without a checked value.
						bean.setIsChecked("1");
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取户型
	 * @param context
	 * @return
	 */
	public static List<HouseCommTypeDataBean> getHouseType(Context context) {
		// Returns every xg_attr row with no tag filter and no placeholder, each again marked
		// checked "1".
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<HouseCommTypeDataBean> list = new ArrayList<HouseCommTypeDataBean>();
		if (context == null) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_attr", null);
				if (cursor != null) {
					
					while (cursor.moveToNext()) {
						HouseCommTypeDataBean bean = new HouseCommTypeDataBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("id")));
						bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						bean.setTagID(cursor.getString(cursor.getColumnIndex("tagID")));
						bean.setIsChecked("1");
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据tagID获取户型
	 * @param context
	 * @param typeID 根据tagID获取
	 * @return
	 */
	public static List<HouseTagAttrBean> getHouseTypeCategory(Context context, String typeID) {
		// Reads the same xg_attr rows as the filtered getHouseType but into HouseTagAttrBean; the
		// id column becomes attrID and the title column is stored in the isselected field.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<HouseTagAttrBean> list = new ArrayList<HouseTagAttrBean>();
		if (context == null || TextUtils.isEmpty(typeID)) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_attr where tagID=?", new String[]{typeID});
				if (cursor != null) {
					
					while (cursor.moveToNext()) {
						HouseTagAttrBean bean = new HouseTagAttrBean();
						bean.setAttrID(cursor.getString(cursor.getColumnIndex("id")));
						bean.setTagID(cursor.getString(cursor.getColumnIndex("tagID")));
						bean.setIsselected(cursor.getString(cursor.getColumnIndex("title")));
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	
	/**
	 * 根据房屋类型attrid获取类型名称
	 * @param context
	 * @param attrID
	 * @return
	 */
	public static String getHouseType(Context context, String attrID) {
		// Looks up one xg_attr title by id; the last match wins, and an empty string comes back
		// for no match or an error.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String houseType = "";
		if (context == null || TextUtils.isEmpty(attrID)) {
			return houseType;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT title FROM xg_attr where id=?", new String[]{attrID});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						houseType = cursor.getString(cursor.getColumnIndex("title"));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return houseType;
	}
	
	/**
	 * 更新本地城市和商圈数据
	 * @param context
	 * @param list 城市数据
	 * @param list2 商圈数据
	 */
	public static void updateData(Context context, List<UpdateDataDataCityBean> list, List<UpdateDataDataAreaBean> list2) {
		// Upserts server data row by row through one open handle: items with an empty id are
		// skipped, an existing id is updated and a new id is inserted. There is no transaction, so
		// each statement takes effect alone and an exception stops the rest while keeping what was
		// already written.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		if (context == null) {
			return;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				// 区县
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (!TextUtils.isEmpty(list.get(i).getId())) {
							cursor = database.rawQuery("SELECT id FROM xg_citys WHERE id=?", new String[]{list.get(i).getId()});
							if (cursor != null) {
								// isHaveID records whether any row matched. An existing xg_citys
								// row only has its status changed: an item with id "500100" and
								// status "0" that is already stored keeps its name, pid and
								// coordinates and gets status "0".
								boolean isHaveID = false;
								while (cursor.moveToNext()) {
									isHaveID = true;
									if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("id")))) {
										database.execSQL("UPDATE xg_citys SET status=? WHERE id=?", new String[]{list.get(i).getStatus(), list.get(i).getId()});
									} else {
										// The insert is positional, so the values must follow the
										// table's column order: id, name, pid, shortName,
										// levelType, cityCode, postcode, mergerName, lng, lat,
										// pinyin, status. Note that lng comes before lat.
										database.execSQL("INSERT INTO xg_citys VALUES(?,?,?,?,?,?,?,?,?,?,?,?)", 
												new String[]{list.get(i).getId(), list.get(i).getName(), list.get(i).getPid(), list.get(i).getShortName(), 
												list.get(i).getLevelType(), list.get(i).getCityCode(), list.get(i).getPostcode(), list.get(i).getMergerName(), 
												list.get(i).getLng(), list.get(i).getLat(), list.get(i).getPinyin(), list.get(i).getStatus()});
									}
								}
								if (!isHaveID) {
									database.execSQL("INSERT INTO xg_citys VALUES(?,?,?,?,?,?,?,?,?,?,?,?)", 
											new String[]{list.get(i).getId(), list.get(i).getName(), list.get(i).getPid(), list.get(i).getShortName(), 
											list.get(i).getLevelType(), list.get(i).getCityCode(), list.get(i).getPostcode(), list.get(i).getMergerName(), 
											list.get(i).getLng(), list.get(i).getLat(), list.get(i).getPinyin(), list.get(i).getStatus()});
								}
								// The cursor variable is reused for each item, so each one is
								// closed here; the finally block only covers the last.
								cursor.close();
							}
						}
					}
				}
				
				// 商圈
				if (list2 != null && list2.size() > 0) {
					// For xg_area an existing row has all five data fields overwritten, and a new
					// one is inserted positionally as id, name, districtID, status, addtime,
					// edittime.
					for (int i = 0; i < list2.size(); i++) {
						if (!TextUtils.isEmpty(list2.get(i).getId())) {
							cursor = database.rawQuery("SELECT id FROM xg_area WHERE id=?", new String[]{list2.get(i).getId()});
							if (cursor != null) {
								boolean isHaveID = false;
								while (cursor.moveToNext()) {
									isHaveID = true;
									if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("id")))) {
										database.execSQL("UPDATE xg_area SET name=?,districtID=?,status=?,addtime=?,edittime=? WHERE id=?", new String[]{list2.get(i).getName(), list2.get(i).getDistrictID(), list2.get(i).getStatus(), list2.get(i).getAddtime(), list2.get(i).getEdittime(), list2.get(i).getId()});
									} else {
										database.execSQL("INSERT INTO xg_area VALUES(?,?,?,?,?,?)", new String[]{list2.get(i).getId(), list2.get(i).getName(), list2.get(i).getDistrictID(), list2.get(i).getStatus(), list2.get(i).getAddtime(), list2.get(i).getEdittime()});
									}
								}
								if (!isHaveID) {
									database.execSQL("INSERT INTO xg_area VALUES(?,?,?,?,?,?)", new String[]{list2.get(i).getId(), list2.get(i).getName(), list2.get(i).getDistrictID(), list2.get(i).getStatus(), list2.get(i).getAddtime(), list2.get(i).getEdittime()});
								}
								cursor.close();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The exception is logged, but any rows already updated or inserted stay in the file.
			printLog(TAG, "updateData", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return;
	}
	
	/**
	 * 根据城市名称查询城市id
	 * @param context
	 * @param cityName
	 * @return
	 */
	public static String getCityIdFromCityName(Context context, String cityName) {
		// Looks up an id by exact city name; when several xg_citys rows share the name, the id of
		// the last one read is returned.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String cityId = "";
		if (context == null || TextUtils.isEmpty(cityName)) {
			return cityId;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT id FROM xg_citys where name=?", new String[]{cityName});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						cityId = cursor.getString(cursor.getColumnIndex("id"));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return cityId;
	}
	
	
	/**
	 * 收藏
	 * @param context
	 * @param map
	 * @return
	 */
	public static boolean collection(Context context, HashMap<String, String> map) {
		// Inserts one favourite, mapping the map keys by name to the twelve columns in the order
		// of the CREATE statement. The table has no key or unique constraint, so saving the same
		// id twice for a user stores two rows.
		boolean flag = false;
		if (context == null || map == null || map.isEmpty()) {
			return flag;
		}
		SQLiteDatabase database = null;
        try {
        	database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				database.execSQL("INSERT INTO xg_collection VALUES(?,?,?,?,?,?,?,?,?,?,?,?)", 
						new String[]{map.get("id"), map.get("buildname"), map.get("floor"), map.get("city"), 
						map.get("business"), map.get("money"), map.get("area"), map.get("room"), map.get("renttype"), map.get("sex"), map.get("img"), map.get("user")});
				// true only when the row was written; a database that could not be opened gives false.
				flag = true;
			}
        } catch (Exception e) {
        	flag = false;
        } finally {
        	if (database != null && database.isOpen()) {
				database.close();
			}
		}
        return flag;
	}
	
	/**
	 * 取消收藏
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean cancelCollection(Context context, String id, String user) {
		// Deletes every row for this id and user, so duplicates saved by collection all go at
		// once. The result is true whenever the DELETE ran, even if no row matched.
		boolean flag = false;
		if (context == null || TextUtils.isEmpty(id)) {
			return flag;
		}
		SQLiteDatabase database = null;
        try {
        	database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				database.execSQL("DELETE FROM xg_collection WHERE id=? and user=?", 
						new String[]{id, user});
				flag = true;
			}
        } catch (Exception e) {
        	flag = false;
        } finally {
        	if (database != null && database.isOpen()) {
				database.close();
			}
		}
        return flag;
	}
	
	/**
	 * 根据id查询是否收藏
	 */
	public static boolean isCollection(Context context, String id, String user) {
		// True only when a row with this id and user exists and its stored id is non-empty; any
		// error gives false.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		boolean flag = false;
		if (context == null || TextUtils.isEmpty(id)) {
			return flag;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT id FROM xg_collection WHERE id=? and user=?", new String[]{id, user});
				if (cursor != null) {
					// Holds the id of the last row read; it stays empty when nothing matched,
					// which leads to false.
					String id1 = "";
					while (cursor.moveToNext()) {
						id1 = cursor.getString(cursor.getColumnIndex("id"));
					}
					if (!TextUtils.isEmpty(id1)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return false;
	}
	
	/**
	 * 获取收藏
	 * @param context
	 * @param user
	 * @return
	 */
	public static List<FindHouseHouseDataBean> getCollection(Context context, String user) {
		// Builds house items from the user's saved rows, putting the city column in districtName,
		// business in areaName and money in finalRentMoney. An empty user returns an empty list.
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<FindHouseHouseDataBean> list = new ArrayList<FindHouseHouseDataBean>();
		if (context == null || TextUtils.isEmpty(user)) {
			return list;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_collection where user=?", new String[]{user});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						FindHouseHouseDataBean bean = new FindHouseHouseDataBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("id")));			// id
						bean.setBlockName(cursor.getString(cursor.getColumnIndex("buildname")));	// 楼盘名称
						bean.setDistrictName(cursor.getString(cursor.getColumnIndex("city")));	// 市
						bean.setAreaName(cursor.getString(cursor.getColumnIndex("business")));	// 商圈
						bean.setFinalRentMoney(cursor.getString(cursor.getColumnIndex("money")));	// 金额
						bean.setArea(cursor.getString(cursor.getColumnIndex("area")));	// 面积
						// Each item gets a one-element image list holding the stored path, even
						// when that path is NULL.
						List<NetWorkImageBean> imgList = new ArrayList<NetWorkImageBean>();
						NetWorkImageBean imgBean = new NetWorkImageBean();
						imgBean.setPath(cursor.getString(cursor.getColumnIndex("img")));
						imgList.add(imgBean);
						bean.setImg(imgList);	// 图片
						bean.setRenttype(cursor.getString(cursor.getColumnIndex("renttype")));	// 出租方式
						bean.setRoom(cursor.getString(cursor.getColumnIndex("room")));	// 室
						bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));	// 偏好男女
						// The floor column is returned as the house number.
						bean.setHouseNum(cursor.getString(cursor.getColumnIndex("floor")));
						
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 判断收藏表是否存在，如果不存在则创建
	 * @param context
	 * @return
	 */
	public static void createTabCollect(Context context) {
		// Runs the same CREATE as createTable, but without a transaction and ignoring any error;
		// "if not exists" makes a repeat call a no-op.
		SQLiteDatabase database = null;
		if (context == null) {
			return;
		}
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				database.execSQL("create table if not exists xg_collection(id varchar(10), buildname varchar(50), floor varchar(50), city varchar(20), business varchar(20), money varchar(10), area varchar(5), room varchar(5), renttype varcahr(5), sex varcahr(5), img varchar(200), user varchar(11))");
			}
		} catch (Exception e) {
			
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}
	
	/**
	 * 更新本地数据 例如支付方式tag
	 * @param context
	 */
	public static void updateLocalData(Context context) {
		// Adds fixed tag and attribute rows once. The guard only checks whether xg_tag has a row
		// with id "13", so once that row exists every later call skips the whole block. The
		// statements run one by one without a transaction, and any exception stops the rest
		// quietly.
		SQLiteDatabase database = null;
		if (context == null) {
			return;
		}
		
		Cursor cursor = null;
		int count = 0;
		try {
			database = openOrCreateDatabase(context, DB_NAME, DIR);
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery("SELECT * FROM xg_tag where id=?", new String[]{"13"});
				// The count decides whether the block runs: zero rows means the inserts have not
				// been applied yet.
				count = cursor.getCount();
				
				if (count <= 0) {
					// xg_tag rows take five values by position, and the xg_attr rows below take
					// seven.
					database.execSQL("INSERT INTO xg_tag VALUES(?,?,?,?,?)", new String[]{"13", "支付方式", "1441107206", "1441107206", "1"});
					database.execSQL("INSERT INTO xg_tag VALUES(?,?,?,?,?)", new String[]{"14", "分摊", "1441107206", "1441107206", "1"});
					
					// The third value is "13" for ids 66–68, "4" for 69–70 and "14" for 71–78,
					// matching the tag ids inserted just above for 13 and 14.
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"66", "押一付一", "13", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"67", "押二付一", "13", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"68", "押一付三", "13", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"69", "套一独住", "4", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"70", "与房东合住", "4", "0", "1441079325", "1441079325", "0"});
					// These UPDATEs rename existing rows 24 and 25; when those ids are absent they
					// change nothing and raise no error.
					database.execSQL("UPDATE xg_attr SET title=? WHERE id=?", new String[]{"妹子合住", "24"});
					database.execSQL("UPDATE xg_attr SET title=? WHERE id=?", new String[]{"男女合住", "25"});
					
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"71", "物管费", "14", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"72", "水费", "14", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"73", "电费", "14", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"74", "燃气费", "14", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"75", "暖气费", "14", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"76", "清洁费", "14", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"77", "服务费", "14", "0", "1441079325", "1441079325", "0"});
					database.execSQL("INSERT INTO xg_attr VALUES(?,?,?,?,?,?,?)", new String[]{"78", "WIFI", "14", "0", "1441079325", "1441079325", "0"});
				}
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		
	}

}
