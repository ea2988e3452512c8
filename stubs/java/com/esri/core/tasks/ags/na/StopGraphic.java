// Stand-in for ArcGIS Runtime 10.2.3's StopGraphic: a graphic that is a stop of a route.
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;

public class StopGraphic extends Graphic {

    public StopGraphic(Geometry geometry) {
        super(geometry, null);
    }
}
