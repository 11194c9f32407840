/*
 * Maps each key to a list of values and keeps a running total of stored values; lists are read or
 * removed whole by key.
 */
package com.common.tasker;

import java.util.HashMap;
import java.util.List;

public class MultiValueMap<K, V> {
    private HashMap<K, List<V>> map = new HashMap<>();
    private int totalCount = 0;

    public boolean hasKey(K key) {
        return map.containsKey(key);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    /**
     * Subtracts the removed list's size from totalCount and returns null when the key was absent.
     */
    public List<V> removeList(K key) {
        List<V> removedList = map.remove(key);
        if (removedList != null && !removedList.isEmpty()) {
            totalCount -= removedList.size();
        }
        return removedList;
    }

    public List<V> getList(K key) {
        return map.get(key);
    }
}
