/*
 * Carries one community's identifiers, name and city as a serializable value object with plain
 * getters and setters. Nothing is checked or derived, so any field stays null until it is set.
 */
package com.peldetec.goldpalace.datamodel;

import java.io.Serializable;

/**
 * 小区: a community (project) and its city.
 */
public class ONCPProjectPO implements Serializable {

    private String projectId;
    private String projectName;
    /**
     * city and cityName are set independently, and nothing here keeps them consistent.
     */
    private String city;
    private String cityName;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
