/*
 * Copies the map databases and the AOI.json file bundled under the app's MapFiles assets into a
 * local directory, and reads rows of the POI table from the SQLite file picked for the current
 * city and building. initialize has to run before initMapDb or copyFileFromAssets, because both
 * read the static context it stores. Every query method reaches the database through openDatabase,
 * which builds the path from MapFileController's current city and building and yields null when no
 * file id is set or the file is absent. Each query opens its own connection, maps each row into a
 * PoiItem, and on its normal path closes the cursor and the database before returning. When no
 * database is available, list and map queries return empty results and single-item queries return
 * null.
 */
package com.milatro.maps.manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.mm.lib.http.UrlUtility;
import cn.milatro.mapsdk.NPMapEnvironment;

import com.milatro.maps.FileManager;
import com.milatro.maps.MapFileController;
import com.milatro.maps.entity.PoiItem;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each query opens and closes its own connection, so one instance can serve any number of calls in
 * a row.
 */
public class SQLiteUtility {
    /**
     * Stays null until initialize runs, so copying assets before that throws a
     * NullPointerException.
     */
    private static Context _context;
    SQLiteDatabase database;

    public static void initialize(Context context) {
        _context = context;
    }

    /**
     * Returns true only for the MEDIA_MOUNTED state, so storage that is mounted read-only counts
     * as not inserted.
     */
    public boolean isInsertSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Copies every asset in MapFiles whose name ends in ".db", plus the file named exactly
     * "AOI.json", and skips everything else. Files that already exist locally are left as they
     * are.
     */
    public static void initMapDb() {
        // 把assets中的数据库和AOI.json拷到本地目录
        try {
            // If listing fails, the IOException is only printed and nothing is copied. An empty
            // folder also copies nothing.
            String[] list = _context.getAssets().list("MapFiles");
            for (int i = 0; i < list.length; i++) {
                if (list[i].endsWith(".db")) {
                    copyFileFromAssets(list[i]);
                } else if (list[i].equals("AOI.json")) {
                    copyFileFromAssets(list[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The target is the asset directory plus the bare file name. If that file already exists, the
     * method returns at once, so a newer asset never overwrites an earlier copy. On a read or
     * write error the partial target file is deleted.
     */
    public static void copyFileFromAssets(String filename) {
        // The two parts are joined with no separator, so getAssestDir must return a path that ends
        // with one.
        File poiFile = new File(FileManager.getAssestDir() + filename);
        if (poiFile.exists()) // 文件已存在
            return;
        File dir = new File(FileManager.getAssestDir());
        // mkdir creates only the last directory level and returns false when the directory already
        // exists. The failure message is therefore logged on every copy after the first. If a
        // parent directory is missing, the FileOutputStream below fails instead.
        if (dir.mkdir()) {
            Log.i("poi", "创建成功");
        } else {
            Log.i("poi", "创建失败");
        }
        InputStream poiStream = null;
        FileOutputStream fos = null;
        try {
            poiStream = _context.getAssets().open(UrlUtility.format("MapFiles/{0}", filename));
            fos = new FileOutputStream(poiFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the bytes actually read, at most 1024.
            while ((length = poiStream.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            // The streams are closed here on success and closed again in finally. closeQuietly
            // swallows any error from that second close.
            fos.flush();
            fos.close();
            poiStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fos);
            // The truncated file has to be removed. Otherwise the exists check above would keep it
            // on every later call and the asset would never be copied again.
            poiFile.delete();
        } finally {
            closeQuietly(fos);
            closeQuietly(poiStream);
        }
    }

    /**
     * Accepts null so callers can pass streams that were never opened. A failed close is printed
     * and not rethrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when MapFileController has no file id or the POI file for its current city and
     * building is not on disk. The caller owns any returned connection and must close it.
     */
    public SQLiteDatabase openDatabase() {
        if (TextUtils.isEmpty(MapFileController.getInstance().getFileId()))
            return null;
        String poiName = MapFileController.getInstance().getPoiPath(MapFileController.getInstance().getCityId(), MapFileController.getInstance().getBuildingId());
        File poiFile = new File(poiName);
        if (poiFile.exists()) {
            // Because of the existence check, openOrCreateDatabase only ever opens an existing
            // file here and never creates an empty one.
            return SQLiteDatabase.openOrCreateDatabase(poiFile, null);
        }
        return null;
    }

    /**
     * Reads every row of POI. Unlike the overloads, this one has no catch, so a failing query or a
     * missing column throws to the caller.
     */
    public ArrayList<PoiItem> getPoiData() {
        ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return new ArrayList<PoiItem>();
        }
        Cursor cursor = database.rawQuery("select * from POI", null);
        // moveToFirst is false when there are no rows, which yields an empty list. Otherwise the
        // loop below runs once per row until moveToNext reports the end.
        if (cursor.moveToFirst()) {
            while (true) {
                PoiItem poiItem = new PoiItem();
                poiItem.setName_chs(cursor.getString(cursor.getColumnIndex("NAME")));
                poiItem.setName_tc(cursor.getString(cursor.getColumnIndex("NAME_TC")));
                poiItem.setName_en(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                poiItem.setLabel_x(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                poiItem.setLabel_y(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                poiItem.setFloor_name(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                poiItem.setFloor_index(cursor.getInt(cursor.getColumnIndex("FLOOR_INDEX")));
                poiItem.setFloor_id(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                poiItem.setPoi_id(cursor.getString(cursor.getColumnIndex("POI_ID")));
                poiItem.setGeo_id(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                poiItem.setBuilding_id(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                poiItem.setCategory_id(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                poiItem.setLayer(cursor.getString(cursor.getColumnIndex("LAYER")));

                if (poiItem != null) {
                    poiItems.add(poiItem);
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        database.close();
        return poiItems;
    }

    /**
     * Runs the caller's SQL with no bound arguments, so any values must already be embedded and
     * escaped in the string. The result must include every column read below, otherwise reading
     * that column fails and the rows collected so far are returned.
     */
    public ArrayList<PoiItem> getPoiData(String sql) {
        ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return new ArrayList<PoiItem>();
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    PoiItem poiItem = new PoiItem();
                    poiItem.setName_chs(cursor.getString(cursor.getColumnIndex("NAME")));
                    poiItem.setName_tc(cursor.getString(cursor.getColumnIndex("NAME_TC")));
                    poiItem.setName_en(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                    poiItem.setLabel_x(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                    poiItem.setLabel_y(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                    poiItem.setFloor_name(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                    poiItem.setFloor_index(cursor.getInt(cursor.getColumnIndex("FLOOR_INDEX")));
                    poiItem.setFloor_id(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                    poiItem.setPoi_id(cursor.getString(cursor.getColumnIndex("POI_ID")));
                    poiItem.setGeo_id(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                    poiItem.setBuilding_id(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                    poiItem.setCategory_id(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                    poiItem.setLayer(cursor.getString(cursor.getColumnIndex("LAYER")));

                    if (poiItem != null) {
                        poiItems.add(poiItem);
                    }

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // 查询出错时返回已读取的结果
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs in finally, so the connection is released even when the query or a row read
            // throws.
            database.close();
        }

        return poiItems;
    }

    /**
     * Groups the rows by FLOOR_INDEX. Each list keeps cursor order, and the map's key order is
     * unspecified. A database that cannot be opened gives an empty map.
     */
    public HashMap<Integer, ArrayList<PoiItem>> getPoiDataByFloorIndex(String sql) {
        HashMap<Integer,ArrayList<PoiItem>> poiList = new HashMap<Integer, ArrayList<PoiItem>>();
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return poiList;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    PoiItem poiItem = new PoiItem();
                    poiItem.setName_chs(cursor.getString(cursor.getColumnIndex("NAME")));
                    poiItem.setName_tc(cursor.getString(cursor.getColumnIndex("NAME_TC")));
                    poiItem.setName_en(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                    poiItem.setLabel_x(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                    poiItem.setLabel_y(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                    poiItem.setFloor_name(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                    poiItem.setFloor_index(cursor.getInt(cursor.getColumnIndex("FLOOR_INDEX")));
                    poiItem.setFloor_id(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                    poiItem.setPoi_id(cursor.getString(cursor.getColumnIndex("POI_ID")));
                    poiItem.setGeo_id(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                    poiItem.setBuilding_id(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                    poiItem.setCategory_id(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                    poiItem.setLayer(cursor.getString(cursor.getColumnIndex("LAYER")));
                    cursor.getString(cursor.getColumnIndex("FLOOR_NAME"));
                    // The first row of a floor creates that floor's list, and later rows append to
                    // it. For example, rows a, b and c with floors 1, 2 and 1 give {1=[a, c],
                    // 2=[b]}.
                    int floorIndex = poiItem.getFloor_index();
                    if (poiList.containsKey(floorIndex)) {
                        ArrayList<PoiItem> items = poiList.get(floorIndex);
                        items.add(poiItem);
                    } else {
                        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
                        items.add(poiItem);
                        poiList.put(floorIndex,items);
                    }

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // 查询出错时返回已读取的结果
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return poiList;
    }

    /**
     * Same grouping as the one-argument overload, but the values in selectionArgs are bound to the
     * ? placeholders in the order they appear.
     */
    public HashMap<Integer, ArrayList<PoiItem>> getPoiDataByFloorIndex(String sql, String[] selectionArgs) {
        HashMap<Integer,ArrayList<PoiItem>> poiList = new HashMap<Integer, ArrayList<PoiItem>>();
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return poiList;
        }
        Cursor cursor = null;
        try {
            // The number of selectionArgs must match the number of ? placeholders in sql.
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    PoiItem poiItem = new PoiItem();
                    poiItem.setName_chs(cursor.getString(cursor.getColumnIndex("NAME")));
                    poiItem.setName_tc(cursor.getString(cursor.getColumnIndex("NAME_TC")));
                    poiItem.setName_en(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                    poiItem.setLabel_x(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                    poiItem.setLabel_y(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                    poiItem.setFloor_name(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                    poiItem.setFloor_index(cursor.getInt(cursor.getColumnIndex("FLOOR_INDEX")));
                    poiItem.setFloor_id(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                    poiItem.setPoi_id(cursor.getString(cursor.getColumnIndex("POI_ID")));
                    poiItem.setGeo_id(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                    poiItem.setBuilding_id(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                    poiItem.setCategory_id(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                    poiItem.setLayer(cursor.getString(cursor.getColumnIndex("LAYER")));
                    cursor.getString(cursor.getColumnIndex("FLOOR_NAME"));
                    int floorIndex = poiItem.getFloor_index();
                    if (poiList.containsKey(floorIndex)) {
                        ArrayList<PoiItem> items = poiList.get(floorIndex);
                        items.add(poiItem);
                    } else {
                        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
                        items.add(poiItem);
                        poiList.put(floorIndex,items);
                    }

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // 查询出错时返回已读取的结果
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return poiList;
    }

    /**
     * Binds selectionArgs to the ? placeholders in sql and returns one PoiItem per row. On a
     * failure it returns the rows read before the error. The name and item lookups below delegate
     * here.
     */
    public ArrayList<PoiItem> getPoiData(String sql, String[] selectionArgs) {
        ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return new ArrayList<PoiItem>();
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    PoiItem poiItem = new PoiItem();
                    poiItem.setName_chs(cursor.getString(cursor.getColumnIndex("NAME")));
                    poiItem.setName_tc(cursor.getString(cursor.getColumnIndex("NAME_TC")));
                    poiItem.setName_en(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                    poiItem.setLabel_x(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                    poiItem.setLabel_y(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                    poiItem.setFloor_name(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                    poiItem.setFloor_index(cursor.getInt(cursor.getColumnIndex("FLOOR_INDEX")));
                    poiItem.setFloor_id(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                    poiItem.setPoi_id(cursor.getString(cursor.getColumnIndex("POI_ID")));
                    poiItem.setGeo_id(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                    poiItem.setBuilding_id(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                    poiItem.setCategory_id(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                    poiItem.setLayer(cursor.getString(cursor.getColumnIndex("LAYER")));

                    if (poiItem != null) {
                        poiItems.add(poiItem);
                    }

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // 查询出错时返回已读取的结果
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return poiItems;
    }

    /**
     * Returns only the last matching row, or null when the database is missing or no row matches.
     * If a read fails partway through a row, the item built up to that point is returned.
     */
    private PoiItem getPoiDataFromDb(String sql, String[] selectionArgs) {
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        PoiItem poiItem = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                // Each pass replaces poiItem, so after the loop it holds the final row of the
                // cursor.
                while (true) {
                    poiItem = new PoiItem();
                    poiItem.setName_chs(cursor.getString(cursor.getColumnIndex("NAME")));
                    poiItem.setName_tc(cursor.getString(cursor.getColumnIndex("NAME_TC")));
                    poiItem.setName_en(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                    poiItem.setLabel_x(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                    poiItem.setLabel_y(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                    poiItem.setFloor_name(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                    poiItem.setFloor_index(cursor.getInt(cursor.getColumnIndex("FLOOR_INDEX")));
                    poiItem.setFloor_id(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                    poiItem.setPoi_id(cursor.getString(cursor.getColumnIndex("POI_ID")));
                    poiItem.setGeo_id(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                    poiItem.setBuilding_id(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                    poiItem.setCategory_id(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                    poiItem.setLayer(cursor.getString(cursor.getColumnIndex("LAYER")));

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        }catch (Exception ex) {
            // 查询出错时返回最后读取的结果
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        return poiItem;
    }

    /**
     * Finds the rows whose name, in the column for the current language, equals the item's name
     * for that language and that lie on the same floor index.
     */
    public ArrayList<PoiItem> getPoiDataByPoiItem(PoiItem poiItem) {

        // The column name is pasted into the SQL, while both values are bound. The floor index is
        // passed as text, so a floor of 3 is bound as "3".
        return getPoiData("select * from POI where " + NPMapEnvironment.getNameFieldForLanguage() + " =? " + "and FLOOR_INDEX = ?",
                new String[] { poiItem.getNameByLanguage(), "" + poiItem.getFloor_index() });
    }

    /**
     * Exact match on the name column chosen by NPMapEnvironment for the current language. Every
     * row with that name is returned, on any floor.
     */
    public ArrayList<PoiItem> getPoiDataByPoiItemName(String poiName) {

        return getPoiData("select * from POI where " + NPMapEnvironment.getNameFieldForLanguage() + "=?",
                new String[] { poiName});
    }

    /**
     * Returns null for a null or empty id without opening the database. If several rows share the
     * id, the last one the cursor returns is kept.
     */
    public PoiItem getPoiDataByPoiId(String poiId) {
        if (TextUtils.isEmpty(poiId)) {
            return null;
        }
        return getPoiDataFromDb("select * from POI where POI_ID =?", new String[] { poiId});
    }

    /**
     * Returns the last row of the category, or null when the database is missing or nothing
     * matches. Unlike the other readers, this one also reads COLOR, so the POI table must have
     * that column.
     */
    public PoiItem getColorIdByCategoryId(int categoryId) {
        SQLiteDatabase database = openDatabase();
        if (database == null) {
            return null;
        }
        String sql = "select * from POI where CATEGORY_ID = ?";
        // The category id is bound as text, so a categoryId of 12 is bound as "12".
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(categoryId)});
        PoiItem poiItem = null;
        // Each pass overwrites poiItem, so only the final row of the category survives the loop.
        if (cursor != null && cursor.moveToFirst()){
            while (true) {
                poiItem = new PoiItem();
                poiItem.setName_chs(cursor.getString(cursor.getColumnIndex("NAME")));
                poiItem.setName_tc(cursor.getString(cursor.getColumnIndex("NAME_TC")));
                poiItem.setName_en(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                poiItem.setLabel_x(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                poiItem.setLabel_y(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                poiItem.setFloor_name(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                poiItem.setFloor_index(cursor.getInt(cursor.getColumnIndex("FLOOR_INDEX")));
                poiItem.setFloor_id(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                poiItem.setPoi_id(cursor.getString(cursor.getColumnIndex("POI_ID")));
                poiItem.setGeo_id(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                poiItem.setBuilding_id(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                poiItem.setCategory_id(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                poiItem.setLayer(cursor.getString(cursor.getColumnIndex("LAYER")));
                poiItem.setColor(cursor.getInt(cursor.getColumnIndex("COLOR")));
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }

        // There is no try block here, so an exception from a column read propagates before these
        // closes run.
        if (cursor != null) {
            cursor.close();
        }
        database.close();

        return poiItem;
    }
}
