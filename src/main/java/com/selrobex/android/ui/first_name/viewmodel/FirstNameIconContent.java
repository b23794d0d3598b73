/*
 * Icon content for the first-name screen, shaped like the feedback form's. The typed invoke draws
 * R.drawable.icon with no content description. The Object-typed invoke unboxes its arguments,
 * delegates to the typed invoke and returns Unit.
 */
package com.selrobex.android.ui.first_name.viewmodel;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import com.selrobex.android.R;

import kotlin.Unit;

import n1.DrawableResources;

import rn.BindingInflater;

final class FirstNameIconContent implements BindingInflater {
    public static final FirstNameIconContent INSTANCE = new FirstNameIconContent();

    public final void invoke(long color, Composer $composer, int $changed) {
        // If $changed masked with 81 is exactly 16 and $composer.k() holds, K() runs and no icon
        // is drawn.
        if ((($changed & 81) == 16) && $composer.k()) { $composer.K(); return; }
        Modifier modifier = SizeKt.x(Modifier.Companion, 0f, 0f, 0f, 0f, 15, null);
        IconKt.b(DrawableResources.getPainter(R.drawable.icon, $composer, 0), (String) null, modifier, 0L, $composer, 440, 8);
    }

    @Override public Object invoke(Object color, Object $composer, Object $changed) {
        invoke(((Color) color).w(), (Composer) $composer, ((Number) $changed).intValue());
        return Unit.INSTANCE;
    }
}
