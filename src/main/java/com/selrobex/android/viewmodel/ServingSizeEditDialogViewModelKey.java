package com.selrobex.android.viewmodel;

import dagger.internal.Preconditions;

public abstract class ServingSizeEditDialogViewModelKey implements kn.a_2 {
    public static String provide() {
        // The key follows ServingSizeEditDialogViewModelName; change the name there.
        return (String) Preconditions.d(ServingSizeEditDialogViewModelName.getClassName());
    }
}
