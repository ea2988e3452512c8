/*
 * Caches searched PoiItem records in one SQLite table, one row per poi_id, together with a time
 * string supplied by the caller. updateOrInsert overwrites the row with the same poi_id or adds a
 * new one. The two readers return rows newest first by that time text, and cleanData empties the
 * table. Each operation takes the shared dbSync lock, opens the database, does its work and closes
 * it before releasing the lock, so no handle is kept between calls.
 */
package cn.mm.hkairport.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milatro.maps.entity.PoiItem;

import java.text.MessageFormat;
import java.util.ArrayList;

public class SearchCacheDbHelper extends SQLiteOpenHelper {
	private static final int VERSON = 1;
	public final static String DATABASE_NAME = "searchCache.db";

	/**
	 * In the schema from createDb, label_x and label_y are DOUBLE, floor_index is INTEGER and
	 * every other column is TEXT. All columns are nullable and there is no primary key, so poi_id
	 * stays unique only because writes go through updateOrInsert.
	 */
	String tableName = "searchCache";
	private String nameChsColumn = "name_chs";
	private String nameTcColumn = "name_tc";
	private String nameEnColumn = "name_en";
	private String xCloum = "label_x";
	private String yCloum = "label_y";
	private String floorIndexCloum = "floor_index";
	private String floorNameCloum = "floor_name";
	private String poiIdCloum = "poi_id";
	private String floorIdCloum = "floor_id";
	private String geoIdCloum = "geo_id";
	private String buildingIdCloum = "building_id";
	private String categoryIdCloum = "category_id";
	private String layerCloum = "layer";
	private String typeCloum = "type";
	private String timeCloum = "time";

