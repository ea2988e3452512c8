/*
 * Holds the four strings that tie a map to its place and carries them between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, buildingId, cityId, beaconServiceUuid, beaconRegionMajor, because a parcel is read back
 * by position only.
 */
package com.milatro.maps.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place a map shows: its building and city, and the beacon region (uuid, major) that locates in it.
 */
public class PlaceInfoItem implements Parcelable {

    private String buildingId;
    private String cityId;
    private String beaconServiceUuid;
    /**
     * The major is kept as a string, not a number.
     */
    private String beaconRegionMajor;

    public PlaceInfoItem() {

    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getBeaconServiceUuid() {
        return beaconServiceUuid;
    }

    public void setBeaconServiceUuid(String beaconServiceUuid) {
        this.beaconServiceUuid = beaconServiceUuid;
    }

    public String getBeaconRegionMajor() {
        return beaconRegionMajor;
    }

    public void setBeaconRegionMajor(String beaconRegionMajor) {
        this.beaconRegionMajor = beaconRegionMajor;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buildingId);
        dest.writeString(this.cityId);
        dest.writeString(this.beaconServiceUuid);
        dest.writeString(this.beaconRegionMajor);
    }

    /**
     * Mirrors writeToParcel field by field; a new field has to be added at the same position in
     * both methods.
     */
    protected PlaceInfoItem(Parcel in) {
        this.buildingId = in.readString();
        this.cityId = in.readString();
        this.beaconServiceUuid = in.readString();
        this.beaconRegionMajor = in.readString();
    }

    /**
     * Android rebuilds instances from parcels through this static field, which must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<PlaceInfoItem> CREATOR = new Parcelable.Creator<PlaceInfoItem>() {
        @Override
        public PlaceInfoItem createFromParcel(Parcel source) {
            return new PlaceInfoItem(source);
        }

        @Override
        public PlaceInfoItem[] newArray(int size) {
            return new PlaceInfoItem[size];
        }
    };
}
