// Stand-in for ArcGIS Runtime 10.2.3's Feature: a geometry with attributes and a symbol (Graphic is one).
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.symbol.Symbol;

import java.util.Map;

public interface Feature {

    long getId();

    Geometry getGeometry();

    Symbol getSymbol();

    Map<String, Object> getAttributes();

    Object getAttributeValue(String name);

    SpatialReference getSpatialReference();
}
