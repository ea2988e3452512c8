/*
 * Keeps recent search terms in a SQLite table, each with a timestamp, and reads back the newest
 * ones. insert writes one term per content value: it updates the time on a row with the same
 * content, or adds a row if none matched. queryAll returns up to 11 distinct content/time pairs,
 * newest first, wrapped as CommodityInfo objects. Each method opens its own handle from the helper
 * and closes it in finally. The database field only holds the handle from the latest call.
 */
package cn.mm.ecommerce.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CloseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDB {

    private HistoryDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public HistoryDB(Context context) {
        this.dbHelper = new HistoryDatabaseHelper(context);
    }

    /**
     * Returns the update's row count when the term already exists, for example 1 for a repeated
     * "shoes". Otherwise it returns insert's result, which is the new row id, or -1 if the insert
     * fails.
     */
    public long insert(String content, Date date) {

        try {
            database = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DBConst.CONTENT, content);
            // The time is stored as epoch milliseconds in the integer time column.
            values.put(DBConst.TIME, date.getTime());

            // update an existing entry first, insert only if none matched
            long count = database.update(DBConst.DATABASE_NAME, values, DBConst.CONTENT + "=?", new String[]{content});
            if (count <= 0) {
                count = database.insert(DBConst.DATABASE_NAME, null, values);
            }
            return count;
        } finally {
            // The handle is closed even if update or insert throws, so every call reopens it
            // through the helper.
            CloseUtils.closeIOQuietly(database);
        }
    }

    public List<CommodityInfo> queryAll() {
        List<CommodityInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            String[] columns = new String[]{DBConst.CONTENT, DBConst.TIME};
            // distinct=true drops rows that repeat both content and time. Ordering by time DESC
            // with a limit of "11" keeps only the 11 newest.
            cursor = database.query(true, DBConst.DATABASE_NAME, columns, null,
                    null, null,
                    null, DBConst.TIME + " DESC", Integer.toString(11));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CommodityInfo commodity = new CommodityInfo();
                    String content = cursor.getString(0);
                    // The millisecond value is read back as text and handed to DateTimeUtility for
                    // conversion, so the string form of the integer column is what reaches the
                    // converter.
                    String date = cursor.getString(1);
                    commodity.setName(content);
                    // Every history entry gets the fixed id -111, whatever its row id.
                    commodity.setId(-111);
                    commodity.setStartTime(DateTimeUtility.covertMilliSecondsToDate(date));
                    list.add(commodity);
                }
                while (cursor.moveToNext());
            }

        } finally {
            // The cursor is closed before the database that produced it.
            CloseUtils.closeIOQuietly(cursor);
            CloseUtils.closeIOQuietly(database);
        }

        return list;
    }

    /**
     * Closes whatever handle the last insert or queryAll left in the field.
     */
    public void close() {
        CloseUtils.closeIOQuietly(database);
    }
}
