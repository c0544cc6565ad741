package com.midario.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A parsed Lua table of a server reply: named fields plus positional items (1-based in Lua). */
public class RecordMap {
    final Map<String, Object> fields = new LinkedHashMap<>();
    final List<Object> items = new ArrayList<>();

    /** Value of a named field (String, Double or RecordMap), null if absent. */
    public Object get(String key) {
        return fields.get(key);
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Object item : items) {
            sb.append(item instanceof String ? "\"" + item + "\"" : item).append(',');
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object v = e.getValue();
            sb.append(e.getKey()).append('=').append(v instanceof String ? "\"" + v + "\"" : v).append(',');
        }
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.append('}').toString();
    }
}
