/*
 * Draws the alternate drawable resource as an icon through a three-argument callable, and keeps
 * one shared instance. invoke unboxes its arguments into a long, the Composer and an int change
 * mask, then passes them to drawIcon.
 */
package com.selrobex.android.viewmodel;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.b2_2;

import com.selrobex.android.R;

import kotlin.Unit;

final class AltIconComposable implements rn.q_2 {
    public static final AltIconComposable INSTANCE = new AltIconComposable();

    public final void drawIcon(long it, Composer $composer, int $changed) {
        // Draws unless nothing changed and the composer may skip this group
        if ((($changed & 0b0101_0001) != 0b0001_0000) || !$composer.k()) {
            Modifier modifier = SizeKt.x(Modifier.s, 0.0F, 0.0F, 0.0F, 0.0F, 15, null);
            IconKt.b(
                    n1.f_2.c(
                            R.drawable.altIcon,
                            $composer,
                            0b0000_0000
                    ),
                    null,
                    modifier,
                    0L,
                    $composer,
                    0b1_1011_1000,
                    0b0000_1000
            );
        } else {
            $composer.K();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Arguments of any other type fail these casts with a ClassCastException.
        drawIcon(((b2_2) p1).w(), (Composer) p2, ((Number) p3).intValue());
        return Unit.a;
    }
}
