/*
 * Parcelable record for one commodity entry: row id, icon, name, commodity id, quantity, spec
 * text, spec id and spec name, amount and actual amount, a commented flag, a type and a related
 * id. It holds no logic beyond accessors. writeToParcel and the protected Parcel constructor
 * define one fixed field sequence, and CREATOR ties that sequence to Android's unparcelling.
 */
package cn.mm.ecommerce.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class Commodity implements Parcelable {

    /**
     * The Parcelable contract requires a CREATOR field. createFromParcel hands the Parcel to the
     * protected constructor, which consumes the fields in write order.
     */
    public static final Creator<Commodity> CREATOR = new Creator<Commodity>() {
        @Override
        public Commodity createFromParcel(Parcel parcel) {
            return new Commodity(parcel);
        }

        @Override
        public Commodity[] newArray(int size) {
            return new Commodity[size];
        }
    };

    /**
     * id and commodityId are separate ints, each parcelled on its own. Setting one leaves the
     * other unchanged.
     */
    private int id;
    /**
     * The icon is kept as an int, not a string, and travels as an int.
     */
    private int commodityIcon;
    private String commodityName;
    private int commodityId;
    private int quantity;

    /**
     * There are three spec fields: the spec text, the specId int and the specName text. Each is
     * set and parcelled independently.
     */
    private String spec;
    /**
     * amount and amountActual are independent floats. Nothing here computes one from the other.
     */
    private float amount;
    private float amountActual;
    /**
     * commented is a plain int with no range check, so any value survives a parcel round trip.
     */
    private int commented;
    private int specId;

    private String specName;
    private int type;
    private int relativeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommodityIcon() {
        return commodityIcon;
    }

    public void setCommodityIcon(int commodityIcon) {
        this.commodityIcon = commodityIcon;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmountActual() {
        return amountActual;
    }

    public void setAmountActual(float amountActual) {
        this.amountActual = amountActual;
    }

    public int getCommented() {
        return commented;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(int relativeId) {
        this.relativeId = relativeId;
    }

    /**
     * The no-arg constructor leaves every int and float at 0 and every string null until the
     * setters run.
     */
    public Commodity() {
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Write order is id, commodityIcon, commodityName, commodityId, quantity, spec, amount,
     * amountActual, commented, specId, specName, type, relativeId. The constructor below must read
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(commodityIcon);
        parcel.writeString(commodityName);
        parcel.writeInt(commodityId);
        parcel.writeInt(quantity);
        parcel.writeString(spec);
        parcel.writeFloat(amount);
        parcel.writeFloat(amountActual);
        parcel.writeInt(commented);
        parcel.writeInt(specId);
        parcel.writeString(specName);
        parcel.writeInt(type);
        parcel.writeInt(relativeId);
    }

    /**
     * A mismatched order does not throw but misreads data. For example, reading amount before spec
     * would interpret the string bytes as a float. Strings written as null come back as null.
     */
    protected Commodity(Parcel parcel) {
        this.id = parcel.readInt();
        this.commodityIcon = parcel.readInt();
        this.commodityName = parcel.readString();
        this.commodityId = parcel.readInt();
        this.quantity = parcel.readInt();
        this.spec = parcel.readString();
        this.amount = parcel.readFloat();
        this.amountActual = parcel.readFloat();
        this.commented = parcel.readInt();
        this.specId = parcel.readInt();

        this.specName = parcel.readString();
        this.type = parcel.readInt();
        this.relativeId = parcel.readInt();
    }
}
