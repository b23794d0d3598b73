/*
 * Keeps two shared Compose lambda values, each made once when the class loads. Each is made by
 * passing a fixed numeric key, false and the singleton of FirstDialogComposable or
 * SecondDialogComposable to androidx.compose.runtime.internal.b_2.c. The getters return those
 * static fields, so every caller gets the same object.
 */
package com.selrobex.android.dialogs;

import tn.p;

public final class DialogComposables {
    public static final DialogComposables INSTANCE = new DialogComposables();
    public static p firstComposable = androidx.compose.runtime.internal.b_2.c(-63186072, false, FirstDialogComposable.instance);
    public static p secondComposable = androidx.compose.runtime.internal.b_2.c(1613837255, false, SecondDialogComposable.instance);

    public final p getFirstComposable() {
        return firstComposable;
    }

    public final p getSecondComposable() {
        return secondComposable;
    }
}
