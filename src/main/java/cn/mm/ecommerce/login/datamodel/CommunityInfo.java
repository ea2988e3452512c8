/*
 * Plain data holder with five text fields (real name, project, building, room and user type name),
 * each reached only through its own getter and setter. Nothing checks or converts the values, so a
 * field stays null until it is set. UserInfoRemark keeps a list of these beside the profile, and a
 * profile list row can wrap one.
 */
package cn.mm.ecommerce.login.datamodel;

/**
 * A community the user is certified in.
 */
public class CommunityInfo {
    private String realName;
    private String projectName;
    private String buildingName;
    private String roomName;
    private String userTypeName;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }
}
