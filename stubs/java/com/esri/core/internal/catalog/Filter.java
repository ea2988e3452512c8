// Stand-in for ArcGIS Runtime 10.2.3's catalog Filter: the query a catalog page was read with.
package com.esri.core.internal.catalog;

public class Filter {
}
