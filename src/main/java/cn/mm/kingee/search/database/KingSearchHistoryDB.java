/*
 * Keeps search keywords with the time each was last used, and reads back the most recent ones.
 * Each public method opens a database from the helper and closes it before returning. The database
 * field only keeps the handle opened last, which close() closes.
 */
package cn.mm.kingee.search.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CloseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KingSearchHistoryDB {

    private KingSearchHistoryDatabaseHelper dbHelper;

    private SQLiteDatabase database;

    public KingSearchHistoryDB(Context context) {
        dbHelper = new KingSearchHistoryDatabaseHelper(context);
    }

    /**
     * Searching "shoes" twice leaves one row whose time is updated. The return value is the number
     * of updated rows when a row matched, otherwise the new row id from insert, which is -1 if the
     * insert fails.
     */
    public long insert(String content, Date date) {
        try {
            database = dbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(KingSearchDBConst.CONTENT, content);
            cv.put(KingSearchDBConst.TIME, date.getTime());

            // Updates the time of any row with the same content first; only when none matched is a
            // new row added.
            long row = database.update(KingSearchDBConst.TABLE_NAME, cv, KingSearchDBConst.CONTENT + "=?", new String[]{content});
            if (row <= 0) {
                row = database.insert(KingSearchDBConst.TABLE_NAME, null, cv);
            }
            return row;
        } finally {
            CloseUtils.closeIOQuietly(database);
        }
    }

    public List<History> queryAll() {
        List<History> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();

            String[] column = new String[]{KingSearchDBConst.CONTENT, KingSearchDBConst.TIME};

            // Distinct over both content and time, newest first, capped at 11 rows.
            cursor = database.
                    query(true, KingSearchDBConst.TABLE_NAME, column, null, null, null, null, "time DESC",
                            Integer.toString(11));

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    History history = new History();

                    String content = cursor.getString(0);
                    // The time column holds epoch milliseconds as an integer; it is read as a
                    // string and converted back to a Date.
                    String time = cursor.getString(1);
                    history.setContent(content);
                    history.setTime(DateTimeUtility.covertMilliSecondsToDate(time));
                    data.add(history);
                } while (cursor.moveToNext());
            }
        } finally {
            CloseUtils.closeIOQuietly(cursor);
            CloseUtils.closeIOQuietly(database);
        }
        return data;
    }

    /**
     * Deletes every row, since the where clause is null, then closes the handle.
     */
    public void clear(){
        database = dbHelper.getReadableDatabase();
        database.delete(KingSearchDBConst.TABLE_NAME, null, null);

        CloseUtils.closeIOQuietly(database);
    }

    public void close(){
        CloseUtils.closeIOQuietly(database);
    }

}
