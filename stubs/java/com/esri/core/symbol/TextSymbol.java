// Stand-in for ArcGIS Runtime's TextSymbol: a marker that draws a text ("esriTS" symbol JSON).
package com.esri.core.symbol;

import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import java.io.StringWriter;

public class TextSymbol extends MarkerSymbol {

    public static final String TYPE = "esriTS";

    private String text;

    public TextSymbol(JsonNode node) throws Exception {
        super(node);
        text = JsonHelper.getString(node, "text");
    }

    private TextSymbol(TextSymbol other) {
        super(other);
        text = other.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Writes only the type and the text, unlike the runtime's TextSymbol, whose JSON also carries
     * colour, font, angle and offsets.
     */
    @Override
    public String toJson() throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator generator = JsonHelper.createGenerator(writer);
        generator.writeStartObject();
        JsonHelper.writeString(generator, "type", TYPE);
        JsonHelper.writeString(generator, "text", text);
        generator.writeEndObject();
        generator.close();
        return writer.toString();
    }

    @Override
    public Symbol copy() throws Exception {
        return new TextSymbol(this);
    }
}
