package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class FoodImageCaptureViewModelKey implements kn.a_2 {
    public static String provide() {
        // The key is taken from FoodImageCaptureViewModelName; keep them in step.
        return (String) Preconditions.d(FoodImageCaptureViewModelName.getClassName());
    }
}
