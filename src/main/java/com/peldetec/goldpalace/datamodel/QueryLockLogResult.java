package com.peldetec.goldpalace.datamodel;

/**
 * One open of the lock log: when (milliseconds) and where.
 */
public class QueryLockLogResult {

    private String openDate;
    private String geoName;

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }
}
