/*
 * Names shared by the history database helper and the data access class: the database file base
 * name, schema version, table name and its three columns.
 */
package cn.mm.kingee.search.database;

public interface KingSearchDBConst {

    String DATABASE_NAME = "king_search_history_db";

    int DATABASE_VERSION = 1;

    String TABLE_NAME = "king_search_history_table";

    String _ID = "_id";

    String CONTENT = "content";

    String TIME = "time";

}
