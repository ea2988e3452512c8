// Stand-in for the Milatro map SDK's NPLocalPoint: a map position (x, y in map units) on a floor number.
package cn.milatro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NPLocalPoint implements Parcelable {

    private double x;
    private double y;
    private int floor;

    public NPLocalPoint(double x, double y, int floor) {
        this.x = x;
        this.y = y;
        this.floor = floor;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getFloor() {
        return floor;
    }

    @Override
    public String toString() {
        return "NPLocalPoint(" + x + ", " + y + ", " + floor + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeInt(floor);
    }

    public static final Creator<NPLocalPoint> CREATOR = new Creator<NPLocalPoint>() {
        @Override
        public NPLocalPoint createFromParcel(Parcel in) {
            return new NPLocalPoint(in.readDouble(), in.readDouble(), in.readInt());
        }

        @Override
        public NPLocalPoint[] newArray(int size) {
            return new NPLocalPoint[size];
        }
    };
}
