/*
 * Holds a city's id and name and passes them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle cityId and then cityName; the order must match
 * because a parcel is read back by position.
 */
package com.peldetec.goldpalace.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市: a city that has communities.
 */
public class City implements Parcelable {

    private String cityId;
    private String cityName;

    public City() {
    }

    protected City(Parcel in) {
        cityId = in.readString();
        cityName = in.readString();
    }

    /**
     * Android rebuilds a City from a parcel through this field, which must be named CREATOR.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeString(cityName);
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
