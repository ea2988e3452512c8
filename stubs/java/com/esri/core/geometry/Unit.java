// Stand-in for ArcGIS Runtime 10.2.3's Unit (not in esri-geometry-api 1.2.1): the Esri linear unit names.
package com.esri.core.geometry;

public abstract class Unit {

    public enum EsriUnit {
        INCHES, FEET, YARDS, MILES, NAUTICAL_MILES, MILLIMETERS, CENTIMETERS, METERS, KILOMETERS, DECIMAL_DEGREES, DECIMETERS, UNKNOWN
    }
}
