/*
 * Integer resource ids for the two premium icons drawn by the composables.
 */
package com.selrobex.android.component_premium_revamp;

public abstract class PremiumIconIds {

    public static final int premiumEmptyIcon = 2131231893;

    public static final int premiumIcon = 2131231892;
}
