// Stand-in for ArcGIS Runtime 10.2.3's FeatureUtil: makes the graphics the runtime hands out (with their ids).
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.HashMap;

public final class FeatureUtil {

    private FeatureUtil() {
    }

    public static Graphic newGraphic(int uid, Geometry geometry, Symbol symbol, HashMap<String, Object> attributes, int layerId) {
        Graphic graphic = new Graphic(geometry, symbol, attributes == null ? new HashMap<String, Object>() : attributes);
        graphic.uid = uid;
        graphic.layerId = layerId;
        return graphic;
    }
}