	public SearchCacheDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, version);
	}

	public SearchCacheDbHelper(Context context, String name, int version) {
		this(context, DATABASE_NAME, null, version);
	}

	public SearchCacheDbHelper(Context context) {
		this(context, DATABASE_NAME, VERSON);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDb(db);
	}

	// create table
	private void createDb(SQLiteDatabase db) {
		// Produces one CREATE TABLE IF NOT EXISTS statement with fifteen columns; only the time
		// fragment closes it, so it must stay last.
		StringBuffer sb = new StringBuffer(DBUtils.createTableHeader(tableName,
				true)).append(DBUtils.appendTextColumn(poiIdCloum))
				.append(DBUtils.appendTextColumn(geoIdCloum))
				.append(DBUtils.appendTextColumn(nameChsColumn))
				.append(DBUtils.appendTextColumn(nameEnColumn))
				.append(DBUtils.appendTextColumn(nameTcColumn))
				.append(DBUtils.appendDoubleColumn(xCloum))
				.append(DBUtils.appendDoubleColumn(yCloum))
				.append(DBUtils.appendIntegerColumn(floorIndexCloum))
				.append(DBUtils.appendTextColumn(floorNameCloum))
				.append(DBUtils.appendTextColumn(floorIdCloum))
				.append(DBUtils.appendTextColumn(buildingIdCloum))
				.append(DBUtils.appendTextColumn(categoryIdCloum))
				.append(DBUtils.appendTextColumn(layerCloum))
				.append(DBUtils.appendTextColumn(typeCloum))
				.append(DBUtils.appendTextColumnAndClose(timeCloum));
		db.execSQL(sb.toString());
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Shared by all instances, so reads and writes through any helper run one at a time. cleanData
	 * takes it too.
	 */
	public static Object dbSync = new Object();

	/**
	 * 更新对应的数据或者添加这一条新的数据
	 * 
	 * @param poiItem
	 */
	public void updateOrInsert(PoiItem poiItem, String currentTimeStr) {
		// The update-then-insert runs entirely under dbSync, so two callers with the same poi_id
		// cannot both see zero updated rows and both insert.
		synchronized (dbSync) {
			ContentValues cv = new ContentValues();

			cv.put(poiIdCloum, poiItem.getPoi_id());
			cv.put(geoIdCloum, poiItem.getGeo_id());
			cv.put(nameChsColumn, poiItem.getName_chs());
			cv.put(nameEnColumn, poiItem.getName_en());
			cv.put(nameTcColumn, poiItem.getName_tc());
			cv.put(xCloum, poiItem.getLabel_x());
			cv.put(yCloum, poiItem.getLabel_y());
			cv.put(floorIndexCloum, poiItem.getFloor_index());
			cv.put(floorNameCloum, poiItem.getFloor_name());
			cv.put(floorIdCloum, poiItem.getFloor_id());
			cv.put(buildingIdCloum, poiItem.getBuilding_id());
			cv.put(categoryIdCloum, poiItem.getCategory_id());
			cv.put(layerCloum, poiItem.getLayer());
			cv.put(typeCloum, poiItem.getType());
			// time is stored as given and readers sort it as text, so currentTimeStr needs a
			// format whose text order matches time order for results to come newest first.
			cv.put(timeCloum, currentTimeStr);

			SQLiteDatabase sqliteDB = getWritableDatabase();
			try {
				// update returns the number of rows changed. 0 means no row has this poi_id yet,
				// so the same values are inserted as a new row. Exceptions are printed and
				// dropped, and finally still closes the database.
				if (sqliteDB.update(tableName, cv, poiIdCloum + "=?",
						new String[] { poiItem.getPoi_id() }) <= 0) {
					sqliteDB.insert(tableName, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sqliteDB != null) {
					sqliteDB.close();
				}
			}
		}
	}

	public ArrayList<PoiItem> filterAllCacheResultByBuildingId(
			String buildingId, int lenth) {
		ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
		// Filtering by building happens in Java rather than SQL, so rows are read in time order
		// until enough matches are collected.
		String sel = MessageFormat.format("SELECT * FROM {0} ORDER BY {1} DESC",
				tableName, timeCloum);
		synchronized (dbSync) {
			SQLiteDatabase sqliteDB = getReadableDatabase();
			Cursor cursor = sqliteDB.rawQuery(sel, null);
			while (cursor.moveToNext()) {
				PoiItem poiItem = generatePoiItem(cursor);
				// buildingId must not be null, since equals is called on it; rows whose
				// building_id is NULL never match.
				if (buildingId.equals(poiItem.getBuilding_id())) {
					poiItems.add(poiItem);
				}
				// Only matching items count toward the limit. A lenth of -1 returns every match,
				// and any other value stops the scan at the tenth match.
				if (lenth != -1 && poiItems.size() == 10) {
					break;
				}
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			sqliteDB.close();
			return poiItems;
		}
	}

	/**
	 * Looks up each column by name, so it relies on SELECT * returning every column that createDb
	 * defines.
	 */
	private PoiItem generatePoiItem(Cursor curs) {
		PoiItem poiItem = new PoiItem();
		poiItem.setPoi_id(curs.getString(curs.getColumnIndex(poiIdCloum)));
		poiItem.setGeo_id(curs.getString(curs.getColumnIndex(geoIdCloum)));
		poiItem.setName_chs(curs.getString(curs.getColumnIndex(nameChsColumn)));
		poiItem.setName_en((curs.getString(curs.getColumnIndex(nameEnColumn))));
		poiItem.setName_tc((curs.getString(curs.getColumnIndex(nameTcColumn))));
		poiItem.setLabel_x((curs.getDouble(curs.getColumnIndex(xCloum))));
		poiItem.setLabel_y((curs.getDouble(curs.getColumnIndex(yCloum))));
		poiItem.setFloor_index((curs.getInt(curs.getColumnIndex(floorIndexCloum))));
		poiItem.setFloor_name((curs.getString(curs.getColumnIndex(floorNameCloum))));
		poiItem.setFloor_id((curs.getString(curs.getColumnIndex(floorIdCloum))));
		poiItem.setBuilding_id((curs.getString(curs.getColumnIndex(buildingIdCloum))));
		poiItem.setCategory_id((curs.getString(curs.getColumnIndex(categoryIdCloum))));

		poiItem.setLayer((curs.getString(curs.getColumnIndex(layerCloum))));
		poiItem.setType((curs.getString(curs.getColumnIndex(typeCloum))));
		poiItem.setTime((curs.getString(curs.getColumnIndex(timeCloum))));
		return poiItem;
	}

	// 查询所有搜索缓存的点
	public ArrayList<PoiItem> getAllCacheResult(int lenth) {
		ArrayList<PoiItem> searchCaches = new ArrayList<PoiItem>();
		String sel = MessageFormat.format("SELECT * FROM {0} ORDER BY {1} DESC",
				tableName, timeCloum);
		synchronized (dbSync) {
			SQLiteDatabase sqliteDB = getReadableDatabase();
			Cursor curs = sqliteDB.rawQuery(sel, null);
			while (curs.moveToNext()) {
				PoiItem poiItem = generatePoiItem(curs);
				searchCaches.add(poiItem);
				// A lenth of -1 returns every cached row, and any other value returns at most the
				// 10 newest.
				if (lenth != -1 && searchCaches.size() == 10) {
					break;
				}
			}
			if (!curs.isClosed()) {
				curs.close();
			}
			sqliteDB.close();
			return searchCaches;
		}

	}

	/**
	 * Empties the cache while holding dbSync.
	 */
	public void cleanData() {
		synchronized (dbSync) {
			SQLiteDatabase sqliteDB = getWritableDatabase();
			// DELETE removes the rows but keeps the table, so the CREATE TABLE IF NOT EXISTS that
			// follows finds the table present and leaves it unchanged.
			sqliteDB.execSQL("DELETE FROM " + tableName);
			createDb(sqliteDB);
			sqliteDB.close();
		}
	}
}
