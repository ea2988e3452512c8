// Stand-in for ArcGIS Runtime's Graphic: a geometry with its symbol and attributes; graphics made by the
// runtime (FeatureUtil) carry its id and layer id.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.symbol.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic implements Feature {

    private final Geometry geometry;
    private final Symbol symbol;
    private final Map<String, Object> attributes;
    int uid = -1;
    int layerId = -1;

    public Graphic(Geometry geometry, Symbol symbol) {
        this(geometry, symbol, new HashMap<String, Object>());
    }

    public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
        this.geometry = geometry;
        this.symbol = symbol;
        this.attributes = attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public Object getAttributeValue(String name) {
        return attributes.get(name);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public int getUid() {
        return uid;
    }

    public long getId() {
        return uid;
    }

    /** A graphic is in its layer's spatial reference; it keeps none of its own. */
    public SpatialReference getSpatialReference() {
        return null;
    }
}
