// Stand-in for ArcGIS Runtime 10.2.3's UTurnRestriction (route tasks): where a route may turn back,
// written as the Esri name.
package com.esri.core.tasks.na;

public enum UTurnRestriction {
    ALLOW_BACKTRACK("esriNFSBAllowBacktrack"), AT_DEAD_ENDS_ONLY("esriNFSBAtDeadEndsOnly"),
    NO_BACKTRACK("esriNFSBNoBacktrack"), AT_DEAD_ENDS_AND_INTERSECTIONS("esriNFSBAtDeadEndsAndIntersections");

    private final String value;

    UTurnRestriction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
