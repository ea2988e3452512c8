/*
 * Holds one door key as a plain bean and carries it between Android components as a Parcelable.
 * The full constructor, the Parcel constructor and writeToParcel all walk the same forty fields in
 * declaration order. The two Parcel methods must stay in step field by field, because a Parcel
 * carries no names: one skipped or swapped field shifts every later read. Each field has a getter
 * and a setter, and isActive has two pairs that share the one field.
 */
package tools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 钥匙: a user's key to a door lock, as the server sends it (fastjson and Gson) and as greenDAO keeps it
 * in table ONCPACCESS_KEY_VO (ONCPAccessKeyVODao). The lock side: lockMac, model ("sciener" and
 * "Geacon_kjx" open over ScienerAPI, other models by MAC), lockVersion, lockKey, aseKey (the AES key as
 * comma-separated bytes), password (the admin password), startDate/endDate (yyMMddHHmm, the eKey's
 * validity). The beacon side: uuid, major, minor, and isActive while that beacon is in range. Grants:
 * receiver and sender fields, assignedType 1 for a grant waiting on its authorizedCode, and
 * lAccessKeyVOs, the granted keys as a JSON array.
 */
public class BeaconKey implements Parcelable {

    /**
     * Boxed, so null is a valid id; a parcel keeps it null rather than turning it into 0, because
     * writeValue tags the null and readValue gives null back.
     */
    private Long keyId;
    private String lockId;
    /**
     * Integer counts and codes may be null, unlike assignedType further down, which is a primitive
     * int and reads 0 when never set.
     */
    private Integer assignedNum;
    private Integer keyType;
    private String assignedOrg;
    private String assignedUserCode;
    private Integer status;
    private String authorizedDate;
    private String receiverUserCode;
    private String receiverUserName;
    private String receiverUserMobile;
    private Integer receiverUserType;
    private String senderUserCode;
    private String sendDate;
    private String startDate;
    private String endDate;
    private String password;
    private String lockName;
    private String lockMac;
    private Integer authorizedType;
    private Integer useNum;
    private String projectId;
    private String projectName;
    private String buildingId;
    private String buildingName;
    private String roomId;
    private String roomName;
    private String geoName;
    private String uuid;
    private String major;
    private String minor;
    private String aseKey;
    private String lockKey;
    private String model;
    private Integer lockType;
    private String lockVersion;
    /**
     * A primitive, so a new key starts false; setIsActive and setActive both write this one field.
     */
    private boolean isActive;
    /**
     * A primitive int, so a key built by the empty constructor reports 0, not the grant value 1,
     * until it is set.
     */
    private int assignedType;
    private String authorizedCode;
    /**
     * Stays a raw JSON string; nothing in this class parses or checks it.
     */
    private String lAccessKeyVOs;

    /**
     * Leaves every boxed and String field null, isActive false and assignedType 0, the starting
     * state for code that fills the key through setters.
     */
    public BeaconKey() {
    }

