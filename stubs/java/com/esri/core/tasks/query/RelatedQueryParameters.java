// Stand-in for ArcGIS Runtime 10.2's RelatedQueryParameters: a query for the features related to others
// through a relationship, as JSON. Nothing here sets one, so it is the first relationship (id 0), all fields,
// in the table's spatial reference.
package com.esri.core.tasks.query;

import com.esri.core.geometry.SpatialReference;

public class RelatedQueryParameters {

    public int getRelationshipId() {
        return 0;
    }

    public SpatialReference getOutSpatialReference() {
        return null;
    }

    public String toJSON() {
        return "{\"relationshipId\":0,\"outFields\":\"*\",\"returnGeometry\":true}";
    }
}
