// Stand-in for ArcGIS Runtime 10.2.3's RangeDomain: a field's lowest and highest allowed value.
package com.esri.core.map;

public class RangeDomain extends Domain {

    private final Object minValue;
    private final Object maxValue;

    public RangeDomain(String name, Object minValue, Object maxValue) {
        super(name);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Object getMinValue() {
        return minValue;
    }

    public Object getMaxValue() {
        return maxValue;
    }
}
