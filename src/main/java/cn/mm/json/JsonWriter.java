/*
 * Builds JSON text in a StringBuilder while a stack of JsonScope states tracks the writer's
 * position in the structure. Every value and every opening bracket goes through beforeValue, which
 * inserts commas and moves the top state forward. name is allowed only directly inside an object,
 * and close only after exactly one complete top-level value. For example, beginObject, name("a"),
 * value(1), endObject, close gives {"a":1}.
 */
package cn.mm.json;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.mm.time.DateTimeUtility;

/**
 * 以流的方式写出 Json 文本，close() 返回写出的文本。
 */
public class JsonWriter {

    private final StringBuilder out = new StringBuilder();

    /**
     * The bottom entry holds the document state; each open array or object adds one entry above
     * it.
     */
    private final List<JsonScope> stack = new ArrayList<JsonScope>();

    public JsonWriter() {
        stack.add(JsonScope.EMPTY_DOCUMENT);
    }

    public JsonWriter beginObject() {
        return open(JsonScope.EMPTY_OBJECT, "{");
    }

    public JsonWriter endObject() {
        return close(JsonScope.EMPTY_OBJECT, JsonScope.NONEMPTY_OBJECT, "}");
    }

    public JsonWriter beginArray() {
        return open(JsonScope.EMPTY_ARRAY, "[");
    }

    public JsonWriter endArray() {
        return close(JsonScope.EMPTY_ARRAY, JsonScope.NONEMPTY_ARRAY, "]");
    }

    public JsonWriter name(String name) {
        JsonScope context = peek();
        // A name after an earlier member gets a comma first; in any other scope, such as an array
        // or right after another name, it throws.
        if (context == JsonScope.NONEMPTY_OBJECT) {
            out.append(',');
        } else if (context != JsonScope.EMPTY_OBJECT) {
            throw new IllegalStateException("Nesting problem: " + stack);
        }
        // DANGLING_NAME means a value must come next; beforeValue then turns it into
        // NONEMPTY_OBJECT.
        replaceTop(JsonScope.DANGLING_NAME);
        string(name);
        out.append(':');
        return this;
    }

    public JsonWriter value(String value) {
        if (value == null) {
            return nullValue();
        }
        beforeValue();
        string(value);
        return this;
    }

    private JsonWriter nullValue() {
        beforeValue();
        out.append("null");
        return this;
    }

    public JsonWriter value(boolean value) {
        beforeValue();
        out.append(value);
        return this;
    }

    public JsonWriter value(int value) {
        beforeValue();
        out.append(value);
        return this;
    }

    public JsonWriter value(long value) {
        beforeValue();
        out.append(value);
        return this;
    }

    public JsonWriter value(float value) {
        beforeValue();
        out.append(value);
        return this;
    }

    public JsonWriter value(double value) {
        beforeValue();
        out.append(value);
        return this;
    }

    /** 日期按 "yyyy-MM-dd HH:mm:ss" 写出。 */
    public JsonWriter value(Date value) {
        return value == null ? nullValue() : value(DateTimeUtility.getDateTimeString(value));
    }

    /** 结束文档并返回 Json 文本。 */
    public String close() {
        // Throws if an array or object is still open, or if nothing was written and the state is
        // still EMPTY_DOCUMENT.
        if (stack.size() > 1 || peek() != JsonScope.NONEMPTY_DOCUMENT) {
            throw new IllegalStateException("Incomplete document");
        }
        replaceTop(JsonScope.CLOSED);
        return out.toString();
    }

    private JsonWriter open(JsonScope empty, String bracket) {
        beforeValue();
        stack.add(empty);
        out.append(bracket);
        return this;
    }

    private JsonWriter close(JsonScope empty, JsonScope nonempty, String bracket) {
        JsonScope context = peek();
        // Accepts both the empty and the nonempty state, so {} and [] are fine, but endObject
        // right after name throws because the top is DANGLING_NAME.
        if (context != nonempty && context != empty) {
            throw new IllegalStateException("Nesting problem: " + stack);
        }
        stack.remove(stack.size() - 1);
        out.append(bracket);
        return this;
    }

    private JsonScope peek() {
        return stack.get(stack.size() - 1);
    }

    private void replaceTop(JsonScope topOfStack) {
        stack.set(stack.size() - 1, topOfStack);
    }

    private void beforeValue() {
        switch (peek()) {
            case EMPTY_DOCUMENT:
                replaceTop(JsonScope.NONEMPTY_DOCUMENT);
                break;
            case EMPTY_ARRAY:
                replaceTop(JsonScope.NONEMPTY_ARRAY);
                break;
            case NONEMPTY_ARRAY:
                out.append(',');
                break;
            case DANGLING_NAME:
                replaceTop(JsonScope.NONEMPTY_OBJECT);
                break;
            // Reached for NONEMPTY_DOCUMENT, CLOSED and either object state, so a second top-level
            // value, any write after close, or a value in an object with no name throws.
            default:
                throw new IllegalStateException("Nesting problem: " + stack);
        }
    }

    private void string(String value) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    out.append('\\').append(c);
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}
