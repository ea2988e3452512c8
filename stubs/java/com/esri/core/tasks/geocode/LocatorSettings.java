// Stand-in for ArcGIS Runtime 10.2's LocatorSettings: how a local locator is opened (the defaults are those
// LocalLocator uses without settings).
package com.esri.core.tasks.geocode;

public class LocatorSettings {

    public boolean getCacheRelations() {
        return false;
    }

    public boolean getExcludeRedundantRelations() {
        return true;
    }

    public boolean getPreloadDictionaries() {
        return false;
    }

    public long getMemoryLimit() {
        return 200L;
    }
}
