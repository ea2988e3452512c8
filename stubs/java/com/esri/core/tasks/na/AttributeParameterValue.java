// Stand-in for ArcGIS Runtime 10.2.3's AttributeParameterValue (route tasks): a value that overrides
// one parameter of a network attribute.
package com.esri.core.tasks.na;

public class AttributeParameterValue {

    public String attributeName;
    public String parameterName;
    public String value;
}
