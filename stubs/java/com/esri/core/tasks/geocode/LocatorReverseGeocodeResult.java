// Stand-in for ArcGIS Runtime 10.2's LocatorReverseGeocodeResult: the address found at a location.
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;

import java.util.Map;

public class LocatorReverseGeocodeResult {

    private final Map<String, String> addressFields;
    private final Point location;

    public LocatorReverseGeocodeResult(Map<String, String> addressFields, Point location) {
        this.addressFields = addressFields;
        this.location = location;
    }
}
