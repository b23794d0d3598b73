/*
 * A singleton that holds string keys; getPlanKey returns the constant "plan".
 */
package com.selrobex.android.cores.core_common_utils.utils;

public final class PlanKeys {
    private PlanKeys() 
    {
    	
    }
    public static final PlanKeys instance = new PlanKeys();
    
    private static final String planKey = "plan";
    public final String getPlanKey() {
		return planKey;
	}

    private static final String caloriesKey = "calories";
}
