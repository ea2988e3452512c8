/*
 * Parcelable coupon record: number, money value, integral cost, name, remark, start and end times,
 * type, stock and image. Times and stock are held as strings with no parsing. writeToParcel and
 * the protected Parcel constructor share one field order, which CREATOR relies on to rebuild
 * instances.
 */
package cn.mm.ecommerce.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditsCoupon implements Parcelable {

    /**
     * The Parcelable contract requires CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray allocates an empty array of the requested size.
     */
    public static final Creator<CreditsCoupon> CREATOR = new Creator<CreditsCoupon>() {
        @Override
        public CreditsCoupon createFromParcel(Parcel parcel) {
            return new CreditsCoupon(parcel);
        }

        @Override
        public CreditsCoupon[] newArray(int size) {
            return new CreditsCoupon[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(int ticketNo) {
        this.ticketNo = ticketNo;
    }

    /**
     * The money value is a float, while the integral cost below is an int.
     */
    public float getTicketMoney() {
        return ticketMoney;
    }

    public void setTicketMoney(float ticketMoney) {
        this.ticketMoney = ticketMoney;
    }

    public int getTicketIntegral() {
        return ticketIntegral;
    }

    public void setTicketIntegral(int ticketIntegral) {
        this.ticketIntegral = ticketIntegral;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getTicketRemark() {
        return ticketRemark;
    }

    public void setTicketRemark(String ticketRemark) {
        this.ticketRemark = ticketRemark;
    }

    /**
     * Start and end times come back exactly as they were set, as strings. No date parsing or
     * ordering check happens here.
     */
    public String getTicketStartTime() {
        return ticketStartTime;
    }

    public void setTicketStartTime(String ticketStartTime) {
        this.ticketStartTime = ticketStartTime;
    }

    public String getTicketEndTime() {
        return ticketEndTime;
    }

    public void setTicketEndTime(String ticketEndTime) {
        this.ticketEndTime = ticketEndTime;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * Stock is a String, unlike the int counts, so non-numeric text is kept as-is.
     */
    public String getTicketStock() {
        return ticketStock;
    }

    public void setTicketStock(String ticketStock) {
        this.ticketStock = ticketStock;
    }

    public String getTicketImg() {
        return ticketImg;
    }

    public void setTicketImg(String ticketImg) {
        this.ticketImg = ticketImg;
    }

    /**
     * A new coupon has the ints and float at 0 and every string null.
     */
    private int ticketNo;
    private float ticketMoney;
    private int ticketIntegral;
    private String ticketName;
    private String ticketRemark;
    private String ticketStartTime;
    private String ticketEndTime;
    private int ticketType;
    private String ticketStock;
    private String ticketImg;

    public CreditsCoupon() {
    }

    /**
     * Write order is ticketNo, ticketMoney, ticketIntegral, ticketName, ticketRemark,
     * ticketStartTime, ticketEndTime, ticketType, ticketStock, ticketImg. The flags argument is
     * unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ticketNo);
        parcel.writeFloat(ticketMoney);
        parcel.writeInt(ticketIntegral);
        parcel.writeString(ticketName);
        parcel.writeString(ticketRemark);
        parcel.writeString(ticketStartTime);
        parcel.writeString(ticketEndTime);
        parcel.writeInt(ticketType);
        parcel.writeString(ticketStock);
        parcel.writeString(ticketImg);
    }

    /**
     * Reads follow the write order one for one. Moving a string read relative to an int read would
     * misinterpret the parcel bytes instead of throwing.
     */
    protected CreditsCoupon(Parcel parcel) {
        ticketNo = parcel.readInt();
        ticketMoney = parcel.readFloat();
        ticketIntegral = parcel.readInt();
        ticketName = parcel.readString();
        ticketRemark = parcel.readString();
        ticketStartTime = parcel.readString();
        ticketEndTime = parcel.readString();
        ticketType = parcel.readInt();
        ticketStock = parcel.readString();
        ticketImg = parcel.readString();

    }
}
