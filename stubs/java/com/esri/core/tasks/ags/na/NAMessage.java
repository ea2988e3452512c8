// Stand-in for ArcGIS Runtime 10.2.3's NAMessage: a message a Network Analyst solve returned (type and text).
package com.esri.core.tasks.ags.na;

public class NAMessage {

    private final int type;
    private final String description;

    public NAMessage(int type, String description) {
        this.type = type;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
