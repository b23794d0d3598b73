// Stand-in for the Samsung Health data SDK's data row: named values of one record or aggregate group.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

public class HealthData {
    private final Map<String, Object> values = new HashMap<>();

    public int getInt(String property) {
        Object value = values.get(property);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
