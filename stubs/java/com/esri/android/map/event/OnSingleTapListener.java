// Stand-in for ArcGIS Runtime 10.2's OnSingleTapListener: a tap on the map.
package com.esri.android.map.event;

public interface OnSingleTapListener {

    void onSingleTap(float x, float y);
}
