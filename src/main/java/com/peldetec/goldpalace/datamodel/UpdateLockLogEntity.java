/*
 * Mutable record of one lock-open event: user, lock, key, place and lock names, the open time as
 * text, and a flag. All setters store values unchanged with no trimming or checks.
 */
package com.peldetec.goldpalace.datamodel;

public class UpdateLockLogEntity {
    private int primaryKey;
    private String userCode;
    private String lockId;
    /**
     * Held as a primitive long, so an unset key reads back as 0 rather than null.
     */
    private long keyId;
    private String geoName;
    private String lockName;
    /**
     * Kept as a raw string; no date parsing or format check happens here.
     */
    private String openLockDate;
    /**
     * Primitive boolean, so it starts false until setUpdateState(true) is called.
     */
    private boolean updateState;

    public int getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getOpenLockDate() {
        return openLockDate;
    }

    public void setOpenLockDate(String openLockDate) {
        this.openLockDate = openLockDate;
    }

    public boolean isUpdateState() {
        return updateState;
    }

    public void setUpdateState(boolean updateState) {
        this.updateState = updateState;
    }
}
