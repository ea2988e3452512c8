/*
 * Maps BeaconKey objects to rows of the ONCPACCESS_KEY_VO SQLite table through greenDAO's
 * AbstractDao, which calls the overrides here when it inserts, updates, loads or deletes entities.
 * Properties lists the forty columns by ordinal, createTable and dropTable manage the schema, the
 * two bindValues methods copy an entity's fields into statement parameters, and readKey and the
 * two readEntity methods copy a cursor row back into objects. Every one of these relies on one
 * shared column order: ordinal n in Properties is column n in createTable, parameter n + 1 in
 * bindValues and cursor position offset + n in readEntity. A column that is added or moved must
 * therefore change in all of them together.
 */
package com.peldetec.goldpalace.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tools.BeaconKey;

/**
 * DAO for table "ONCPACCESS_KEY_VO".
*/
public class ONCPAccessKeyVODao extends AbstractDao<BeaconKey, Long> {

    /**
     * Table name used by the base class when it builds its own SQL; it has to equal the quoted
     * name written into createTable and dropTable.
     */
    public static final String TABLENAME = "ONCPACCESS_KEY_VO";

    /**
     * Properties of entity BeaconKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property records the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in the table and in a cursor row, and one
         * less than its bind index. This first entry is the only one flagged as primary key, and
         * it maps the keyId field to the _id column.
         */
        public final static Property KeyId = new Property(0, Long.class, "keyId", true, "_id");
        /**
         * The lockId column is declared UNIQUE in createTable, so SQLite rejects a second row with
         * the same non-null lockId. Rows whose lockId is NULL do not collide with one another.
         */
        public final static Property LockId = new Property(1, String.class, "lockId", false, "LOCK_ID");
        public final static Property AssignedNum = new Property(2, Integer.class, "assignedNum", false, "ASSIGNED_NUM");
        public final static Property KeyType = new Property(3, Integer.class, "keyType", false, "KEY_TYPE");
        public final static Property AssignedOrg = new Property(4, String.class, "assignedOrg", false, "ASSIGNED_ORG");
        public final static Property AssignedUserCode = new Property(5, String.class, "assignedUserCode", false, "ASSIGNED_USER_CODE");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property AuthorizedDate = new Property(7, String.class, "authorizedDate", false, "AUTHORIZED_DATE");
        public final static Property ReceiverUserCode = new Property(8, String.class, "receiverUserCode", false, "RECEIVER_USER_CODE");
        public final static Property ReceiverUserName = new Property(9, String.class, "receiverUserName", false, "RECEIVER_USER_NAME");
        public final static Property ReceiverUserMobile = new Property(10, String.class, "receiverUserMobile", false, "RECEIVER_USER_MOBILE");
        public final static Property ReceiverUserType = new Property(11, Integer.class, "receiverUserType", false, "RECEIVER_USER_TYPE");
        public final static Property SenderUserCode = new Property(12, String.class, "senderUserCode", false, "SENDER_USER_CODE");
        public final static Property SendDate = new Property(13, String.class, "sendDate", false, "SEND_DATE");
        public final static Property StartDate = new Property(14, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(15, String.class, "endDate", false, "END_DATE");
        public final static Property Password = new Property(16, String.class, "password", false, "PASSWORD");
        public final static Property LockName = new Property(17, String.class, "lockName", false, "LOCK_NAME");
        public final static Property LockMac = new Property(18, String.class, "lockMac", false, "LOCK_MAC");
        public final static Property AuthorizedType = new Property(19, Integer.class, "authorizedType", false, "AUTHORIZED_TYPE");
        public final static Property UseNum = new Property(20, Integer.class, "useNum", false, "USE_NUM");
        public final static Property ProjectId = new Property(21, String.class, "projectId", false, "PROJECT_ID");
        public final static Property ProjectName = new Property(22, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property BuildingId = new Property(23, String.class, "buildingId", false, "BUILDING_ID");
        public final static Property BuildingName = new Property(24, String.class, "buildingName", false, "BUILDING_NAME");
        public final static Property RoomId = new Property(25, String.class, "roomId", false, "ROOM_ID");
        public final static Property RoomName = new Property(26, String.class, "roomName", false, "ROOM_NAME");
        public final static Property GeoName = new Property(27, String.class, "geoName", false, "GEO_NAME");
        public final static Property Uuid = new Property(28, String.class, "uuid", false, "UUID");
        public final static Property Major = new Property(29, String.class, "major", false, "MAJOR");
        public final static Property Minor = new Property(30, String.class, "minor", false, "MINOR");
        public final static Property AseKey = new Property(31, String.class, "aseKey", false, "ASE_KEY");
        public final static Property LockKey = new Property(32, String.class, "lockKey", false, "LOCK_KEY");
        public final static Property Model = new Property(33, String.class, "model", false, "MODEL");
        public final static Property LockType = new Property(34, Integer.class, "lockType", false, "LOCK_TYPE");
        public final static Property LockVersion = new Property(35, String.class, "lockVersion", false, "LOCK_VERSION");
        /**
         * One of only two entries typed with a primitive class (boolean here, int for
         * assignedType). Their columns are NOT NULL, and they are always bound and always read
         * without a null check.
         */
        public final static Property IsActive = new Property(36, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property AssignedType = new Property(37, int.class, "assignedType", false, "ASSIGNED_TYPE");
        public final static Property AuthorizedCode = new Property(38, String.class, "authorizedCode", false, "AUTHORIZED_CODE");
        /**
         * Highest ordinal, 39, so a row has forty columns in all. A new property would take
         * ordinal 40 and bind index 41.
         */
        public final static Property LAccessKeyVOs = new Property(39, String.class, "lAccessKeyVOs", false, "L_ACCESS_KEY_VOS");
    }


    /**
     * Builds the DAO from a DaoConfig that carries the open database and the table metadata. This
     * form is used without a DaoSession.
     */
    public ONCPAccessKeyVODao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also hands the owning DaoSession to the base class, which
     * keeps it for session-level operations.
     */
    public ONCPAccessKeyVODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins "CREATE TABLE IF NOT EXISTS" and running it
        // against an existing table does nothing. With false, it fails if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in ordinal order, matching Properties and the bind indexes. _id
        // is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a NULL _id on insert
        // receives the next free row id. Only IS_ACTIVE and ASSIGNED_TYPE are NOT NULL, because
        // their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"ONCPACCESS_KEY_VO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: keyId
                "\"LOCK_ID\" TEXT UNIQUE ," + // 1: lockId
                "\"ASSIGNED_NUM\" INTEGER," + // 2: assignedNum
                "\"KEY_TYPE\" INTEGER," + // 3: keyType
                "\"ASSIGNED_ORG\" TEXT," + // 4: assignedOrg
                "\"ASSIGNED_USER_CODE\" TEXT," + // 5: assignedUserCode
                "\"STATUS\" INTEGER," + // 6: status
                "\"AUTHORIZED_DATE\" TEXT," + // 7: authorizedDate
                "\"RECEIVER_USER_CODE\" TEXT," + // 8: receiverUserCode
                "\"RECEIVER_USER_NAME\" TEXT," + // 9: receiverUserName
                "\"RECEIVER_USER_MOBILE\" TEXT," + // 10: receiverUserMobile
                "\"RECEIVER_USER_TYPE\" INTEGER," + // 11: receiverUserType
                "\"SENDER_USER_CODE\" TEXT," + // 12: senderUserCode
                "\"SEND_DATE\" TEXT," + // 13: sendDate
                "\"START_DATE\" TEXT," + // 14: startDate
                "\"END_DATE\" TEXT," + // 15: endDate
                "\"PASSWORD\" TEXT," + // 16: password
                "\"LOCK_NAME\" TEXT," + // 17: lockName
                "\"LOCK_MAC\" TEXT," + // 18: lockMac
                "\"AUTHORIZED_TYPE\" INTEGER," + // 19: authorizedType
                "\"USE_NUM\" INTEGER," + // 20: useNum
                "\"PROJECT_ID\" TEXT," + // 21: projectId
                "\"PROJECT_NAME\" TEXT," + // 22: projectName
                "\"BUILDING_ID\" TEXT," + // 23: buildingId
                "\"BUILDING_NAME\" TEXT," + // 24: buildingName
                "\"ROOM_ID\" TEXT," + // 25: roomId
                "\"ROOM_NAME\" TEXT," + // 26: roomName
                "\"GEO_NAME\" TEXT," + // 27: geoName
                "\"UUID\" TEXT," + // 28: uuid
                "\"MAJOR\" TEXT," + // 29: major
                "\"MINOR\" TEXT," + // 30: minor
                "\"ASE_KEY\" TEXT," + // 31: aseKey
                "\"LOCK_KEY\" TEXT," + // 32: lockKey
                "\"MODEL\" TEXT," + // 33: model
                "\"LOCK_TYPE\" INTEGER," + // 34: lockType
                "\"LOCK_VERSION\" TEXT," + // 35: lockVersion
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 36: isActive
                "\"ASSIGNED_TYPE\" INTEGER NOT NULL ," + // 37: assignedType
                "\"AUTHORIZED_CODE\" TEXT," + // 38: authorizedCode
                "\"L_ACCESS_KEY_VOS\" TEXT);"); // 39: lAccessKeyVOs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op. With false, SQLite reports an
        // error when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONCPACCESS_KEY_VO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity through greenDAO's Database abstraction.
     * Each nullable field is bound only when it is non-null, at index ordinal + 1; for example,
     * lockId (ordinal 1) goes to parameter 2. The SQLiteStatement overload below must keep
     * identical indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BeaconKey entity) {
        // Statements are cached and reused across entities. Without clearing, a field that is null
        // in this entity would keep the value bound for the previous one instead of becoming NULL.
        stmt.clearBindings();
 
        // A null keyId leaves parameter 1 unbound, so it is NULL. On insert, SQLite then assigns a
        // new row id, which updateKeyAfterInsert writes back.
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
 
        // A non-null lockId already stored in another row makes the insert fail on the UNIQUE
        // constraint.
        String lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindString(2, lockId);
        }
 
