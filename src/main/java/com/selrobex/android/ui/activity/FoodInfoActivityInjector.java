package com.selrobex.android.ui.activity;

/**
 * Injects into a FoodInfoActivity instance.
 */
public interface FoodInfoActivityInjector {

    // Field/memberInject registration for FoodInfoActivity
    void inject(FoodInfoActivity instance);
}
