// Stand-in for Google Fit's Value: one field's value in a data point (a number or a map of numbers).
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Fit throws on reading or writing a value in a format not its own; here int and float
 * convert into each other, rounding, with no check.
 */
public final class Value {
    private final int format;
    private float floatValue;
    private int intValue;
    private final Map<String, Float> map = new HashMap<>();

    Value(int format) {
        this.format = format;
    }

    public float asFloat() {
        return format == Field.FORMAT_INT32 ? intValue : floatValue;
    }

    public int asInt() {
        return format == Field.FORMAT_FLOAT ? Math.round(floatValue) : intValue;
    }

    public void setFloat(float value) {
        floatValue = value;
        intValue = Math.round(value);
    }

    public void setInt(int value) {
        intValue = value;
        floatValue = value;
    }

    public void setKeyValue(String key, float value) {
        map.put(key, value);
    }

    @Override
    public String toString() {
        return format == Field.FORMAT_MAP ? map.toString()
                : format == Field.FORMAT_INT32 ? String.valueOf(intValue) : String.valueOf(floatValue);
    }
}
