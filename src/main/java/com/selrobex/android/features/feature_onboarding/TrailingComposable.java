/*
 * Identical to SpacerComposable. drawTrailing either calls only composer.K() or hands material3
 * IconKt.b a defaultIcon painter, a SizeKt.x modifier and 0L. invoke unboxes the colour wrapper,
 * Composer and change flags and always returns Unit.INSTANCE.
 */
package com.selrobex.android.features.feature_onboarding;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.b2_2;

import kotlin.Unit;
import n1.DrawableResources;
import rn.BindingInflater;
import com.selrobex.android.R;

final class TrailingComposable implements BindingInflater {
    public static final TrailingComposable INSTANCE = new TrailingComposable();

    @Override
    public Object invoke(Object b2Color, Object composer, Object changed) {
        drawTrailing(((b2_2) b2Color).w(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawTrailing(final long color, final Composer composer, final int changed) {
        // With changed at 20, "& 81" yields 16, so a true composer.k() means only K() runs. With
        // changed at 84 it yields 80, and the IconKt.b branch runs.
        if ((changed & 81) == 16 && composer.k()) {
            composer.K();
        } else {
            Modifier modifier = SizeKt.x(Modifier.s, 0.0F, 0.0F, 0.0F, 0.0F, 15, null);
            androidx.compose.material3.IconKt.b(DrawableResources.painterResource(R.drawable.defaultIcon, composer, 0),
                    null, modifier, 0L, composer, 440, 8);
        }
    }
}
