/*
 * An event that the app can pass between components as a Parcelable. Its fields are written into a
 * Parcel and read back in one fixed order. CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package cn.mm.ecommerce.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event (活动). Dates are epoch milliseconds, hasTime the milliseconds left; joinStatus and
 * attentionStatus are 0 or 1.
 */
public class Activity implements Parcelable {
    private String activityId;
    private String name;
    private String imageId;
    private String smallImage;
    private String content;
    private String add;
    private long startDate;
    private long endDate;
    private long hasTime;
    private int joinCount;
    private int joinStatus;
    private int attentionStatus;

    /**
     * Leaves every string null and every number 0 until the setters fill them.
     */
    public Activity() {
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getHasTime() {
        return hasTime;
    }

    public void setHasTime(long hasTime) {
        this.hasTime = hasTime;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public int getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings go through writeString and come back as null from readString, so unset text
        // fields survive the round trip.
        dest.writeString(this.activityId);
        dest.writeString(this.name);
        dest.writeString(this.imageId);
        dest.writeString(this.smallImage);
        dest.writeString(this.content);
        dest.writeString(this.add);
        // The three longs follow the six strings, and the three ints follow the longs. A new field
        // must go in the same position here and in the constructor, or every later read shifts and
        // gets the wrong data.
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeLong(this.hasTime);
        dest.writeInt(this.joinCount);
        dest.writeInt(this.joinStatus);
        dest.writeInt(this.attentionStatus);
    }

    /**
     * Reads the fields back in exactly the writeToParcel order; for example, the fourth readString
     * yields smallImage only because smallImage was the fourth string written.
     */
    protected Activity(Parcel in) {
        this.activityId = in.readString();
        this.name = in.readString();
        this.imageId = in.readString();
        this.smallImage = in.readString();
        this.content = in.readString();
        this.add = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.hasTime = in.readLong();
        this.joinCount = in.readInt();
        this.joinStatus = in.readInt();
        this.attentionStatus = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel an Activity; renaming it
     * or making it non-static breaks unparceling.
     */
    public static final Parcelable.Creator<Activity> CREATOR = new Parcelable.Creator<Activity>() {
        @Override
        public Activity createFromParcel(Parcel source) {
            return new Activity(source);
        }

        @Override
        public Activity[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new Activity[size];
        }
    };
}
