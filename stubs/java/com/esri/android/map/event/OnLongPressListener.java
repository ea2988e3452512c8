// Stand-in for ArcGIS Runtime 10.2's OnLongPressListener: a long press on the map; true when handled.
package com.esri.android.map.event;

public interface OnLongPressListener {

    boolean onLongPress(float x, float y);
}
