// Stand-in for ArcGIS Runtime 10.2.3's NAFeatures (route tasks): stops or barriers, written as request JSON.
package com.esri.core.tasks.na;

public interface NAFeatures {

    String toJson() throws Exception;
}
