/*
 * Mutable holder of three ints that implements RangeValues. The constructor's second argument
 * becomes getMaxValue and its third becomes getMinValue. For example, new ExerciseValues(5, 120,
 * 30) reports max 120 and min 30.
 */
package com.selrobex.android.features.feature_exercise;

import com.selrobex.android.cores.core_common_utils.utils.RangeValues;

public final class ExerciseValues implements RangeValues
{
    private int first;
    private int second;
    private int third;

    @Override
    public int getMaxValue() {
        return this.second;
    }

    @Override
    public int getMinValue() {
        return this.third;
    }

    public ExerciseValues(int first, int max, int third) {
        // The fields start at Integer.MIN_VALUE, but the setters below immediately overwrite all
        // three with the arguments.
        this.first = Integer.MIN_VALUE;
        this.second = Integer.MIN_VALUE;
        this.third = Integer.MIN_VALUE;
        this.setFirst(first);
        this.setSecond(max);
        this.setThird(third);
    }

    public void setFirst(final int first) {
        this.first = first;
    }

    public void setSecond(final int second) {
        this.second = second;
    }

    public void setThird(final int third) {
        this.third = third;
    }
}