        // Integer fields are unboxed and widened to long, because the statement binds every
        // integer column with bindLong. For example, assignedNum 3 is stored as 3L.
        Integer assignedNum = entity.getAssignedNum();
        if (assignedNum != null) {
            stmt.bindLong(3, assignedNum);
        }
 
        Integer keyType = entity.getKeyType();
        if (keyType != null) {
            stmt.bindLong(4, keyType);
        }
 
        String assignedOrg = entity.getAssignedOrg();
        if (assignedOrg != null) {
            stmt.bindString(5, assignedOrg);
        }
 
        String assignedUserCode = entity.getAssignedUserCode();
        if (assignedUserCode != null) {
            stmt.bindString(6, assignedUserCode);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        String authorizedDate = entity.getAuthorizedDate();
        if (authorizedDate != null) {
            stmt.bindString(8, authorizedDate);
        }
 
        String receiverUserCode = entity.getReceiverUserCode();
        if (receiverUserCode != null) {
            stmt.bindString(9, receiverUserCode);
        }
 
        String receiverUserName = entity.getReceiverUserName();
        if (receiverUserName != null) {
            stmt.bindString(10, receiverUserName);
        }
 
        String receiverUserMobile = entity.getReceiverUserMobile();
        if (receiverUserMobile != null) {
            stmt.bindString(11, receiverUserMobile);
        }
 
        Integer receiverUserType = entity.getReceiverUserType();
        if (receiverUserType != null) {
            stmt.bindLong(12, receiverUserType);
        }
 
        String senderUserCode = entity.getSenderUserCode();
        if (senderUserCode != null) {
            stmt.bindString(13, senderUserCode);
        }
 
        String sendDate = entity.getSendDate();
        if (sendDate != null) {
            stmt.bindString(14, sendDate);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(15, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(16, endDate);
        }
 
        // The password is bound as plain text exactly as held by the entity. Nothing in this class
        // transforms it.
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(17, password);
        }
 
        String lockName = entity.getLockName();
        if (lockName != null) {
            stmt.bindString(18, lockName);
        }
 
        String lockMac = entity.getLockMac();
        if (lockMac != null) {
            stmt.bindString(19, lockMac);
        }
 
        Integer authorizedType = entity.getAuthorizedType();
        if (authorizedType != null) {
            stmt.bindLong(20, authorizedType);
        }
 
        Integer useNum = entity.getUseNum();
        if (useNum != null) {
            stmt.bindLong(21, useNum);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(22, projectId);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(23, projectName);
        }
 
        String buildingId = entity.getBuildingId();
        if (buildingId != null) {
            stmt.bindString(24, buildingId);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(25, buildingName);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(26, roomId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(27, roomName);
        }
 
        String geoName = entity.getGeoName();
        if (geoName != null) {
            stmt.bindString(28, geoName);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(29, uuid);
        }
 
        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(30, major);
        }
 
        String minor = entity.getMinor();
        if (minor != null) {
            stmt.bindString(31, minor);
        }
 
        // aseKey and lockKey are bound as ordinary strings in the same way as every other text
        // column.
        String aseKey = entity.getAseKey();
        if (aseKey != null) {
            stmt.bindString(32, aseKey);
        }
 
        String lockKey = entity.getLockKey();
        if (lockKey != null) {
            stmt.bindString(33, lockKey);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(34, model);
        }
 
        Integer lockType = entity.getLockType();
        if (lockType != null) {
            stmt.bindLong(35, lockType);
        }
 
        String lockVersion = entity.getLockVersion();
        if (lockVersion != null) {
            stmt.bindString(36, lockVersion);
        }
        // The boolean is stored as 1 or 0, because SQLite has no boolean type. readEntity converts
        // it back by testing whether the stored number is non-zero.
        stmt.bindLong(37, entity.getIsActive() ? 1L: 0L);
        // assignedType is a primitive int, so it is always bound with no null test. This keeps the
        // NOT NULL ASSIGNED_TYPE column satisfied.
        stmt.bindLong(38, entity.getAssignedType());
 
        String authorizedCode = entity.getAuthorizedCode();
        if (authorizedCode != null) {
            stmt.bindString(39, authorizedCode);
        }
 
        // Last parameter, 40, for the highest ordinal, 39. A parameter count that does not match
        // the statement's placeholders would fail at bind time.
        String lAccessKeyVOs = entity.getLAccessKeyVOs();
        if (lAccessKeyVOs != null) {
            stmt.bindString(40, lAccessKeyVOs);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement, which the
     * base class uses on its direct Android path. Any change to one overload must be repeated in
     * the other, or the two paths will store different data.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BeaconKey entity) {
        // Clears the previous entity's values for the same reason as in the other overload, so
        // that fields left unbound become NULL.
        stmt.clearBindings();
 
        // As above, a null keyId stays unbound so SQLite chooses the row id on insert.
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
 
        String lockId = entity.getLockId();
        if (lockId != null) {
            stmt.bindString(2, lockId);
        }
 
        Integer assignedNum = entity.getAssignedNum();
        if (assignedNum != null) {
            stmt.bindLong(3, assignedNum);
        }
 
        Integer keyType = entity.getKeyType();
        if (keyType != null) {
            stmt.bindLong(4, keyType);
        }
 
        String assignedOrg = entity.getAssignedOrg();
        if (assignedOrg != null) {
            stmt.bindString(5, assignedOrg);
        }
 
        String assignedUserCode = entity.getAssignedUserCode();
        if (assignedUserCode != null) {
            stmt.bindString(6, assignedUserCode);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        String authorizedDate = entity.getAuthorizedDate();
        if (authorizedDate != null) {
            stmt.bindString(8, authorizedDate);
        }
 
        String receiverUserCode = entity.getReceiverUserCode();
        if (receiverUserCode != null) {
            stmt.bindString(9, receiverUserCode);
        }
 
        String receiverUserName = entity.getReceiverUserName();
        if (receiverUserName != null) {
            stmt.bindString(10, receiverUserName);
        }
 
        String receiverUserMobile = entity.getReceiverUserMobile();
        if (receiverUserMobile != null) {
            stmt.bindString(11, receiverUserMobile);
        }
 
        Integer receiverUserType = entity.getReceiverUserType();
        if (receiverUserType != null) {
            stmt.bindLong(12, receiverUserType);
        }
 
        String senderUserCode = entity.getSenderUserCode();
        if (senderUserCode != null) {
            stmt.bindString(13, senderUserCode);
        }
 
        String sendDate = entity.getSendDate();
        if (sendDate != null) {
            stmt.bindString(14, sendDate);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(15, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(16, endDate);
        }
 
        String password = entity.getPassword();
        // Index 17 is the password column's ordinal, 16, plus one; the same offset holds for every
        // bind in this method.
        if (password != null) {
            stmt.bindString(17, password);
        }
 
        String lockName = entity.getLockName();
        if (lockName != null) {
            stmt.bindString(18, lockName);
        }
 
        String lockMac = entity.getLockMac();
        if (lockMac != null) {
            stmt.bindString(19, lockMac);
        }
 
        Integer authorizedType = entity.getAuthorizedType();
        if (authorizedType != null) {
            stmt.bindLong(20, authorizedType);
        }
 
        Integer useNum = entity.getUseNum();
        if (useNum != null) {
            stmt.bindLong(21, useNum);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(22, projectId);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(23, projectName);
        }
 
        String buildingId = entity.getBuildingId();
        if (buildingId != null) {
            stmt.bindString(24, buildingId);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(25, buildingName);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(26, roomId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(27, roomName);
        }
 
        String geoName = entity.getGeoName();
        if (geoName != null) {
            stmt.bindString(28, geoName);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(29, uuid);
        }
 
        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(30, major);
        }
 
        String minor = entity.getMinor();
        if (minor != null) {
            stmt.bindString(31, minor);
        }
 
        String aseKey = entity.getAseKey();
        if (aseKey != null) {
            stmt.bindString(32, aseKey);
        }
 
        String lockKey = entity.getLockKey();
        if (lockKey != null) {
            stmt.bindString(33, lockKey);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(34, model);
        }
 
        Integer lockType = entity.getLockType();
        if (lockType != null) {
            stmt.bindLong(35, lockType);
        }
 
        String lockVersion = entity.getLockVersion();
        if (lockVersion != null) {
            stmt.bindString(36, lockVersion);
        }
        // Stores true as 1L and false as 0L. Since this column can never be unbound, the NOT NULL
        // constraint on IS_ACTIVE always holds.
        stmt.bindLong(37, entity.getIsActive() ? 1L: 0L);
        // Always bound, because the getter returns a primitive int, which has no null case.
        stmt.bindLong(38, entity.getAssignedType());
 
        String authorizedCode = entity.getAuthorizedCode();
        if (authorizedCode != null) {
            stmt.bindString(39, authorizedCode);
        }
 
        // Index 40 closes the list and must stay equal to the count of columns in createTable.
        String lAccessKeyVOs = entity.getLAccessKeyVOs();
        if (lAccessKeyVOs != null) {
            stmt.bindString(40, lAccessKeyVOs);
        }
    }

    /**
     * Reads the primary key from the first column of the row segment that starts at offset. The
     * offset lets the base class read an entity out of a wider joined row; for example, offset 5
     * reads _id from cursor column 5. It returns null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new BeaconKey from the forty columns starting at offset. The arguments are passed
     * in ordinal order, so they must also match the parameter order of the BeaconKey constructor.
     */
    @Override
    public BeaconKey readEntity(Cursor cursor, int offset) {
        // Each nullable column is first tested with isNull, because getInt or getLong on a NULL
        // returns 0, and a stored NULL would otherwise come back as 0 rather than null. The two
        // NOT NULL columns, isActive and assignedType, skip that test.
        BeaconKey entity = new BeaconKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // keyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lockId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // assignedNum
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // keyType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // assignedOrg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // assignedUserCode
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // authorizedDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // receiverUserCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // receiverUserName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // receiverUserMobile
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // receiverUserType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // senderUserCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sendDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // startDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // endDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // password
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lockName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lockMac
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // authorizedType
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // useNum
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // projectId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // projectName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // buildingId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // buildingName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // roomId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // roomName
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // geoName
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // uuid
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // major
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // minor
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // aseKey
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // lockKey
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // model
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // lockType
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // lockVersion
            cursor.getShort(offset + 36) != 0, // isActive
            cursor.getInt(offset + 37), // assignedType
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // authorizedCode
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // lAccessKeyVOs
        );
        // The object is returned without a key check, so a row whose _id is NULL yields an entity
        // with a null keyId.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset, for callers that
     * refresh an object in place instead of creating a new one. Each field is set, so nothing from
     * the entity's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, BeaconKey entity, int offset) {
        // A NULL column sets the field to null instead of leaving the old value. This keeps a
        // refreshed entity identical to a freshly built one.
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLockId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAssignedNum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setKeyType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAssignedOrg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAssignedUserCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAuthorizedDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReceiverUserCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReceiverUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReceiverUserMobile(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReceiverUserType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSenderUserCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSendDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStartDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEndDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPassword(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLockName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLockMac(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAuthorizedType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setUseNum(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setProjectId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setProjectName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBuildingId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBuildingName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRoomId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRoomName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setGeoName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUuid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMajor(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMinor(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAseKey(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setLockKey(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setModel(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setLockType(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setLockVersion(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // Any non-zero stored number becomes true. For example, 1 gives true and 0 gives false,
        // which mirrors the 1L and 0L written by bindValues.
        entity.setIsActive(cursor.getShort(offset + 36) != 0);
        // Read directly as int, because the column is NOT NULL and the setter takes a primitive.
        entity.setAssignedType(cursor.getInt(offset + 37));
        entity.setAuthorizedCode(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // Reads the last column, offset + 39. If a column is added at the end, this line and the
        // constructor call above both need an offset + 40 entry.
        entity.setLAccessKeyVOs(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    /**
     * Called by the base class after an insert with the row id SQLite returned. Because _id
     * aliases the rowid, this value is the stored primary key. It is written into the entity so
     * later updates and deletes can find the row; for example, an insert that returns row id 12
     * sets keyId to 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(BeaconKey entity, long rowId) {
        entity.setKeyId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for one whose keyId was never set. Callers
     * therefore cannot tell those two cases apart from the result alone.
     */
    @Override
    public Long getKey(BeaconKey entity) {
        if(entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already holds a primary key. The base class consults this when it
     * must decide whether a key exists, for example before updating or deleting by key.
     */
    @Override
    protected boolean hasKey(BeaconKey entity) {
        return entity.getKeyId() != null;
    }

    /**
     * Returning true lets the base class run update operations on BeaconKey rows, using the key
     * from getKey to find the row to change.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
