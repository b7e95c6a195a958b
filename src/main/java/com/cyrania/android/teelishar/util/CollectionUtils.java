package com.cyrania.android.teelishar.util;

import java.util.Collection;
import java.util.Map;

/**
 * The names read backwards: the "NotNull" checks require non-null and non-empty, while the "Null"
 * checks accept either null or empty.
 */
public class CollectionUtils {
    public static boolean collectionNotNull(Collection kollectionNotNull) {
        return kollectionNotNull != null && !kollectionNotNull.isEmpty();
    }

    public static boolean collectionNull(Collection kollectionNull) {
        return kollectionNull == null || kollectionNull.isEmpty();
    }

    public static boolean mapNotNull(Map mapNotNull) {
        return mapNotNull != null && !mapNotNull.isEmpty();
    }

    public static boolean mapNull(Map mapNull) {
        return mapNull == null || mapNull.isEmpty();
    }

}
