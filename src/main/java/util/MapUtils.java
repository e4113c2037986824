/*
 * Builds a new mutable HashMap holding only the given key and value.
 */
package util;

import java.util.HashMap;

public final class MapUtils {
    public static HashMap<String, String> singleEntryMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
