/*
 * SQLiteOpenHelper for the file "search_history.db". It creates the search_history table with _id,
 * content and time. On any upgrade it drops the table and recreates it, which discards all stored
 * history.
 */
package cn.mm.ecommerce.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The literal table name must stay equal to DBConst.DATABASE_NAME, because HistoryDB queries
     * the table through that constant.
     */
    private static final String DATABASE_CREATE = "create table IF NOT EXISTS search_history ( _id integer primary key, " +
            "content text not null, time integer);";

    public HistoryDatabaseHelper(Context context) {
        super(context, DBConst.DATABASE_NAME + ".db", null, DBConst.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION therefore empties the history table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DBConst.DATABASE_NAME);
        onCreate(sqLiteDatabase);
    }
}
