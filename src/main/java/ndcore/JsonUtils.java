package ndcore;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers shared by the statistics SDK.
 */
public class JsonUtils {

    /**
     * Copies every key of src into dst, replacing values dst already holds under the same key.
     */
    public static void copyInto(JSONObject src, JSONObject dst) throws JSONException {
        // Keys come from src, so get cannot miss here. A JSON null is copied as JSONObject.NULL.
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dst.put(key, src.get(key));
        }
    }

    /**
     * True when every key is a non-empty string and every value is a JSON primitive, object or
     * array.
     */
    public static boolean isValid(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key == null || key.length() == 0) {
                StatLog.w("TorroTra.JsonUtils", "Empty property key");
                return false;
            }
            // JSONObject.NULL is how a JSON null is stored, so it passes. Any other object type
            // put directly fails the check. An empty object is valid.
            Object value = json.opt(key);
            if (!(value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL)) {
                StatLog.w("TorroTra.JsonUtils", "Invalid value of property " + key);
                return false;
            }
        }
        return true;
    }
}
