/*
 * Carries one shop's details as eight strings and makes them Parcelable, so a Shop can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel stores values by position, not by name. A new field has to be
 * added at the same place in both.
 */
package cn.mm.hkairport.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop behind a map POI (shop/getShopForPOI, or the local Shops.db): name, address, phone, hours,
 * logo, images (comma-separated ids), type and average spend (cpc).
 */
public class Shop implements Parcelable {

    private String shopName;
    private String add;
    private String tel;
    private String shopHours;
    private String shopLogo;
    private String imageId;
    private String shopType;
    private String cpc;

    /**
     * The no-argument constructor is for building a Shop field by field through the setters.
     */
    public Shop() {
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /** The same name as shopName, as the local Shops.db calls it. */
    public void setName(String name) {
        this.shopName = name;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getShopHours() {
        return shopHours;
    }

    public void setShopHours(String shopHours) {
        this.shopHours = shopHours;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getCpc() {
        return cpc;
    }

    public void setCpc(String cpc) {
        this.cpc = cpc;
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is shopName, add, tel, shopHours, shopLogo, imageId, shopType, cpc;
        // writeString accepts null, which reads back as null.
        dest.writeString(this.shopName);
        dest.writeString(this.add);
        dest.writeString(this.tel);
        dest.writeString(this.shopHours);
        dest.writeString(this.shopLogo);
        dest.writeString(this.imageId);
        dest.writeString(this.shopType);
        dest.writeString(this.cpc);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; swapping two lines
     * would silently put, say, the phone number into the address.
     */
    protected Shop(Parcel in) {
        this.shopName = in.readString();
        this.add = in.readString();
        this.tel = in.readString();
        this.shopHours = in.readString();
        this.shopLogo = in.readString();
        this.imageId = in.readString();
        this.shopType = in.readString();
        this.cpc = in.readString();
    }

    /**
     * CREATOR is the public static field the Android framework looks up to rebuild a Shop from a
     * Parcel; newArray only allocates an array of nulls of the asked size.
     */
    public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel source) {
            return new Shop(source);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
}
