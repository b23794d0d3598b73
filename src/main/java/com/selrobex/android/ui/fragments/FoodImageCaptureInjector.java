package com.selrobex.android.ui.fragments;

/**
 * Single-method contract for injecting a FoodImageCaptureComposableFragment instance.
 */
public interface FoodImageCaptureInjector {
   void injectFoodImageCaptureComposableFragment(FoodImageCaptureComposableFragment fragment);
}
