package com.peldetec.goldpalace.datamodel;

/**
 * The lock log query: whose opens, on which day (yyyy-MM-dd).
 */
public class QueryLockLogEntity {

    private String userCode;
    private String openDateQry;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getOpenDateQry() {
        return openDateQry;
    }

    public void setOpenDateQry(String openDateQry) {
        this.openDateQry = openDateQry;
    }
}
