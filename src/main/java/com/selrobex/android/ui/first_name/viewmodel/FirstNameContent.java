/*
 * Holds one shared BindingInflater, built at class load by ComposableLambdaKt.c from
 * FirstNameIconContent; getContent returns that static field.
 */
package com.selrobex.android.ui.first_name.viewmodel;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rn.BindingInflater;

public final class FirstNameContent {
    public static final FirstNameContent INSTANCE = new FirstNameContent();
    public static BindingInflater content = ComposableLambdaKt.c(336608323, false, FirstNameIconContent.INSTANCE);
    public final BindingInflater getContent() { return content; }
}
