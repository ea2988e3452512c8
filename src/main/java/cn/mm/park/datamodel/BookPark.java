/*
 * Holds one booked parking lock's details: lock and poi ids, site name, lock MAC and password,
 * lock name, booking id and an integer status. Implementing Parcelable lets instances be put into
 * Intents and Bundles. writeToParcel and the Parcel constructor form a pair whose field order must
 * match exactly. CREATOR exposes that constructor to the Android runtime.
 */
package cn.mm.park.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class BookPark implements Parcelable{

    private String lockId;
    private String poiId;
    private String geoName;
    private String lockMac;
    private String password;
    private String lockName;
    private String bookingId;
    private int lockStatus;

    /**
     * Empty constructor for building an instance field by field through the setters; every String
     * starts null and lockStatus starts at 0.
     */
    public BookPark() {
    }

    public String getLockName() {
        return lockName;
    }
    public void setLockName(String lockName) {
        this.lockName = lockName;
    }


    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getLockId() {
        return lockId;
    }
    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    /**
     * poi id
     */
    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    /**
     * 车位名称
     */
    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

 
    /**
     * 锁mac
     */
    public String getLockMac() {
        return lockMac;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    /**
     * 锁密码
     */
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public int getLockStatus() {
        return lockStatus;
    }
    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings followed by one int is the order the Parcel constructor reads back.
        // Adding, removing or reordering a field here without the same change there shifts every
        // later value into the wrong field.
        dest.writeString(this.lockId);
        dest.writeString(this.poiId);
        dest.writeString(this.geoName);
        dest.writeString(this.lockMac);
        dest.writeString(this.password);
        dest.writeString(this.lockName);
        dest.writeString(this.bookingId);
        dest.writeInt(this.lockStatus);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A null string written by writeString comes
     * back as null from readString, so unset fields survive the round trip.
     */
    protected BookPark(Parcel in) {
        this.lockId = in.readString();
        this.poiId = in.readString();
        this.geoName = in.readString();
        this.lockMac = in.readString();
        this.password = in.readString();
        this.lockName = in.readString();
        this.bookingId = in.readString();
        this.lockStatus = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances. newArray
     * supplies a typed array whose slots are all null.
     */
    public static final Creator<BookPark> CREATOR = new Creator<BookPark>() {
        @Override
        public BookPark createFromParcel(Parcel source) {
            return new BookPark(source);
        }

        @Override
        public BookPark[] newArray(int size) {
            return new BookPark[size];
        }
    };
}
