/*
 * Plain mutable holder for one parking record: plate, parking time, entry time, amount, order
 * number, image id, site name and poi id, each with a getter and setter. Nothing here converts or
 * checks values. parkingTime and amount are bare longs whose units are set by whoever fills them.
 */
package cn.mm.park.datamodel;

import java.util.Date;

public class ParkInfo {

    private String carcode;

    private long parkingTime;

    /**
     * The Date is stored and returned by reference, so a caller that mutates it changes this
     * object too.
     */
    private Date entrytime;

    private long amount;

    private String orderNo;

    private String imageId;
    private String geoName;
    private String poiId;

    public String getCarcode() {
        return carcode;
    }

    public void setCarcode(String carcode) {
        this.carcode = carcode;
    }

    public long getParkingTime() {
        return parkingTime;
    }

    public void setParkingTime(long parkingTime) {
        this.parkingTime = parkingTime;
    }

    public Date getEntrytime() {
        return entrytime;
    }

    public void setEntrytime(Date entrytime) {
        this.entrytime = entrytime;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
