// Stand-in for a part of ironSource's Ad Quality SDK internals (lists a class's fields, optionally with its superclasses', limited to the named ones).
package com.ironsource.adqualitysdk.sdk.proxy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class FieldScanner {
    public static Field[] scanFields(Class<?> type, boolean withSuperclasses, int limit, List<String> names) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = withSuperclasses ? c.getSuperclass() : null) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                if (names != null && !names.isEmpty() && !names.contains(field.getName())) {
                    continue;
                }
                if (limit >= 0 && fields.size() >= limit) {
                    return fields.toArray(new Field[0]);
                }
                fields.add(field);
            }
        }
        return fields.toArray(new Field[0]);
    }
}
