/*
 * Holds the sign-in icon body, identical to FirstComposable: drawSignIn either calls only
 * composer.K() or gives material3 IconKt.b an iconDefault painter, a SizeKt.x modifier and a 0L
 * colour. invoke unboxes its arguments and returns Unit.INSTANCE.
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

final class SignInComposable implements BindingInflater {
    public static final SignInComposable INSTANCE = new SignInComposable();

    @Override
    public Object invoke(Object b2Color, Object composer, Object changed) {
        drawSignIn(((b2_2) b2Color).w(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawSignIn(final long color, final Composer composer, final int changed) {
        // With changed at 48, "& 81" yields 16, so if composer.k() is true only K() runs. With
        // changed at 49 it yields 17, and the IconKt.b branch runs.
        if ((changed & 81) == 16 && composer.k()) {
            composer.K();
        } else {
            Modifier modifier = SizeKt.x(Modifier.s, 0.0F, 0.0F, 0.0F, 0.0F, 15, null);
            androidx.compose.material3.IconKt.b(DrawableResources.painterResource(R.drawable.iconDefault, composer, 0), null,
                    modifier, 0L, composer, 440, 8);
        }
    }
}
