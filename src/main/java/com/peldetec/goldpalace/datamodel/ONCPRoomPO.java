/*
 * Serializable holder for one room record, mostly strings plus creation and update dates, filled
 * and read through plain getters and setters. Each string setter except setPid trims surrounding
 * whitespace and keeps null as null, so values read back never carry leading or trailing blanks.
 */
package com.peldetec.goldpalace.datamodel;

/**
 * 房间表entity
 */
public class ONCPRoomPO implements java.io.Serializable {
    /**
     * Unlike the other string fields, pid is stored exactly as passed to setPid, with no trimming.
     */
    private String pid;
    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value unreadable.
     */
    private static final long serialVersionUID = -4039464405799576685L;
    private java.lang.String roomId;
    private java.lang.String buildingId;
    private java.lang.String buildingName;
    private java.lang.String contact;
    private java.lang.String contactEmail;
    private java.lang.String contactTel;
    /**
     * Dates are stored by reference: the setters keep the caller's Date object, so mutating it
     * later changes this record too.
     */
    private java.util.Date createDate;
    private java.lang.String extend1;
    private java.lang.String extend2;
    private java.lang.String extend3;
    private java.lang.String extend4;
    private java.lang.String extend5;
    private java.lang.String floorId;
    private String poiId;
    private java.lang.String roomName;
    private java.lang.String roomType;
    private java.lang.String status;
    private java.util.Date updateDate;
    private String floorIndex;
    private String floorName;

    public java.lang.String getRoomId() {
        return roomId;
    }

    public void setRoomId(java.lang.String roomId) {
        // Null stays null; otherwise trim() drops surrounding whitespace, e.g. " R101 " becomes
        // "R101", and an all-blank string becomes "".
        this.roomId = roomId == null ? null : roomId.trim();
    }

    public java.lang.String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(java.lang.String buildingId) {
        this.buildingId = buildingId == null ? null : buildingId.trim();
    }

    public java.lang.String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(java.lang.String buildingName) {
        this.buildingName = buildingName == null ? null : buildingName.trim();
    }

    public java.lang.String getContact() {
        return contact;
    }

    public void setContact(java.lang.String contact) {
        this.contact = contact == null ? null : contact.trim();
    }

    public java.lang.String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(java.lang.String contactEmail) {
        this.contactEmail = contactEmail == null ? null : contactEmail.trim();
    }

    public java.lang.String getContactTel() {
        return contactTel;
    }

    public void setContactTel(java.lang.String contactTel) {
        this.contactTel = contactTel == null ? null : contactTel.trim();
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        // No trimming or copying applies to dates; the given reference or null is kept as is.
        this.createDate = createDate;
    }

    public java.lang.String getExtend1() {
        return extend1;
    }

    public void setExtend1(java.lang.String extend1) {
        this.extend1 = extend1 == null ? null : extend1.trim();
    }

    public java.lang.String getExtend2() {
        return extend2;
    }

    public void setExtend2(java.lang.String extend2) {
        this.extend2 = extend2 == null ? null : extend2.trim();
    }

    public java.lang.String getExtend3() {
        return extend3;
    }

    public void setExtend3(java.lang.String extend3) {
        this.extend3 = extend3 == null ? null : extend3.trim();
    }

    public java.lang.String getExtend4() {
        return extend4;
    }

    public void setExtend4(java.lang.String extend4) {
        this.extend4 = extend4 == null ? null : extend4.trim();
    }

    public java.lang.String getExtend5() {
        return extend5;
    }

    public void setExtend5(java.lang.String extend5) {
        this.extend5 = extend5 == null ? null : extend5.trim();
    }

    public java.lang.String getFloorId() {
        return floorId;
    }

    public void setFloorId(java.lang.String floorId) {
        this.floorId = floorId == null ? null : floorId.trim();
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId == null ? null : poiId.trim();
    }

    public java.lang.String getRoomName() {
        return roomName;
    }

    public void setRoomName(java.lang.String roomName) {
        this.roomName = roomName == null ? null : roomName.trim();
    }

    public java.lang.String getRoomType() {
        return roomType;
    }

    public void setRoomType(java.lang.String roomType) {
        this.roomType = roomType == null ? null : roomType.trim();
    }

    public java.lang.String getStatus() {
        return status;
    }

    public void setStatus(java.lang.String status) {
        this.status = status == null ? null : status.trim();
    }

    public java.util.Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(java.util.Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getFloorIndex() {
        return floorIndex;
    }

    public void setFloorIndex(String floorIndex) {
        // Trimmed like the other room strings, so " 3 " is stored as "3"; the value stays a
        // String, not a number.
        this.floorIndex = floorIndex == null ? null : floorIndex.trim();
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName == null ? null : floorName.trim();
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        // Stored untouched: " p1 " keeps its spaces, unlike every other string setter here.
        this.pid = pid;
    }
}
