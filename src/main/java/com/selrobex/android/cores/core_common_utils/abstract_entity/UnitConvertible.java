/*
 * Unit contract: converts a double into another UnitConvertible and gives full and short labels.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

public interface UnitConvertible {
    double convertTo(double d, UnitConvertible unitConvertible);

    String toFullString(Context context);

    String toShortString(Context context);
}
