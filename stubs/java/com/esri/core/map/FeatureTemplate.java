// Stand-in for ArcGIS Runtime 10.2.3's FeatureTemplate: a named prototype of a new feature's attributes.
package com.esri.core.map;

import java.util.Map;

public class FeatureTemplate {

    private final String name;
    private final Map<String, Object> prototype;

    public FeatureTemplate(String name, Map<String, Object> prototype) {
        this.name = name;
        this.prototype = prototype;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getPrototype() {
        return prototype;
    }
}
