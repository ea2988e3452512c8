// Stand-in for ArcGIS Runtime 10.2.3's DirectionsOutputType: how much route directions tell.
package com.esri.core.tasks.na;

public enum DirectionsOutputType {
    COMPLETE, COMPLETE_NO_EVENTS, INSTRUCTIONS_ONLY, STANDARD, SUMMARY_ONLY
}