    /**
     * Takes all forty values by position in declaration order. Many neighbouring parameters share
     * the type String or Integer, so a swapped pair of them still compiles and silently lands in
     * the wrong fields; callers must match this order exactly.
     */
    public BeaconKey(Long keyId, String lockId, Integer assignedNum, Integer keyType, String assignedOrg,
            String assignedUserCode, Integer status, String authorizedDate,
            String receiverUserCode, String receiverUserName, String receiverUserMobile,
            Integer receiverUserType, String senderUserCode, String sendDate, String startDate,
            String endDate, String password, String lockName, String lockMac,
            Integer authorizedType, Integer useNum, String projectId, String projectName,
            String buildingId, String buildingName, String roomId, String roomName, String geoName,
            String uuid, String major, String minor, String aseKey, String lockKey, String model,
            Integer lockType, String lockVersion, boolean isActive, int assignedType,
            String authorizedCode, String lAccessKeyVOs) {
        this.keyId = keyId;
        this.lockId = lockId;
        this.assignedNum = assignedNum;
        this.keyType = keyType;
        this.assignedOrg = assignedOrg;
        this.assignedUserCode = assignedUserCode;
        this.status = status;
        this.authorizedDate = authorizedDate;
        this.receiverUserCode = receiverUserCode;
        this.receiverUserName = receiverUserName;
        this.receiverUserMobile = receiverUserMobile;
        this.receiverUserType = receiverUserType;
        this.senderUserCode = senderUserCode;
        this.sendDate = sendDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.password = password;
        this.lockName = lockName;
        this.lockMac = lockMac;
        this.authorizedType = authorizedType;
        this.useNum = useNum;
        this.projectId = projectId;
        this.projectName = projectName;
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.roomId = roomId;
        this.roomName = roomName;
        this.geoName = geoName;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.aseKey = aseKey;
        this.lockKey = lockKey;
        this.model = model;
        this.lockType = lockType;
        this.lockVersion = lockVersion;
        this.isActive = isActive;
        this.assignedType = assignedType;
        this.authorizedCode = authorizedCode;
        this.lAccessKeyVOs = lAccessKeyVOs;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Each boxed field uses
     * readValue with its boxed class's loader and a cast, and each String uses readString, so a
     * null written on one side comes back as null.
     */
    protected BeaconKey(Parcel in) {
        // readValue returns null where null was written, and the cast to Long keeps it null
        // instead of unboxing it.
        keyId = (Long) in.readValue(Long.class.getClassLoader());
        lockId = in.readString();
        assignedNum = (Integer) in.readValue(Integer.class.getClassLoader());
        keyType = (Integer) in.readValue(Integer.class.getClassLoader());
        assignedOrg = in.readString();
        assignedUserCode = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        authorizedDate = in.readString();
        receiverUserCode = in.readString();
        receiverUserName = in.readString();
        receiverUserMobile = in.readString();
        receiverUserType = (Integer) in.readValue(Integer.class.getClassLoader());
        senderUserCode = in.readString();
        sendDate = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        password = in.readString();
        lockName = in.readString();
        lockMac = in.readString();
        authorizedType = (Integer) in.readValue(Integer.class.getClassLoader());
        useNum = (Integer) in.readValue(Integer.class.getClassLoader());
        projectId = in.readString();
        projectName = in.readString();
        buildingId = in.readString();
        buildingName = in.readString();
        roomId = in.readString();
        roomName = in.readString();
        geoName = in.readString();
        uuid = in.readString();
        major = in.readString();
        minor = in.readString();
        aseKey = in.readString();
        lockKey = in.readString();
        model = in.readString();
        lockType = (Integer) in.readValue(Integer.class.getClassLoader());
        lockVersion = in.readString();
        // Turns the single byte written for isActive back into a boolean: any non-zero byte means
        // true, so 1 gives true and 0 gives false.
        isActive = in.readByte() != 0;
        // assignedType was written with writeInt and must be read with readInt at this exact
        // position; reading it with readValue would misread the stream from here on.
        assignedType = in.readInt();
        authorizedCode = in.readString();
        lAccessKeyVOs = in.readString();
    }

    /**
     * The static CREATOR field is required by the Parcelable contract; Android looks it up by name
     * to rebuild a BeaconKey from a Parcel and to make arrays of them.
     */
    public static final Creator<BeaconKey> CREATOR = new Creator<BeaconKey>() {
        @Override
        public BeaconKey createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order is kept in one place.
            return new BeaconKey(in);
        }

        @Override
        public BeaconKey[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new BeaconKey[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors, which fits fields that are all
        // numbers, strings and one flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue on a boxed Long or Integer writes a type tag before the number, so a null
        // costs only the tag and reads back as null.
        dest.writeValue(keyId);
        // writeString accepts null for any String field, and readString returns that null
        // unchanged.
        dest.writeString(lockId);
        dest.writeValue(assignedNum);
        dest.writeValue(keyType);
        dest.writeString(assignedOrg);
        dest.writeString(assignedUserCode);
        dest.writeValue(status);
        dest.writeString(authorizedDate);
        dest.writeString(receiverUserCode);
        dest.writeString(receiverUserName);
        dest.writeString(receiverUserMobile);
        dest.writeValue(receiverUserType);
        dest.writeString(senderUserCode);
        dest.writeString(sendDate);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(password);
        dest.writeString(lockName);
        dest.writeString(lockMac);
        dest.writeValue(authorizedType);
        dest.writeValue(useNum);
        dest.writeString(projectId);
        dest.writeString(projectName);
        dest.writeString(buildingId);
        dest.writeString(buildingName);
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeString(geoName);
        dest.writeString(uuid);
        dest.writeString(major);
        dest.writeString(minor);
        dest.writeString(aseKey);
        dest.writeString(lockKey);
        dest.writeString(model);
        dest.writeValue(lockType);
        dest.writeString(lockVersion);
        // The boolean goes out as one byte, 1 for true and 0 for false, matching the != 0 test on
        // the reading side.
        dest.writeByte((byte) (isActive ? 1 : 0));
        // A primitive with no null case, written raw and read back with readInt.
        dest.writeInt(assignedType);
        dest.writeString(authorizedCode);
        dest.writeString(lAccessKeyVOs);
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public Integer getAssignedNum() {
        return assignedNum;
    }

    public void setAssignedNum(Integer assignedNum) {
        this.assignedNum = assignedNum;
    }

    public Integer getKeyType() {
        return keyType;
    }

    public void setKeyType(Integer keyType) {
        this.keyType = keyType;
    }

    public String getAssignedOrg() {
        return assignedOrg;
    }

    public void setAssignedOrg(String assignedOrg) {
        this.assignedOrg = assignedOrg;
    }

    public String getAssignedUserCode() {
        return assignedUserCode;
    }

    public void setAssignedUserCode(String assignedUserCode) {
        this.assignedUserCode = assignedUserCode;
    }

    /**
     * May return null; unboxing the result straight into an int throws a NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAuthorizedDate() {
        return authorizedDate;
    }

    public void setAuthorizedDate(String authorizedDate) {
        this.authorizedDate = authorizedDate;
    }

    public String getReceiverUserCode() {
        return receiverUserCode;
    }

    public void setReceiverUserCode(String receiverUserCode) {
        this.receiverUserCode = receiverUserCode;
    }

    public String getReceiverUserName() {
        return receiverUserName;
    }

    public void setReceiverUserName(String receiverUserName) {
        this.receiverUserName = receiverUserName;
    }

    public String getReceiverUserMobile() {
        return receiverUserMobile;
    }

    public void setReceiverUserMobile(String receiverUserMobile) {
        this.receiverUserMobile = receiverUserMobile;
    }

    public Integer getReceiverUserType() {
        return receiverUserType;
    }

    public void setReceiverUserType(Integer receiverUserType) {
        this.receiverUserType = receiverUserType;
    }

    public String getSenderUserCode() {
        return senderUserCode;
    }

    public void setSenderUserCode(String senderUserCode) {
        this.senderUserCode = senderUserCode;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getLockMac() {
        return lockMac;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public Integer getAuthorizedType() {
        return authorizedType;
    }

    public void setAuthorizedType(Integer authorizedType) {
        this.authorizedType = authorizedType;
    }

    /**
     * Also boxed and possibly null: an expression such as getUseNum() + 1 throws at runtime when
     * the count was never set.
     */
    public Integer getUseNum() {
        return useNum;
    }

    public void setUseNum(Integer useNum) {
        this.useNum = useNum;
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

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    /**
     * uuid, major and minor are kept as the strings they arrived as; this class does no parsing or
     * range check on them.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getAseKey() {
        return aseKey;
    }

    public void setAseKey(String aseKey) {
        this.aseKey = aseKey;
    }

    public String getLockKey() {
        return lockKey;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }

    /**
     * Returned exactly as stored; this class does not normalise the case or spacing of the model
     * text.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getLockType() {
        return lockType;
    }

    public void setLockType(Integer lockType) {
        this.lockType = lockType;
    }

    /**
     * The version stays a string; nothing in this class checks its format.
     */
    public String getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(String lockVersion) {
        this.lockVersion = lockVersion;
    }

    /**
     * Reads the same field as isActive below, so a change made through setActive shows here, and
     * the reverse.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public int getAssignedType() {
        return assignedType;
    }

    public void setAssignedType(int assignedType) {
        this.assignedType = assignedType;
    }

    public String getAuthorizedCode() {
        return authorizedCode;
    }

    public void setAuthorizedCode(String authorizedCode) {
        this.authorizedCode = authorizedCode;
    }

    public String getLAccessKeyVOs() {
        return lAccessKeyVOs;
    }

    /**
     * Stores the JSON text as given, null included, and does not check that it parses.
     */
    public void setLAccessKeyVOs(String lAccessKeyVOs) {
        this.lAccessKeyVOs = lAccessKeyVOs;
    }

    /** The same flag as getIsActive, named as the screens read it. */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Writes the same field as setIsActive; after setActive(true), both getIsActive and isActive
     * return true.
     */
    public void setActive(boolean active) {
        this.isActive = active;
    }
}
