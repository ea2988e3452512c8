/*
 * Looks up shop details for a POI id in a local SQLite file named from dbName in the map root
 * directory. The first time, the file is installed by copying an asset folder. initialize must be
 * called with a Context before any lookup, because the copy step reads the static context. Each
 * lookup opens the database, reads at most one row, and closes it again.
 */
package cn.mm.hkairport.map.poisearch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mm.hkairport.map.entity.Shop;
import cn.mm.lib.http.UrlUtility;

import com.milatro.maps.FileManager;
import com.milatro.maps.utils.FileHelper;
import com.socks.library.KLog;

import java.io.File;

public class PoiSearchUtility {
    /**
     * Shared by every instance; it stays null until initialize runs, and copyFile passes it to the
     * asset copier.
     */
    private static Context _context;

    /**
     * Substituted into the {0} placeholder of the path template in getPath.
     */
    private String dbName = "Shops";

    public static void initialize(Context context) {
        _context = context;
    }

    /**
     * {0}.db with dbName gives Shops.db; if that file is absent, the whole MilatroMapResource
     * asset folder is copied to the root first.
     */
    private String getPath() {
        String path = FileManager.getRootDir() + "{0}.db";
        path = UrlUtility.format(path, dbName);
        File file = new File(path);
        if (!file.exists()) {
            copyFile();
        }
        return path;
    }


    private void copyFile() {

        // The copy target is the same root directory that getPath builds the database path from,
        // so a successful copy makes the file exist there.
        String rootPath = FileManager.getRootDir();

        String assetFileDirectory = "MilatroMapResource";

        KLog.i("copy shop.db to " + rootPath);
        FileHelper.copyFolderFromAsset(_context, assetFileDirectory, rootPath);
    }

    public SQLiteDatabase openDatabase() {
        String path = getPath();
        File file = new File(path);
        // Existence is checked again because the copy may not have produced the file; in that case
        // callers get null instead of a new, empty database.
        if (file.exists()) {
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return null;

    }

    /**
     * 根据poiId获取Shop对象
     */
    public Shop getShopByPoiId(String poiId) {
        StringBuilder sb = new StringBuilder();
        sb.append("select * from ShopEntity");
        sb.append(" where poiId = ?");
        // A fresh connection is opened on each call and closed in the finally block below, so no
        // handle is kept between lookups.
        SQLiteDatabase database = openDatabase();
        Cursor cursor = null;
        Shop shop = null;
        if (database != null) {
            try {
                cursor = database.rawQuery(sb.toString(), new String[]{poiId});
                // Only the first matching row is read; no match leaves shop null.
                if (cursor != null && cursor.moveToFirst()) {
                    shop = new Shop();
                    shop.setName(cursor.getString(cursor.getColumnIndex("shopName")));
                    shop.setAdd(cursor.getString(cursor.getColumnIndex("add")));
                    shop.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                    shop.setShopHours(cursor.getString(cursor.getColumnIndex("shopHours")));
                    shop.setShopLogo(cursor.getString(cursor.getColumnIndex("shopLogo")));
                    shop.setImageId(cursor.getString(cursor.getColumnIndex("imageId")));
                    shop.setShopType(cursor.getString(cursor.getColumnIndex("shopType")));
                    shop.setCpc(cursor.getString(cursor.getColumnIndex("cpc")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }
        return shop;
    }
}
