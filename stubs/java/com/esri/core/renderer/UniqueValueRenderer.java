// Stand-in for ArcGIS Runtime's UniqueValueRenderer: a symbol per value of one attribute field, else the default.
package com.esri.core.renderer;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.Feature;
import com.esri.core.symbol.Symbol;

import org.codehaus.jackson.JsonGenerator;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class UniqueValueRenderer implements Renderer {

    private Symbol defaultSymbol;
    private String field1;
    private List<UniqueValue> uniqueValueInfos = new ArrayList<UniqueValue>();

    public void setDefaultSymbol(Symbol symbol) {
        this.defaultSymbol = symbol;
    }

    public void setField1(String field) {
        this.field1 = field;
    }

    public void setUniqueValueInfos(List<UniqueValue> infos) {
        this.uniqueValueInfos = infos;
    }

    /** The symbol of the first value equal (as text) to the feature's field1 value, else the default one. */
    @Override
    public Symbol getSymbol(Feature feature) {
        Object value = field1 == null ? null : feature.getAttributeValue(field1);
        for (UniqueValue info : uniqueValueInfos) {
            // Only value[0] is matched, as text, and only against field1; the runtime's renderer
            // also has field2 and field3 and matches the rest of the array against them.
            if (value != null && info.value != null && info.value.length > 0 && String.valueOf(info.value[0]).equals(String.valueOf(value))) {
                return info.symbol;
            }
        }
        return defaultSymbol;
    }

    @Override
    public String toJson() throws Exception {
        StringWriter out = new StringWriter();
        JsonGenerator g = JsonHelper.createGenerator(out);
        g.writeStartObject();
        g.writeStringField("type", "uniqueValue");
        g.writeStringField("field1", field1);
        g.writeFieldName("defaultSymbol");
        g.writeRawValue(defaultSymbol == null ? "null" : defaultSymbol.toJson());
        g.writeArrayFieldStart("uniqueValueInfos");
        for (UniqueValue info : uniqueValueInfos) {
            g.writeStartObject();
            g.writeStringField("value", info.value == null || info.value.length == 0 ? null : String.valueOf(info.value[0]));
            g.writeFieldName("symbol");
            g.writeRawValue(info.symbol == null ? "null" : info.symbol.toJson());
            g.writeEndObject();
        }
        g.writeEndArray();
        g.writeEndObject();
        g.close();
        return out.toString();
    }
}
