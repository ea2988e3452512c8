// Stand-in for ArcGIS Runtime 10.2's KMLLayer: a KML document's features as a group of layers.
package com.esri.android.map.ogc;

import com.esri.android.map.GroupLayer;

public class KMLLayer extends GroupLayer {
}
