/*
 * Holds one key application as a Serializable record: who applies, which owner decides, which
 * project, building and room it is for, the applicant's message, its status and its date. It has
 * no logic; each field is read and written by a matching getter and setter. The codes in the class
 * comment are not checked, so any int can be stored.
 */
package com.peldetec.goldpalace.datamodel;

import java.io.Serializable;

/**
 * 钥匙申请: an application for a room's key, from the applicant to the owner. status 0 under
 * review, 1 passed, 2 refused; applyUserType 11 owner, 12 family, 13 tenant, 14 other.
 */
public class ONCPKeyApplyVO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable while the class changes
     * compatibly; a different value makes earlier serialized data fail to read.
     */
    private static final long serialVersionUID = 1L;

    private String applyId;
    /**
     * The applicant's code, name and mobile; the owner fields that follow hold the same three for
     * the person who decides.
     */
    private String applyUserCode;
    private String applyUserName;
    private String applyUserMobile;
    /**
     * applyUserType starts at 0, which matches none of the codes 11 to 14.
     */
    private int applyUserType;
    private String ownerUserCode;
    private String ownerUserName;
    private String ownerUserMobile;
    /**
     * The place runs from project to building to room, each given as an id with a display name.
     */
    private String projectId;
    private String projectName;
    private String buildingId;
    private String buildingName;
    private String roomId;
    private String roomName;
    private String message;
    /**
     * status is an int that starts at 0, so a new object reads as under review until it is set.
     */
    private int status;
    /**
     * applyDate is a boxed Long and may be null, unlike the int fields, so unboxing it without a
     * check can throw.
     */
    private Long applyDate;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyUserCode() {
        return applyUserCode;
    }

    public void setApplyUserCode(String applyUserCode) {
        this.applyUserCode = applyUserCode;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public String getApplyUserMobile() {
        return applyUserMobile;
    }

    public void setApplyUserMobile(String applyUserMobile) {
        this.applyUserMobile = applyUserMobile;
    }

    public int getApplyUserType() {
        return applyUserType;
    }

    public void setApplyUserType(int applyUserType) {
        this.applyUserType = applyUserType;
    }

    public String getOwnerUserCode() {
        return ownerUserCode;
    }

    public void setOwnerUserCode(String ownerUserCode) {
        this.ownerUserCode = ownerUserCode;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public void setOwnerUserName(String ownerUserName) {
        this.ownerUserName = ownerUserName;
    }

    public String getOwnerUserMobile() {
        return ownerUserMobile;
    }

    public void setOwnerUserMobile(String ownerUserMobile) {
        this.ownerUserMobile = ownerUserMobile;
    }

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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Long applyDate) {
        this.applyDate = applyDate;
    }
}
