/*
 * Holds a request's named parameters as a string-to-string map and converts them on read. Writers
 * go through setParameter, which creates the map lazily and stores each value's toString; readers
 * go through getParameter, on which the int and long accessors build. The one-argument numeric
 * readers throw IllegalArgumentException for missing or unparseable values, while the two-argument
 * ones fall back to the given default.
 */
package cn.mm.external.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Payload implements Serializable {

    private static final long serialVersionUID = 1L;
    private Map<String, String> parameters;

    public Payload() {
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * A null map reads as an absent parameter, so required lookups throw and optional ones return
     * null.
     */
    public String getParameter(String name, boolean required) {
        String value = parameters != null ? parameters.get(name) : null;
        if (value == null && required) {
            throw new IllegalArgumentException("Missing required parameter: " + name);
        }
        return value;
    }

    public int getIntParameter(String name) {
        try {
            // A missing value throws from getParameter before any parsing; only parse failures are
            // rewrapped here.
            return Integer.parseInt(getParameter(name, true));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid parameter value: " + name, e);
        }
    }

    public int getIntParameter(String name, int defaultValue) {
        try {
            String parameter = getParameter(name, false);
            // Empty and unparseable strings both yield the default, e.g. "12x" with default 0
            // returns 0.
            if (parameter == null || parameter.isEmpty()) {
                return defaultValue;
            }
            return Integer.parseInt(parameter);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongParameter(String name) {
        try {
            return Long.parseLong(getParameter(name, true));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid parameter value: " + name, e);
        }
    }

    public long getLongParameter(String name, long defaultValue) {
        try {
            String parameter = getParameter(name, false);
            if (parameter == null || parameter.isEmpty()) {
                return defaultValue;
            }
            return Long.parseLong(parameter);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setParameter(String name, Object value) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        // A null value is ignored and leaves any existing entry for that name in place, although
        // the map is still created first.
        if (value == null) {
            return;
        }
        // Values are stored as text, e.g. Integer 5 becomes "5", which the numeric readers parse
        // back.
        parameters.put(name, value.toString());
    }
}
