// Stand-in for ArcGIS Runtime 10.2.3's InheritedDomain: a feature type's field takes the field's own domain.
package com.esri.core.map;

public class InheritedDomain extends Domain {

    public InheritedDomain(String name) {
        super(name);
    }
}
