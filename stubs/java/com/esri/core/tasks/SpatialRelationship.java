// Stand-in for ArcGIS Runtime 10.2.3's SpatialRelationship: how a query geometry must relate to a feature,
// written as the Esri name ("esriSpatialRelIntersects").
package com.esri.core.tasks;

public enum SpatialRelationship {
    INTERSECTS("Intersects"), CONTAINS("Contains"), CROSSES("Crosses"), ENVELOPE_INTERSECTS("EnvelopeIntersects"),
    INDEX_INTERSECTS("IndexIntersects"), OVERLAPS("Overlaps"), TOUCHES("Touches"), WITHIN("Within");

    private final String name;

    SpatialRelationship(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "esriSpatialRel" + name;
    }
}
