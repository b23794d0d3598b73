/*
 * Integer resource id for a premium padding dimension.
 */
package com.selrobex.android.component_premium_revamp;

public abstract class PremiumLayoutIds {

    public static final int premiumPadding = 2131165445;
}
