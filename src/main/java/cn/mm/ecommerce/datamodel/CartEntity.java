/*
 * Parcelable cart line that carries the action, the commodity id and name, the chosen color and
 * spec, the list and actual prices, the quantity, the type, a related id and the cart id. CREATOR
 * rebuilds an instance through the protected Parcel constructor. That constructor reads fields in
 * exactly the order writeToParcel writes them, so both sides must change together.
 */
package cn.mm.ecommerce.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加购物车的实体类
 */
public class CartEntity implements Parcelable{

    /**
     * The Android Parcelable contract requires a public static CREATOR field. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<CartEntity> CREATOR = new Creator<CartEntity>() {
        @Override
        public CartEntity createFromParcel(Parcel parcel) {
            return new CartEntity(parcel);
        }

        @Override
        public CartEntity[] newArray(int size) {
            return new CartEntity[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(int commodity_id) {
        this.commodity_id = commodity_id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSpec() {
        return spec;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice_actual() {
        return price_actual;
    }

    public void setPrice_actual(float price_actual) {
        this.price_actual = price_actual;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRelative_id() {
        return relative_id;
    }

    public void setRelative_id(int relative_id) {
        this.relative_id = relative_id;
    }

    public int getShopping_cart_id() {
        return shopping_cart_id;
    }

    public void setShopping_cart_id(int shopping_cart_id) {
        this.shopping_cart_id = shopping_cart_id;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    /**
     * Field declarations come after the accessors. Their order here has no effect on parcelling,
     * which follows the write and read sequences.
     */
    private String action;
    private int commodity_id;
    /**
     * A freshly constructed entity has color and spec at -1, while every other int starts at 0.
     * The Parcel constructor overwrites both with the sent values.
     */
    private int color = -1;
    private int spec = -1;
    /**
     * There are two independent float prices. Neither setter touches the other field.
     */
    private float price;
    private float price_actual;
    private int qty;
    private int type;
    private int relative_id; //跟随商品信息类型的ID
    private int shopping_cart_id;

    private String commodityName;

    public CartEntity() {
    }

    /**
     * The reads mirror writeToParcel field by field. Swapping two int reads, such as color and
     * spec, would not fail, but it would silently exchange their values.
     */
    protected CartEntity(Parcel parcel) {
        action = parcel.readString();
        commodity_id = parcel.readInt();
        color = parcel.readInt();
        spec = parcel.readInt();
        price = parcel.readFloat();
        price_actual = parcel.readFloat();
        qty = parcel.readInt();
        type = parcel.readInt();
        relative_id = parcel.readInt();
        shopping_cart_id = parcel.readInt();
        // commodityName is the last string on both sides. Adding a field means appending it at the
        // same point in both methods.
        commodityName = parcel.readString();
    }

    /**
     * The flags argument i is not used. Null strings are written as null and come back as null
     * from readString.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(action);
        parcel.writeInt(commodity_id);
        parcel.writeInt(color);
        parcel.writeInt(spec);
        parcel.writeFloat(price);
        parcel.writeFloat(price_actual);
        parcel.writeInt(qty);
        parcel.writeInt(type);
        parcel.writeInt(relative_id);
        parcel.writeInt(shopping_cart_id);
        parcel.writeString(commodityName);
    }
}
