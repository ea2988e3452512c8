// Stand-in for ArcGIS Runtime 10.2.3's Domain: the values a field may take, by name.
package com.esri.core.map;

public abstract class Domain {

    private final String name;

    protected Domain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
