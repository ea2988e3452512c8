// Stand-in for ArcGIS Runtime 10.2.3's CodedValueDomain: a field's codes and the names shown for them.
package com.esri.core.map;

import java.util.Map;

public class CodedValueDomain extends Domain {

    private final Map<String, String> codedValues;

    public CodedValueDomain(String name, Map<String, String> codedValues) {
        super(name);
        this.codedValues = codedValues;
    }

    public Map<String, String> getCodedValues() {
        return codedValues;
    }
}
