package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class FoodCaptureDisplayViewModelKey implements kn.a_2 {
    public static String provide() {
        // The key comes from FoodCaptureDisplayViewModelName; change it there.
        return (String) Preconditions.d(FoodCaptureDisplayViewModelName.getClassName());
    }
}
