// Stand-in for the Samsung Health data SDK's data row: named values of one record or aggregate group.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

public class HealthData {
    private final Map<String, Object> values = new HashMap<>();
    /** The data type it was recorded under. */
    String dataType;

    public int getInt(String property) {
        Object value = values.get(property);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void putInt(String property, int value) {
        values.put(property, value);
    }

    public void putLong(String property, long value) {
        values.put(property, value);
    }

    public void putFloat(String property, float value) {
        values.put(property, value);
    }

    public void putString(String property, String value) {
        values.put(property, value);
    }

    Object get(String property) {
        return values.get(property);
    }
}
