// Stand-in for Google Fit's Field: a named value slot of a data type, with its value format.
package com.google.android.gms.fitness.data;

/**
 * The format constants and getFormat are package-private here, while Google Fit makes them public.
 */
public final class Field {
    static final int FORMAT_INT32 = 1;
    static final int FORMAT_FLOAT = 2;
    static final int FORMAT_MAP = 4;

    public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT32);
    public static final Field FIELD_CALORIES = new Field("calories", FORMAT_FLOAT);
    public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);
    public static final Field FIELD_NUTRIENTS = new Field("nutrients", FORMAT_MAP);
    public static final Field FIELD_MEAL_TYPE = new Field("meal_type", FORMAT_INT32);

    private final String name;
    private final int format;

    private Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return name;
    }
}
