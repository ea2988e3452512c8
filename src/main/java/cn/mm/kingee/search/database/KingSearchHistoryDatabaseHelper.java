/*
 * SQLiteOpenHelper for the file king_search_history_db.db. onCreate builds the history table;
 * onUpgrade drops it and rebuilds it, so all stored history is lost whenever DATABASE_VERSION is
 * raised.
 */
package cn.mm.kingee.search.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KingSearchHistoryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The _id column is an integer primary key, so SQLite uses it as the rowid returned by insert.
     * content cannot be null, and time holds epoch milliseconds.
     */
    private static final String DATABASE_CREATE = "create table IF NOT EXISTS" + " "
            + KingSearchDBConst.TABLE_NAME
            + " ( " + KingSearchDBConst._ID + " integer primary key, "
            + KingSearchDBConst.CONTENT + " text not null, "
            + KingSearchDBConst.TIME + " integer);";

    public KingSearchHistoryDatabaseHelper(Context context) {
        super(context, KingSearchDBConst.DATABASE_NAME + ".db", null,
                KingSearchDBConst.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + KingSearchDBConst.TABLE_NAME);
        onCreate(database);
    }
}
