// Stand-in for ArcGIS Runtime 10.2.3's DirectionsLengthUnit: the unit of lengths in route directions.
package com.esri.core.tasks.na;

public enum DirectionsLengthUnit {
    FEET, KILOMETERS, METERS, MILES, NAUTICAL_MILES, YARDS
}
