// Stand-in for ArcGIS Runtime 10.2's OnMapEventListener: the listener a web map MapView is built with.
package com.esri.android.map.event;

public interface OnMapEventListener {
}
