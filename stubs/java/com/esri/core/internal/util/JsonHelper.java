// Stand-in for ArcGIS Runtime's internal JsonHelper: reads and writes symbol fields over codehaus Jackson
// (colours as Esri [r, g, b, a] arrays, bytes as Base64 text), makes parsers and turns plain JSON into maps and arrays.
package com.esri.core.internal.util;

import android.graphics.Color;
import android.util.Base64;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonHelper {

    public static final JsonFactory jsonFactory = new JsonFactory();
    private static final JsonFactory FACTORY = jsonFactory;
    private static final ObjectMapper MAPPER = new ObjectMapper(jsonFactory);

    private JsonHelper() {
    }

    public static JsonGenerator createGenerator(Writer writer) throws IOException {
        return FACTORY.createJsonGenerator(writer);
    }

    public static JsonParser createParser(String json) throws IOException {
        return FACTORY.createJsonParser(json);
    }

    public static String getString(JsonNode node, String key) {
        JsonNode value = node.get(key);
        return value == null || value.isNull() ? null : value.asText();
    }

    public static String readString(JsonNode node, String key) {
        return getString(node, key);
    }

    public static float getFloat(JsonNode node, String key, float defaultValue) {
        JsonNode value = node.get(key);
        return value == null || !value.isNumber() ? defaultValue : (float) value.getDoubleValue();
    }

    public static float readFloat(JsonNode node, String key, float defaultValue) {
        return getFloat(node, key, defaultValue);
    }

    public static int getColor(JsonNode node, String key, int defaultValue) {
        JsonNode value = node.get(key);
        if (value == null || !value.isArray() || value.size() < 3) {
            return defaultValue;
        }
        int alpha = value.size() > 3 ? value.get(3).getIntValue() : 255;
        return Color.argb(alpha, value.get(0).getIntValue(), value.get(1).getIntValue(), value.get(2).getIntValue());
    }

    public static int readColor(JsonNode node, String key, int defaultValue) {
        return getColor(node, key, defaultValue);
    }

    public static byte[] getBytes(JsonNode node, String key) {
        String text = getString(node, key);
        return text == null ? null : text.getBytes();
    }

    public static byte[] readBytes(JsonNode node, String key) {
        return getBytes(node, key);
    }

    public static void writeString(JsonGenerator generator, String key, String value) throws IOException {
        generator.writeStringField(key, value);
    }

    public static void writeFloat(JsonGenerator generator, String key, float value) throws IOException {
        generator.writeNumberField(key, value);
    }

    public static void writeInt(JsonGenerator generator, String key, int value) throws IOException {
        generator.writeNumberField(key, value);
    }

    public static void writeColor(JsonGenerator generator, String key, int color) throws IOException {
        generator.writeArrayFieldStart(key);
        generator.writeNumber(Color.red(color));
        generator.writeNumber(Color.green(color));
        generator.writeNumber(Color.blue(color));
        generator.writeNumber(Color.alpha(color));
        generator.writeEndArray();
    }

    public static void writeBytes(JsonGenerator generator, String key, byte[] bytes) throws IOException {
        generator.writeStringField(key, Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    public static JsonParser createStringParser(String json) throws IOException {
        return FACTORY.createJsonParser(json);
    }

    public static JsonParser createStreamParser(InputStream in) throws IOException {
        return FACTORY.createJsonParser(in);
    }

    public static JsonParser parserForStream(InputStream in) throws IOException {
        return FACTORY.createJsonParser(in);
    }

    public static JsonParser parserForBytes(byte[] bytes) throws IOException {
        return FACTORY.createJsonParser(bytes);
    }

    /** Moves a fresh parser onto its first token; true when that opens an object. */
    public static boolean isObjectStart(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        return parser.getCurrentToken() == JsonToken.START_OBJECT;
    }

    public static boolean isStartObject(JsonParser parser) throws IOException {
        return isObjectStart(parser);
    }

    public static boolean isValid(JsonParser parser) throws IOException {
        return isObjectStart(parser);
    }

    public static Symbol parseSymbol(JsonParser parser) {
        return SymbolParserHolder.parseSymbol(parser);
    }

    /** A JSON object as a map (nested objects as maps, arrays as lists); null for null or bad text. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> jsonToMap(String json) {
        try {
            return json == null ? null : MAPPER.readValue(json, HashMap.class);
        } catch (IOException e) {
            return null;
        }
    }

    public static String toJson(Map<String, Object> map) {
        try {
            return MAPPER.writeValueAsString(map);
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the object the parser stands on into the table (JSON nulls left out). */
    @SuppressWarnings("unchecked")
    public static void parseObject(JsonParser parser, Map<String, Object> into) throws IOException {
        Map<String, Object> values = MAPPER.readValue(parser, HashMap.class);
        for (Map.Entry<String, Object> value : values.entrySet()) {
            if (value.getValue() != null) {
                into.put(value.getKey(), value.getValue());
            }
        }
    }

    /** The array of whole numbers the parser stands on; null when it stands on no array. */
    public static long[] parseLongArray(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            parser.skipChildren();
            return null;
        }
        List<Long> values = new java.util.ArrayList<Long>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            values.add(parser.getLongValue());
        }
        long[] array = new long[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }

    public static String intArrayToJson(int[] values) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; values != null && i < values.length; i++) {
            json.append(i > 0 ? "," : "").append(values[i]);
        }
        return json.append(']').toString();
    }

    /** The Esri JSON name of a geometry type, e.g. "esriGeometryEnvelope". */
    public static String geometryTypeToString(Geometry.Type type) {
        return "esriGeometry" + (type == Geometry.Type.MultiPoint ? "Multipoint" : type.name());
    }

    /** {"geometry":{..},"attributes":{..}} of a graphic. */
    public static String graphicToJson(Graphic graphic, SpatialReference spatialReference) throws IOException {
        StringWriter writer = new StringWriter();
        JsonGenerator generator = createGenerator(writer);
        generator.writeStartObject();
        if (graphic.getGeometry() != null) {
            generator.writeFieldName("geometry");
            generator.writeRawValue(GeometryEngine.geometryToJson(spatialReference, graphic.getGeometry()));
        }
        generator.writeFieldName("attributes");
        generator.writeRawValue(MAPPER.writeValueAsString(graphic.getAttributes()));
        generator.writeEndObject();
        generator.close();
        return writer.toString();
    }
}
