// Stand-in for ArcGIS Runtime 10.2's Grid: the grid the renderer draws over the map (none here).
package com.esri.android.map;

public class Grid {

    Grid(MapSurface mapSurface) {
    }
}
