/*
 * Shared constants for the search history store: the schema version, one name used both as the
 * table name and as the base of the database file name, and the column names.
 */
package cn.mm.ecommerce.database;

public interface DBConst {

    int DATABASE_VERSION = 1;
    String DATABASE_NAME = "search_history";

    String _ID = "_id";
    String CONTENT = "content";
    String TIME = "time";
}
