/*
 * Holds a building's id and name as plain strings, both null until their setters run.
 */
package com.peldetec.goldpalace.datamodel;

/**
 * 楼栋: a building of a community.
 */
public class ONCPBuildingPO {

    private String buildingId;
    private String buildingName;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
