// Stand-in for ArcGIS Runtime 10.2's MapAnimationListener: told when the map surface starts and ends a move.
package com.esri.android.map;

interface MapAnimationListener {

    void onAnimating(boolean started);

    void onAnimationFinished();
}
