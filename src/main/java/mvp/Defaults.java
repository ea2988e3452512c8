/*
 * Maps a Class to the zero value Java gives an unset field of that type, boxed; reference types
 * and void give null.
 */
package mvp;

/**
 * The value each type has before it is set: zero, false or null.
 */
final class Defaults {

    private Defaults() {
    }

    static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        // Only float and double remain at this point, so any type that is not float gets 0d.
        return type == float.class ? (Object) 0f : (Object) 0d;
    }
}
