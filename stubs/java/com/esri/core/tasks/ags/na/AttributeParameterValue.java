// Stand-in for ArcGIS Runtime 10.2.3's AttributeParameterValue (Network Analyst): a value that overrides
// one parameter of a network attribute.
package com.esri.core.tasks.ags.na;

public class AttributeParameterValue {

    public String attributeName;
    public String parameterName;
    public String value;
}
