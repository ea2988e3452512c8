// Stand-in for ArcGIS Runtime 10.2.3's advanced-symbology Message: an id and the properties a message
// processor reads.
package com.esri.core.symbol.advanced;

import java.util.HashMap;

public class Message {

    private String id;
    private HashMap<String, Object> properties = new HashMap<String, Object>();

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }
}
