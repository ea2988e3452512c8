/*
 * greenDAO mapping between BeaconTrigger objects and the BEACON_TRIGGER table of three columns: a
 * nullable long key, a unique lock id and an active flag. bindValues writes an entity into a
 * prepared statement by column position, and the readEntity and readKey methods rebuild it from a
 * cursor starting at a given column offset. After an insert, the new row id is pushed back into
 * the entity, so hasKey and getKey see it from then on.
 */
package com.peldetec.goldpalace.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldetec.goldpalace.utils.BeaconTrigger;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BEACON_TRIGGER".
 */
public class BeaconTriggerDao extends AbstractDao<BeaconTrigger, Long> {

    public static final String TABLENAME = "BEACON_TRIGGER";

    /**
     * Properties of entity BeaconTrigger.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column's position; it must match the cursor
         * offsets (offset + 0, 1, 2) and the bind indexes (1, 2, 3) used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LockId = new Property(1, String.class, "lockId", false, "LOCK_ID");
        public final static Property IsActive = new Property(2, boolean.class, "isActive", false, "IS_ACTIVE");
    }


    public BeaconTriggerDao(DaoConfig config) {
        super(config);
    }

    public BeaconTriggerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LOCK_ID is UNIQUE, so inserting a second trigger with the same non-null lockId fails
        // with a constraint error; IS_ACTIVE is NOT NULL and always receives 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"BEACON_TRIGGER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOCK_ID\" TEXT UNIQUE ," + // 1: lockId
                "\"IS_ACTIVE\" INTEGER NOT NULL );"); // 2: isActive
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEACON_TRIGGER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BeaconTrigger entity) {
        // Prepared statements are reused, so clearing first makes a null id or lockId bind as SQL
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound (NULL), so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }

        String lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindString(2, lockId);
        }
        // The boolean is stored as 1 for true and 0 for false.
        stmt.bindLong(3, entity.getIsActive() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BeaconTrigger entity) {
        // Same binding as the DatabaseStatement overload above, for the platform SQLiteStatement;
        // both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindString(2, lockId);
        }
        stmt.bindLong(3, entity.getIsActive() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BeaconTrigger readEntity(Cursor cursor, int offset) {
        // All column reads are relative to offset, so the entity can be read from a cursor whose
        // columns start later, e.g. offset 3 reads id from column 3.
        BeaconTrigger entity = new BeaconTrigger( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lockId
                cursor.getShort(offset + 2) != 0 // isActive
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BeaconTrigger entity, int offset) {
        // Overwrites an existing instance in place with the same column rules as the constructing
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLockId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsActive(cursor.getShort(offset + 2) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(BeaconTrigger entity, long rowId) {
        // Stores the SQLite row id back on the entity, so hasKey returns true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BeaconTrigger entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean hasKey(BeaconTrigger entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for this entity.
        return true;
    }

}
