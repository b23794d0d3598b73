/*
 * Same shape as FirstComposable but with the iconAlternate drawable. invoke unboxes its colour
 * wrapper, Composer and change flags into drawSecond, which either calls only composer.K() or
 * passes the painter, a SizeKt.x modifier and 0L to material3 IconKt.b.
 */
package com.selrobex.android.features.feature_onboarding;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.b2_2;

import com.selrobex.android.R;
import kotlin.Unit;
import n1.DrawableResources;
import rn.BindingInflater;

final class SecondComposable implements BindingInflater {
    public static final SecondComposable INSTANCE = new SecondComposable();

    @Override
    public Object invoke(Object b2Color, Object composer, Object changed) {
        drawSecond(((b2_2) b2Color).w(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawSecond(final long color, final Composer composer, final int changed) {
        // With changed at 81 the mask yields 81, not 16, so the IconKt.b branch runs whatever
        // composer.k() returns.
        if ((changed & 81) == 16 && composer.k()) {
            composer.K();
        } else {
            Modifier modifier = SizeKt.x(Modifier.s, 0.0F, 0.0F, 0.0F, 0.0F, 15, null);
            androidx.compose.material3.IconKt.b(DrawableResources.painterResource(R.drawable.iconAlternate, composer, 0),
                    null, modifier, 0L, composer, 440, 8);
        }
    }
}
