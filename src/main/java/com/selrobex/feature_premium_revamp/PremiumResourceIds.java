/*
 * Holds one integer resource id constant for the premium intercept layout.
 */
package com.selrobex.feature_premium_revamp;

public abstract class PremiumResourceIds {
   public static final int premiumInterceptLayout = 2131558940;
}
