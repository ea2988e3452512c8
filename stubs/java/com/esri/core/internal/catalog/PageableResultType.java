// Stand-in for ArcGIS Runtime 10.2.3's PageableResultType: an item of a portal catalog page (user, group).
package com.esri.core.internal.catalog;

import org.codehaus.jackson.JsonParser;

public interface PageableResultType {

    boolean fromJson(JsonParser parser, Filter filter, Catalog catalog);

    <T extends PageableResultType> int compare(T other);
}
