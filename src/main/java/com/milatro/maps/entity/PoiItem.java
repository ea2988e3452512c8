/*
 * Holds one point of interest: names in three languages, a label position, floor and building
 * identifiers, category, layer, time, colour and type. Android can pass it between components as a
 * Parcelable. The fields are public and also reachable through getters and setters.
 * getNameByLanguage and setNameByLanguage read the map language from NPMapEnvironment on each call
 * to pick which name field to use. writeToParcel and the Parcel constructor must list the same
 * fields in the same order with the same types, since a Parcel holds no field names.
 */
package com.milatro.maps.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.milatro.mapsdk.NPMapEnvironment;

public class PoiItem implements Parcelable {

    public String  name_chs;
    public String  name_en;
    public String  name_tc;

    public double label_x;
    public double label_y;

    public String floor_name;
    public int floor_index;

    public String poi_id;
    public String floor_id;
    public String geo_id;
    public String building_id;
    public String category_id;
    public String layer;
    public String time;
    public int color;
    public String type;

    public String getName_tc() {
        return name_tc;
    }

    public void setName_tc(String name_tc) {
        this.name_tc = name_tc;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGeo_id() {
        return geo_id;
    }

    public void setGeo_id(String geo_id) {
        this.geo_id = geo_id;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(String poi_id) {
        this.poi_id = poi_id;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public int getFloor_index() {
        return floor_index;
    }

    public void setFloor_index(int floor_index) {
        this.floor_index = floor_index;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }

    public String getName_chs() {
        return name_chs;
    }

    /**
     * Chooses the name at call time from the global map language. Simplified Chinese returns
     * name_chs and English returns name_en. Every other language falls to the default branch and
     * also returns name_chs, so name_tc is never returned here. A null field gives a null result.
     */
    public String getNameByLanguage() {
        String name;
        switch (NPMapEnvironment.getMapLanguage()) {
            case NPSimplifiedChinese:
                name = getName_chs();
                break;
            case NPEnglish:
                name = getName_en();
                break;
            default:
                name = getName_chs();
                break;
        }
        return name;
    }

    public void setName_chs(String name_chs) {
        this.name_chs = name_chs;
    }

    /**
     * Mirrors getNameByLanguage: the same language switch decides which field receives the value,
     * so for any language but English the call overwrites name_chs. A call made after the map
     * language changes writes a different field than an earlier call did.
     */
    public void setNameByLanguage(String name) {
        switch (NPMapEnvironment.getMapLanguage()) {
            case NPSimplifiedChinese:
                setName_chs(name);
                break;
            case NPEnglish:
                setName_en(name);
                break;
            default:
                setName_chs(name);
                break;
        }
    }

    public double getLabel_x() {
        return label_x;
    }

    public void setLabel_x(double label_x) {
        this.label_x = label_x;
    }

    public double getLabel_y() {
        return label_y;
    }

    public void setLabel_y(double label_y) {
        this.label_y = label_y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire layout: three strings, two doubles, a string, an int,
        // eight strings, an int and a string. Changing it without changing the constructor shifts
        // every later value.
        dest.writeString(this.name_chs);
        dest.writeString(this.name_en);
        dest.writeString(this.name_tc);
        dest.writeDouble(this.label_x);
        dest.writeDouble(this.label_y);
        dest.writeString(this.floor_name);
        dest.writeInt(this.floor_index);
        dest.writeString(this.poi_id);
        dest.writeString(this.floor_id);
        dest.writeString(this.geo_id);
        dest.writeString(this.building_id);
        dest.writeString(this.category_id);
        dest.writeString(this.layer);
        dest.writeString(this.time);
        dest.writeInt(this.color);
        dest.writeString(this.type);
    }

    public PoiItem() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. A missed or reordered read
     * would put, for example, the floor name into poi_id.
     */
    public PoiItem(Parcel in) {
        this.name_chs = in.readString();
        this.name_en = in.readString();
        this.name_tc = in.readString();
        this.label_x = in.readDouble();
        this.label_y = in.readDouble();
        this.floor_name = in.readString();
        this.floor_index = in.readInt();
        this.poi_id = in.readString();
        this.floor_id = in.readString();
        this.geo_id = in.readString();
        this.building_id = in.readString();
        this.category_id = in.readString();
        this.layer = in.readString();
        this.time = in.readString();
        this.color = in.readInt();
        this.type = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild PoiItem objects and arrays from a Parcel.
     * newArray only allocates, leaving every element null.
     */
    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel source) {
            return new PoiItem(source);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
