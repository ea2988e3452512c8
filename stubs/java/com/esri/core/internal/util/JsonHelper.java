// Stand-in for ArcGIS Runtime's internal JsonHelper: reads and writes symbol fields over codehaus Jackson
// (colours as Esri [r, g, b, a] arrays, bytes as Base64 text).
package com.esri.core.internal.util;

import android.graphics.Color;
import android.util.Base64;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

import java.io.IOException;
import java.io.Writer;

public final class JsonHelper {

    private static final JsonFactory FACTORY = new JsonFactory();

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
}
