/*
 * Passes material3 IconKt.b a painter for the iconDefault drawable, a SizeKt.x modifier and a 0L
 * colour. invoke unboxes the colour wrapper, Composer and change flags into drawFirst and returns
 * Unit.INSTANCE. SignInComposable has the same body.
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

final class FirstComposable implements BindingInflater {
    public static final FirstComposable INSTANCE = new FirstComposable();

    @Override
    public Object invoke(Object b2Color, Object composer, Object changed) {
        // If the first argument isn't a b2_2 or the third isn't a Number, the cast fails here with
        // ClassCastException.
        drawFirst(((b2_2) b2Color).w(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawFirst(final long color, final Composer composer, final int changed) {
        if ((changed & 81) == 16 && composer.k()) {
            composer.K();
        } else {
            Modifier modifier = SizeKt.x(Modifier.s, 0.0F, 0.0F, 0.0F, 0.0F, 15, null);
            androidx.compose.material3.IconKt.b(DrawableResources.painterResource(R.drawable.iconDefault, composer, 0),
                    null, modifier, 0L, composer, 440, 8);
        }
    }
}
