// Stand-in for a part of ironSource's Ad Quality SDK internals (searches an object graph by reflection, breadth first, for a field the matcher accepts).
package com.ironsource.adqualitysdk.sdk.proxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectionService {
    private static final ReflectionService instance = new ReflectionService();
    private final MatchService matchService = new MatchService();

    public static ReflectionService getInstance() {
        return instance;
    }

    public void refresh() {
    }

    public MatchService getMatchService() {
        return matchService;
    }

    public static final class MatchService {
        public ClientHolder match(Object source, ClientMatcher matcher, FieldProvider provider, List<String> paths,
                                  int maxDepth) {
            Map<Object, Boolean> visited = new IdentityHashMap<>();
            List<Object> level = new ArrayList<>();
            level.add(source);
            for (int depth = 0; depth <= maxDepth && !level.isEmpty(); depth++) {
                List<Object> next = new ArrayList<>();
                for (Object current : level) {
                    if (current == null || visited.put(current, Boolean.TRUE) != null) {
                        continue;
                    }
                    for (Field field : provider.getFields(current)) {
                        Object value;
                        try {
                            field.setAccessible(true);
                            value = field.get(current);
                        } catch (Throwable e) {
                            continue;
                        }
                        ClientHolder holder = new ClientHolder<>(value, field.getGenericType());
                        if (value != null && matcher.matches(holder)) {
                            return holder;
                        }
                        next.add(value);
                    }
                }
                level = next;
            }
            return null;
        }
    }
}
