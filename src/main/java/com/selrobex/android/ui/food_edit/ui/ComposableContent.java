/*
 * Empty composable body that renders nothing beyond the skip branch, with invoke adapting it to
 * the two-argument Function2 shape.
 */
package com.selrobex.android.ui.food_edit.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import functions.Function2;

final class ComposableContent implements Function2 {
    public static final ComposableContent INSTANCE = new ComposableContent();

    ComposableContent() {
    }

    public final void renderContent(Composer composer, int changed) {
        // Nothing changed since the last composition: skip this group.
        if ((changed & 11) == 2 && composer.k()) {
            composer.K();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The boxed changed flags are unboxed through Number before the bitmask test.
        this.renderContent((Composer)composer, ((Number)changed).intValue());
        return Unit.a;
    }
}
