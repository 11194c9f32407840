/*
 * Helpers for copying, merging, converting and length-limiting org.json objects, plus a builder
 * for a four-entry metrics object. Truncation walks the tree recursively: truncateValues visits
 * top-level keys through truncateField, truncateValue dispatches by type, and nested objects and
 * arrays are rewritten in place through truncateObject and truncateArray/truncateArrayElement. The
 * list and map conversions all funnel through toList and toMap with a mapper callback. Every
 * method reads and writes the two static counters without locking, and decode shares
 * CharDecodeState under its lock.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.safedk.android.internal.partials.IronSourceVideoBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    // Offset subtracted from every decoded character.
    private static int charShift = 72;
    // Control-flow counters; they only steer the branches below.
    private static int flowState = 0;
    private static int flowCounter = 1;

    /**
     * Produces one list item from the element at index; toList drops null results.
     */
    public interface JsonArrayMapper<T> {
        T map(JSONArray value, int index);
    }

    /**
     * Produces one map value for key; toMap keeps null results as values.
     */
    public interface JsonValueMapper<T> {
        T map(JSONObject value, String key);
    }

    /**
     * Writes back only when truncateValue returns a string. Nested objects and arrays are already
     * shortened in place and yield null, so they are left as they are.
     */
    private static void truncateArrayElement(JSONArray jsonArray, int index, int maxLength) throws JSONException {
        flowCounter = (flowState + 9) % 128;
        String truncated = truncateValue(jsonArray.opt(index), maxLength);
        if (truncated != null) {
            jsonArray.put(index, truncated);
            flowState = (flowCounter + 11) % 128;
        }
        int branch = flowCounter + 105;
        flowState = branch % 128;
        if (branch % 2 != 0) {
            throw null;
        }
    }

    /**
     * Full copy that keeps every key, including SdkKeys.KEY_VALUE.
     */
    public static JSONObject copyJson(JSONObject json) {
        flowCounter = (flowState + 25) % 128;
        JSONObject copyJsonStripped = copyJsonStripped(json, false);
        flowState = (flowCounter + 29) % 128;
        return copyJsonStripped;
    }

    /**
     * Despite the names, srcMap is the target: every key of dstMap is copied into srcMap.
     */
    public static void merge(JSONObject srcMap, JSONObject dstMap) {
        flowCounter = (flowState + 33) % 128;
        mergeInto(srcMap, dstMap, false);
        flowState = (flowCounter + 73) % 128;
    }

    /**
     * If either map is null, nothing happens. On a shared key the dstMap value wins, and a put
     * that throws JSONException skips only that key. With removeKey set, SdkKeys.KEY_VALUE is
     * dropped from the target after merging, even if it came from dstMap.
     */
    public static void mergeInto(JSONObject srcMap, JSONObject dstMap, boolean removeKey) {
        if (!(srcMap == null || dstMap == null)) {
            int branch = flowCounter + 119;
            flowState = branch % 128;
            if (branch % 2 != 0) {
                dstMap.keys();
                throw null;
            }
            Iterator<String> keys = dstMap.keys();
            while (keys.hasNext()) {
                flowCounter = (flowState + 113) % 128;
                String next = keys.next();
                try {
                    srcMap.put(next, dstMap.opt(next));
                    flowCounter = (flowState + 83) % 128;
                } catch (JSONException unused) {
                }
            }
            if (removeKey) {
                srcMap.remove(SdkKeys.KEY_VALUE);
            }
        }
    }

    /**
     * A null array gives null, not an empty list. Elements are cast without checks, so a
     * non-string element fails only when it is later read as a String.
     */
    public static List<String> toStringList(JSONArray jsonArray) {
        if (jsonArray == null) {
            int branch = flowState + 21;
            flowCounter = branch % 128;
            if (branch % 2 == 0) {
                throw null;
            }
            return null;
        }
        List<String> list = toObjectList(jsonArray);
        flowState = (flowCounter + 77) % 128;
        return list;
    }

    /**
     * Null mapper results are skipped, so the list can be shorter than the array: three elements
     * with a null for the middle one give a two-item list.
     */
    public static <T> List<T> toList(JSONArray jsonArray, JsonArrayMapper<T> jsonArrayMapper) {
        if (jsonArray == null) {
            return null;
        }
        List<T> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            T item = jsonArrayMapper.map(jsonArray, i);
            if (item != null) {
                int branch = flowState + 43;
                flowCounter = branch % 128;
                if (branch % 2 == 0) {
                    arrayList.add(item);
                    int trap = 49 / 0;
                } else {
                    arrayList.add(item);
                }
            }
            flowState = (flowCounter + 67) % 128;
        }
        return arrayList;
    }

    /**
     * A null object gives null. Key order follows the object's keys() iterator, and the HashMap
     * keeps no order.
     */
    public static <T> Map<String, T> toMap(JSONObject jsonObject, JsonValueMapper<T> jsonValueMapper) {
        int branch = flowCounter + 75;
        flowState = branch % 128;
        if (branch % 2 != 0) {
            throw null;
        }
        if (jsonObject != null) {
            Map<String, T> hashMap = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                flowCounter = (flowState + 41) % 128;
                String next = keys.next();
                hashMap.put(next, jsonValueMapper.map(jsonObject, next));
            }
            int endBranch = flowState + 85;
            flowCounter = endBranch % 128;
            if (endBranch % 2 == 0) {
                throw null;
            }
            return hashMap;
        }
        return null;
    }

    /**
     * Builds a four-entry object whose keys are decoded from the character table. The offset,
     * length and rotation for each key are computed from platform calls at run time.
     */
    public static JSONObject createMetrics(int firstValue, int secondValue, long thirdValue, long fourthValue) {
        JSONObject json = IronSourceVideoBridge.jsonObjectInit();
        JSONException error = null;
        // A thirdValue of 0 or more stores all four arguments as given. Otherwise all four entries
        // get -1 and the arguments are ignored: thirdValue 0 records real values, while -1 records
        // only sentinels.
        if (thirdValue > -1L) {
            flowCounter = (flowState + 37) % 128;
            try {
                json.put(decode(true, "", 192 - TextUtils.getOffsetBefore("", 0),
                        -TextUtils.lastIndexOf("", '0', 0, 0), -TextUtils.lastIndexOf("", '0', 0)).intern(), firstValue);
                json.put(decode(true, "", 193 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                        AndroidCharacter.getMirror('0') - 47, KeyEvent.getDeadChar(0, 0) + 1).intern(), secondValue);
                json.put(decode(true, "", 188 - View.combineMeasuredStates(0, 0),
                        1 - (ViewConfiguration.getTapTimeout() >> 16), 1 - View.resolveSize(0, 0)).intern(), thirdValue);
                int offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 189;
                int length = -ExpandableListView.getPackedPositionChild(0L);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                json.put(decode(false, "", offset, length, elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)
                        .intern(), fourthValue);
            } catch (JSONException e) {
                // The error is kept so that it is logged once after either branch. The object is
                // still returned, and it may lack the keys after the failing put.
                error = e;
            }
        } else {
            try {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                float scrollFriction1 = ViewConfiguration.getScrollFriction();
                json.put(decode(true, "", 193 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1,
                        1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern(), -1);
                json.put(decode(true, "", 192 - TextUtils.indexOf("", '0', 0, 0),
                        1 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                        -ExpandableListView.getPackedPositionChild(0L)).intern(), -1);
                int offset = (byte) KeyEvent.getModifierMetaStateMask() + 189;
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                json.put(decode(true, "", offset,
                        currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1,
                        1 - (ViewConfiguration.getTapTimeout() >> 16)).intern(), -1);
                int lastOffset = (android.os.Process.myPid() >> 22) + 189;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                json.put(decode(false, "", lastOffset, elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1,
                        Color.alpha(0) + 1).intern(), -1);
            } catch (JSONException e2) {
                error = e2;
            }
        }
        if (error != null) {
            int tagOffset = 165 - (android.os.Process.myPid() >> 22);
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            String tag = decode(false, "", tagOffset,
                    9 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), Color.green(0) + 7)
                    .intern();
            int messageOffset = View.MeasureSpec.getMode(0) + 170;
            int messageLength = KeyEvent.getDeadChar(0, 0) + 29;
            float complexToFloat = TypedValue.complexToFloat(0);
            AppLogger.error(tag, decode(false, "",
                    messageOffset, messageLength, 10 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern(), error);
        }
        flowCounter = (flowState + 27) % 128;
        return json;
    }

    /**
     * A string that comes back empty is replaced by null, and Android's org.json put with a null
     * value removes the key. Since a truncated string always carries the suffix, only an
     * originally empty string is removed this way.
     */
    private static void truncateField(JSONObject jsonObject, String key, int maxLength) throws JSONException {
        flowState = (flowCounter + 87) % 128;
        String truncated = truncateValue(jsonObject.opt(key), maxLength);
        if (truncated != null) {
            flowCounter = (flowState + 113) % 128;
            if (truncated.equals("")) {
                int branch = flowCounter + 75;
                flowState = branch % 128;
                if (branch % 2 != 0) {
                    throw null;
                }
                truncated = null;
            }
            jsonObject.put(key, truncated);
        }
    }

    // Shortens every string value longer than maxLength, skipping the excluded keys.
    public static void truncateValues(JSONObject jsonObject, int maxLength, List<String> excludedKeys) {
        int branch = flowCounter + 27;
        flowState = branch % 128;
        try {
            JSONArray names;
            if (branch % 2 == 0) {
                names = jsonObject.names();
                // names() is null for an object with no keys, so an empty object returns at once.
                if (names == null) {
                    return;
                }
            } else {
                jsonObject.names();
                throw null;
            }
            flowCounter = (flowState + 3) % 128;
            // Exclusions apply only at this top level, because nested objects go through
            // truncateObject with no excluded keys. A JSONException stops the loop, so later keys
            // stay untouched, and is then logged.
            for (int index = 0; index < names.length(); index++) {
                String optString = names.optString(index);
                if (excludedKeys == null || !excludedKeys.contains(optString)) {
                    truncateField(jsonObject, optString, maxLength);
                }
            }
        } catch (JSONException e) {
            int tagOffset = 164 - TextUtils.indexOf("", '0', 0, 0);
            int tagLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 9;
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            AppLogger.error(decode(false, "", tagOffset, tagLength,
                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 6).intern(),
                    decode(true,
                    "",
                    (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 171, 21 - Color.green(0),
                    6 - View.MeasureSpec.getSize(0)).intern(), e);
        }
    }

    /**
     * Recursion step for nested objects; passes no exclusions, so every nested key is eligible for
     * shortening.
     */
    private static void truncateObject(JSONObject jsonObject, int maxLength) {
        int branch = flowCounter + 105;
        flowState = branch % 128;
        int parity = branch % 2;
        truncateValues(jsonObject, maxLength, null);
        if (parity != 0) {
            int trap = 28 / 0;
        }
        int endBranch = flowState + 7;
        flowCounter = endBranch % 128;
        if (endBranch % 2 == 0) {
            throw null;
        }
    }

    /**
     * optString with a null fallback turns numbers and booleans into their text form. A missing
     * value maps to null.
     */
    public static Map<String, String> toStringMap(JSONObject jsonObject) {
        Map<String, String> map = toMap(jsonObject, new JsonValueMapper<String>() {
            @Override
            public final String map(JSONObject value, String key) {
                return value.optString(key, null);
            }
        });
        flowCounter = (flowState + 53) % 128;
        return map;
    }

    /**
     * The fallback is returned only when the key is absent or does not hold an array. An empty
     * array yields an empty list, and a null jsonObject throws.
     */
    public static List<String> optStringList(JSONObject jsonObject, String key, List<String> fallback) {
        JSONArray optJSONArray;
        List<String> stringList;
        int branch = flowState + 109;
        flowCounter = branch % 128;
        if (branch % 2 == 0) {
            optJSONArray = jsonObject.optJSONArray(key);
            int trap = 94 / 0;
            if (optJSONArray != null) {
                stringList = toStringList(optJSONArray);
                flowCounter = (flowState + 57) % 128;
                return stringList;
            }
        } else {
            optJSONArray = jsonObject.optJSONArray(key);
            if (optJSONArray != null) {
                stringList = toStringList(optJSONArray);
                flowCounter = (flowState + 57) % 128;
                return stringList;
            }
        }
        int endBranch = flowState + 113;
        flowCounter = endBranch % 128;
        if (endBranch % 2 == 0) {
            throw null;
        }
        return fallback;
    }

    /**
     * Returns elements as opt stores them, with an unchecked cast to T. Callers must ask for a
     * type that matches the array contents.
     */
    public static <T> List<T> toObjectList(JSONArray jsonArray) {
        List<T> list = toList(jsonArray, new JsonArrayMapper<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public final T map(JSONArray value, int index) {
                return (T) value.opt(index);
            }
        });
        flowState = (flowCounter + 59) % 128;
        return list;
    }

    /**
     * Copies by serialising to text and passing it to jsonObjectInit. A null input or a
     * JSONException yields the object from no-argument jsonObjectInit instead. stripValues removes
     * SdkKeys.KEY_VALUE from the top level only.
     */
    public static JSONObject copyJsonStripped(JSONObject json, boolean stripValues) {
        flowState = (flowCounter + 55) % 128;
        if (json != null) {
            JSONObject jsonObjectInit;
            try {
                jsonObjectInit = IronSourceVideoBridge.jsonObjectInit(json.toString());
                if (!stripValues) {
                    return jsonObjectInit;
                }
                jsonObjectInit.remove(SdkKeys.KEY_VALUE);
            } catch (JSONException unused) {
                return IronSourceVideoBridge.jsonObjectInit();
            }
            flowCounter = (flowState + 51) % 128;
            return jsonObjectInit;
        }
        return IronSourceVideoBridge.jsonObjectInit();
    }

    private static void truncateArray(JSONArray jsonArray, int maxLength) throws JSONException {
        // Replacing an element at an existing index does not change the length, so re-reading
        // length() each pass is stable.
        for (int index = 0; index < jsonArray.length(); index++) {
            flowCounter = (flowState + 121) % 128;
            truncateArrayElement(jsonArray, index, maxLength);
        }
        flowCounter = (flowState + 73) % 128;
    }

    // Truncates nested containers in place; returns the replacement for a string value, or null.
    private static String truncateValue(Object value, int maxLength) throws JSONException {
        int branch = (flowState + 87) % 128;
        flowCounter = branch;
        if (value instanceof JSONObject) {
            branch += 85;
            flowState = branch % 128;
            if (branch % 2 != 0) {
                truncateObject((JSONObject) value, maxLength);
                throw null;
            }
            truncateObject((JSONObject) value, maxLength);
        } else if (value instanceof JSONArray) {
            truncateArray((JSONArray) value, maxLength);
            flowCounter = (flowState + 107) % 128;
        } else if (value instanceof String) {
            String str = (String) value;
            // Longer strings keep their first maxLength characters plus a decoded suffix, so the
            // result exceeds maxLength by the suffix length. For example, with maxLength 5,
            // "abcdefgh" becomes "abcde" plus the suffix. Shorter strings come back unchanged.
            // Numbers, booleans and JSONObject.NULL fall through to null.
            if (str.length() > maxLength) {
                return new StringBuilder().append(str.substring(0, maxLength))
                        .append(decode(true, "",
                        TextUtils.getOffsetBefore("", 0) + 156, ExpandableListView.getPackedPositionChild(0L) + 15,
                        View.MeasureSpec.getSize(0) + 3).intern()).toString();
            }
            flowState = (flowCounter + 75) % 128;
            return str;
        }
        return null;
    }

    // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
    private static String decode(boolean reverse, String encoded, int offset, int length, int rotation) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        // CharDecodeState holds the shared loop index, current character and rotation, so the
        // whole decode runs under its lock to keep callers from interleaving.
        synchronized (CharDecodeState.lock) {
            char[] chars = new char[length];
            CharDecodeState.index = 0;
            while (CharDecodeState.index < length) {
                CharDecodeState.current = source[CharDecodeState.index];
                chars[CharDecodeState.index] = (char) (CharDecodeState.current + offset);
                int index = CharDecodeState.index;
                chars[index] -= charShift;
                CharDecodeState.index = index + 1;
            }
            // Rotation mirrors HmacHelper's: length 4 and rotation 1 turn "wxyz" into "xyzw".
            if (rotation > 0) {
                CharDecodeState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int count = CharDecodeState.rotation;
                System.arraycopy(copy, 0, chars, length - count, count);
                int start = CharDecodeState.rotation;
                System.arraycopy(copy, start, chars, 0, length - start);
            }
            if (reverse) {
                char[] reversed = new char[length];
                CharDecodeState.index = 0;
                while (CharDecodeState.index < length) {
                    int index = CharDecodeState.index;
                    reversed[index] = chars[length - index - 1];
                    CharDecodeState.index = index + 1;
                }
                chars = reversed;
            }
            return new String(chars);
        }
    }
}
