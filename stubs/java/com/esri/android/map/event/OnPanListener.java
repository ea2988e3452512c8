// Stand-in for ArcGIS Runtime 10.2's OnPanListener: before and after each pan step and its end.
package com.esri.android.map.event;

public interface OnPanListener {

    void prePointerMove(float fromX, float fromY, float toX, float toY);

    void postPointerMove(float fromX, float fromY, float toX, float toY);

    void prePointerUp(float fromX, float fromY, float toX, float toY);

    void postPointerUp(float fromX, float fromY, float toX, float toY);
}
