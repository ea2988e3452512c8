/*
 * Holds one row: an optional Long row id, a lock id and an active flag. The two-argument
 * constructor leaves the id null.
 */
package com.peldetec.goldpalace.utils;

/**
 * greenDAO entity of table BEACON_TRIGGER: whether the beacon of a lock is in range.
 */
public class BeaconTrigger {

    /**
     * Boxed so it can be null, unlike the primitive flag.
     */
    private Long id;
    private String lockId;
    private boolean isActive;

    public BeaconTrigger() {
    }

    public BeaconTrigger(String lockId, boolean isActive) {
        this.lockId = lockId;
        this.isActive = isActive;
    }

    public BeaconTrigger(Long id, String lockId, boolean isActive) {
        this.id = id;
        this.lockId = lockId;
        this.isActive = isActive;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    /**
     * Named getIsActive rather than isIsActive, which matches the property name isActive.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
