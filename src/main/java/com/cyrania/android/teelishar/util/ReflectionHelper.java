/*
 * Reads, by reflection, a class argument that an object's class passed to its direct generic
 * superclass.
 */
package com.cyrania.android.teelishar.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionHelper {
    /**
     * 获取泛型对象
     */
    public static <VM> Class<VM> getActualType(Object object) {
        // Takes the only type argument when there is one, otherwise the second; for example,
        // extends Base<A, B> yields B. Returns null when the direct superclass is not
        // parameterized.
        Class<VM> vmClass = null;
        Type genType = object.getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genType;
            int argsLength = parameterizedType.getActualTypeArguments().length;
            vmClass = argsLength == 1 ? (Class<VM>) parameterizedType.getActualTypeArguments()[0] : (Class<VM>) parameterizedType.getActualTypeArguments()[1];
        }
        return vmClass;
    }
}
