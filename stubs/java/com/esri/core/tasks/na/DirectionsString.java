// Stand-in for ArcGIS Runtime 10.2.3's DirectionsString (route tasks): one typed text of a direction step.
package com.esri.core.tasks.na;

import com.esri.core.tasks.ags.na.DirectionsStringType;

public class DirectionsString {

    private final DirectionsStringType type;
    private final String value;

    public DirectionsString(DirectionsStringType type, String value) {
        this.type = type;
        this.value = value;
    }

    /** Equal when type and text are, so RouteDirection.equals compares its strings by value. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DirectionsString)) {
            return false;
        }
        DirectionsString o = (DirectionsString) other;
        return type == o.type && (value == null ? o.value == null : value.equals(o.value));
    }

    @Override
    public int hashCode() {
        return (type == null ? 0 : type.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return type + ": " + value;
    }
}
