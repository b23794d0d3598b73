// Stand-in for Google Fit's DataType: a named kind of data with its fields. The scope category
// (activity, body, nutrition) is what FitnessOptions asks access for.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Google Fit's TYPE_NUTRITION also has a food item field; here it carries only nutrients and meal
 * type.
 */
public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", "activity", Field.FIELD_STEPS);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", "activity", Field.FIELD_CALORIES);
    public static final DataType TYPE_WEIGHT =
            new DataType("com.google.weight", "body", Field.FIELD_WEIGHT);
    public static final DataType TYPE_NUTRITION =
            new DataType("com.google.nutrition", "nutrition", Field.FIELD_NUTRIENTS, Field.FIELD_MEAL_TYPE);

    private final String name;
    private final String scopeCategory;
    private final List<Field> fields;

    private DataType(String name, String scopeCategory, Field... fields) {
        this.name = name;
        this.scopeCategory = scopeCategory;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getScopeCategory() {
        return scopeCategory;
    }

    @Override
    public String toString() {
        return name;
    }
}
