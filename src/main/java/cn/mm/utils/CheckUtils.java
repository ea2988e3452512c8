/*
 * Treats a null collection the same as an empty one.
 */
package cn.mm.utils;

import java.util.Collection;

public class CheckUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
