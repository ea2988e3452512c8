/*
 * Axis-aligned bounding rectangle in double coordinates that can be widened to include Esri
 * points, padded on every side, and passed through a Parcel.
 */
package com.milatro.maps.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.esri.core.geometry.Point;

public class NPLocalRegion implements Parcelable {

    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;

    /**
     * All bounds start at 0, so eat on a fresh region also covers the origin: eating (5,7) gives x
     * 0..5 and y 0..7. Call initialize first to avoid this.
     */
    public NPLocalRegion() {

    }

    public NPLocalRegion(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    public double getXmin() {
        return xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public double getYmax() {
        return ymax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the bounds in the order xmin, ymin, xmax, ymax, which must match the read order
        // in the Parcel constructor.
        dest.writeDouble(this.xmin);
        dest.writeDouble(this.ymin);
        dest.writeDouble(this.xmax);
        dest.writeDouble(this.ymax);
    }

    protected NPLocalRegion(Parcel in) {
        this.xmin = in.readDouble();
        this.ymin = in.readDouble();
        this.xmax = in.readDouble();
        this.ymax = in.readDouble();
    }

    public static final Parcelable.Creator<NPLocalRegion> CREATOR = new Parcelable.Creator<NPLocalRegion>() {
        @Override
        public NPLocalRegion createFromParcel(Parcel source) {
            return new NPLocalRegion(source);
        }

        @Override
        public NPLocalRegion[] newArray(int size) {
            return new NPLocalRegion[size];
        }
    };

    public void initialize(double inXmin, double inYmin, double inXmax, double inYmax) {
        this.xmin = inXmin;
        this.ymin = inYmin;
        this.xmax = inXmax;
        this.ymax = inYmax;
    }

    /**
     * Widens each bound only as far as needed; (0,0)-(10,10) eating (12,-3) becomes
     * (0,-3)-(12,10).
     */
    public void eat(Point point) {
        this.xmin = Math.min(point.getX(), xmin);
        this.xmax = Math.max(point.getX(), xmax);
        this.ymin = Math.min(point.getY(), ymin);
        this.ymax = Math.max(point.getY(), ymax);
    }

    /**
     * Pads each side by offset; 2 turns (0,0)-(10,10) into (-2,-2)-(12,12). A negative value
     * shrinks the region and can leave min above max.
     */
    public void offset(int offset) {
        this.xmin = xmin - offset;
        this.xmax = xmax + offset;
        this.ymin = ymin - offset;
        this.ymax = ymax + offset;
    }
}
