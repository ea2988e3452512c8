// Stand-in for ArcGIS Runtime 10.2's CalloutPopupWindow, pop-up windows pinned to map points: none is ever
// opened here, so there is none to move or to hit.
package com.esri.android.map;

import android.view.MotionEvent;

class CalloutPopupWindow {

    static int getShowingCount() {
        return 0;
    }

    static void updatePositions(MapView mapView) {
    }

    static void onDragPointerMove(MapView mapView, MotionEvent to) {
    }

    static void onDragPointerUp(MapView mapView, MotionEvent to) {
    }

    static void onPinchPointersUp(MapView mapView) {
    }

    static boolean onLongPress(MotionEvent point) {
        return false;
    }
}
