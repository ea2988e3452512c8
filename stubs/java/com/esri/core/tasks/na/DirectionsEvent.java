// Stand-in for ArcGIS Runtime 10.2.3's DirectionsEvent (route tasks): an event along a direction step; no
// member of it is called here.
package com.esri.core.tasks.na;

public class DirectionsEvent {
}
