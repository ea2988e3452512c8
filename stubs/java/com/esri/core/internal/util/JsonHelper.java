// Stand-in for ArcGIS Runtime's internal JsonHelper: reads and writes symbol fields over codehaus Jackson
// (colours as Esri [r, g, b, a] arrays, bytes as Base64 text), makes parsers, turns plain JSON into maps and arrays
// and reads geometries and renderers.
package com.esri.core.internal.util;

import android.graphics.Color;
import android.util.Base64;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.UniqueValue;
import com.esri.core.renderer.UniqueValueRenderer;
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

    public static JsonParser createParser(byte[] bytes) throws IOException {
        return parserForBytes(bytes);
    }

    public static boolean startsObject(JsonParser parser) throws IOException {
        return isObjectStart(parser);
    }

    /** The Esri JSON geometry the parser stands on; null for JSON null. */
    public static Geometry parseGeometry(JsonParser parser) throws IOException {
        MapGeometry geometry = GeometryEngine.jsonToGeometry(parser);
        return geometry == null ? null : geometry.getGeometry();
    }

    /** The object the parser stands on as a map; null for JSON null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseMap(JsonParser parser) throws IOException {
        return parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : MAPPER.readValue(parser, HashMap.class);
    }

    public static Map<String, Object> readMap(JsonParser parser) throws IOException {
        return parseMap(parser);
    }

    public static Map<String, Object> parseMap(String json) {
        return jsonToMap(json);
    }

    public static String toJsonString(Map<String, Object> map) {
        return toJson(map);
    }

    /** A parser over the whole stream, read at once (the stream may be closed after). */
    public static JsonParser readString(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return parserForBytes(out.toByteArray());
    }

    /**
     * The Esri JSON renderer the parser stands on: a unique value renderer ({"type":"uniqueValue"}), or a
     * simple one ({"type":"simple","symbol":..}) as a unique value renderer with only its default symbol.
     */
    public static Renderer parseRenderer(JsonParser parser) throws IOException {
        JsonNode node = MAPPER.readTree(parser);
        if (node == null || !node.isObject()) {
            return null;
        }
        UniqueValueRenderer renderer = new UniqueValueRenderer();
        renderer.setField1(getString(node, "field1"));
        JsonNode symbol = node.has("symbol") ? node.get("symbol") : node.get("defaultSymbol");
        renderer.setDefaultSymbol(symbol == null ? null : parseSymbol(createParser(symbol.toString())));
        List<UniqueValue> values = new java.util.ArrayList<UniqueValue>();
        for (JsonNode info : node.path("uniqueValueInfos")) {
            UniqueValue value = new UniqueValue();
            value.setValue(new Object[] {info.path("value").asText()});
            value.setSymbol(info.has("symbol") ? parseSymbol(createParser(info.get("symbol").toString())) : null);
            values.add(value);
        }
        renderer.setUniqueValueInfos(values);
        return renderer;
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
        return "esriGeometry" + type.name().charAt(0) + type.name().substring(1).toLowerCase();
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
