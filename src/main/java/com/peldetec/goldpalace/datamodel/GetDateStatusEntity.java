package com.peldetec.goldpalace.datamodel;

/**
 * A day of the lock log's day strip: "1" marks a weekend or an abnormal day.
 */
public class GetDateStatusEntity {

    private String date;
    private String isWeekend;
    private String abnormal;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsWeekend() {
        return isWeekend;
    }

    public void setIsWeekend(String isWeekend) {
        this.isWeekend = isWeekend;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }
}
