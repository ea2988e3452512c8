// Stand-in for AltBeacon's Identifier (android-beacon-library, not served): one beacon id field
// (a UUID or a number), compared by value.
package org.altbeacon.beacon;

import java.util.Locale;

public class Identifier {

    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /** A UUID compares without case; a number in decimal or 0x hex compares by its value. */
    public static Identifier parse(String stringValue) {
        if (stringValue == null) {
            throw new NullPointerException("Identifiers cannot be constructed from null pointers");
        }
        String s = stringValue.trim().toLowerCase(Locale.US);
        try {
            s = String.valueOf(s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s));
        } catch (NumberFormatException e) {
            // a UUID or other text stays as written
        }
        return new Identifier(s);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
