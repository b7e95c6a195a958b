/*
 * Null-or-empty checks for collections and maps: each NotNull variant is true only for a non-null
 * container holding at least one element, and each Null variant is its exact negation.
 */
package com.cyrania.android.teelishar.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {
    public static boolean collectionNotNull(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean collectionNull(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean mapNotNull(Map map) {
        return map != null && !map.isEmpty();
    }

    public static boolean mapNull(Map map) {
        return map == null || map.isEmpty();
    }

}
