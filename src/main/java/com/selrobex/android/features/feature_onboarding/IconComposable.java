/*
 * Two-argument variant with no colour input. invoke casts the Composer and change flags for
 * drawIcon, which passes IconKt.b a tintedIcon painter, a null modifier and the AppColors icon
 * tint.
 */
package com.selrobex.android.features.feature_onboarding;

import androidx.compose.runtime.Composer;

import com.selrobex.android.AppColors;
import com.selrobex.android.LocalAppColors;

import kotlin.Unit;
import n1.DrawableResources;
import rn.Function2;
import com.selrobex.android.R;

final class IconComposable implements Function2 {
    public static final IconComposable INSTANCE = new IconComposable();

    @Override
    public Object invoke(Object composer, Object changed) {
        drawIcon((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawIcon(final Composer composer, final int changed) {
        // The mask here is 11 against 2. With changed at 2 or 6 the result is 2, so a true
        // composer.k() means only K() runs. With changed at 3 the result is 3, and IconKt.b is
        // called.
        if ((changed & 11) == 2 && composer.k()) {
            composer.K();
        } else {
            androidx.compose.material3.IconKt.b(DrawableResources.painterResource(R.drawable.tintedIcon, composer, 0), null,
                    null, ((AppColors) composer.o(LocalAppColors.getCompositionLocal()))
                            .getIconTint(), composer, 56, 4);
        }
    }
}
