/*
 * Singleton that holds string keys but exposes only the plan key; the private constructor prevents
 * any further instances.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public final class PlanKeyHolder {
    public static final PlanKeyHolder INSTANCE = new PlanKeyHolder();

    private static final String planKey = "plan";
    private static final String caloriesKey = "calories";

    private PlanKeyHolder() {}

    public final String getPlanKey() {
        return planKey;
    }
}
