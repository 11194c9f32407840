/*
 * Keeps the set of event names that the online parameter nds_event_filter blocks, and isBlocked
 * reads it. Each update builds a whole new set, trims every name and drops empty ones. It accepts
 * a JSON array, a string holding a JSON array, or a comma-separated string. The new set is then
 * published in one volatile write, so a reader sees the old set or the new one, never one still
 * being filled.
 */
package torrotra;

import com.common.common.utils.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 在线参数 nds_event_filter 下发的不上报给自有统计的事件名
 */
public class NdsEventFilter {

    /**
     * Volatile so the double-checked locking in getInstance never hands out an instance that is
     * still being built.
     */
    private static volatile NdsEventFilter instance;

    private volatile Set<String> blockedEvents = Collections.emptySet();

    private NdsEventFilter() {
    }

    public static NdsEventFilter getInstance() {
        if (instance == null) {
            synchronized (NdsEventFilter.class) {
                if (instance == null) {
                    instance = new NdsEventFilter();
                }
            }
        }
        return instance;
    }

    /**
     * The value is a JSON array of names, or a string holding one or a comma list; null clears
     * the filter.
     */
    public void update(JsonElement value) {
        Set<String> events = new HashSet<>();
        if (value != null && !value.isJsonNull()) {
            if (value.isJsonPrimitive()) {
                String text = value.getAsString().trim();
                if (text.startsWith("[")) {
                    try {
                        // A bracketed string is parsed again so the array branch below can read
                        // it; if parsing fails, value stays a primitive, the array branch is
                        // skipped and the filter ends up empty.
                        value = JsonParser.parseString(text);
                    } catch (JsonParseException e) {
                        LogUtils.warn("COM-NdsEventFilter", "nds_event_filter 格式错误 = " + text);
                    }
                } else {
                    // Full-width commas also count as separators, so "a, b，c" gives {a, b, c}; a
                    // blank string leaves the set empty.
                    for (String name : text.replace("，", ",").split(",")) {
                        add(events, name);
                    }
                }
            }
            if (value.isJsonArray()) {
                JsonArray array = value.getAsJsonArray();
                for (JsonElement e : array) {
                    add(events, e.getAsString());
                }
            }
        }
        blockedEvents = events;
        LogUtils.d("COM-NdsEventFilter", "在线过滤事件 = " + events);
    }

    private static void add(Set<String> events, String name) {
        name = name.trim();
        if (!name.isEmpty()) {
            events.add(name);
        }
    }

    public boolean isBlocked(String name) {
        return blockedEvents.contains(name);
    }
}
