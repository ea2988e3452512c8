/*
 * Carries a single building identifier so Android can pass it between components as a Parcelable.
 * writeToParcel writes that one string and the Parcel constructor reads it back, so both must
 * change together if fields are added.
 */
package com.milatro.maps.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MapRequestEntity implements Parcelable {

    private String buildingId;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buildingId);
    }

    public MapRequestEntity() {
    }

    protected MapRequestEntity(Parcel in) {
        this.buildingId = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MapRequestEntity> CREATOR = new Creator<MapRequestEntity>() {
        @Override
        public MapRequestEntity createFromParcel(Parcel source) {
            return new MapRequestEntity(source);
        }

        @Override
        public MapRequestEntity[] newArray(int size) {
            return new MapRequestEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
