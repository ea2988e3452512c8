/*
 * Holds one location sample as read-only data: it has getters but no setters or constructor
 * arguments, so its fields keep their defaults (null, 0 or 0.0) unless filled from outside this
 * class.
 */
package com.milatro.maps.entity;

import java.util.Date;

/**
 * One location trace sample: who, where (building, floor, POI, x/y, nearest beacon), when, and on which device and network.
 */
public class TraceData {

    private String userCode;
    private String floorId;
    private int floorIndex;
    private String poiId;
    private String floorName;
    private String buildingId;
    /**
     * getTraceTime hands back this Date object itself, so changing the returned date changes the
     * sample.
     */
    private Date traceTime;
    private int traceIndex;
    /**
     * tag, traceIndex and the beacon numbers are primitives, so an absent value reads as 0, not
     * null.
     */
    private long tag;
    private long nearestMajor;
    private long nearestMinor;
    private double x;
    private double y;
    private String operSystem;
    private String operDevice;
    private String network;

    public String getUserCode() {
        return userCode;
    }

    public String getFloorId() {
        return floorId;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public Date getTraceTime() {
        return traceTime;
    }

    public int getTraceIndex() {
        return traceIndex;
    }

    public long getTag() {
        return tag;
    }

    public long getNearestMajor() {
        return nearestMajor;
    }

    public long getNearestMinor() {
        return nearestMinor;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getOperSystem() {
        return operSystem;
    }

    public String getOperDevice() {
        return operDevice;
    }

    public String getNetwork() {
        return network;
    }
}
