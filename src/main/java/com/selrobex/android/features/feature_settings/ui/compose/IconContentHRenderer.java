/*
 * Composable body that draws the defaultIcon drawable from f_2.c as a Material3 Icon with no
 * modifier, tinted with SettingsColors.iconColor. invoke casts its two arguments to Composer and
 * int and returns Unit.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;

import com.selrobex.android.R;

import kotlin.Unit;

import n1.f_2;

final class IconContentHRenderer implements rn.p {
    public static final IconContentHRenderer INSTANCE = new IconContentHRenderer();

    public final void renderShimmerCalls(final Composer composer, int n) {
        // Skips through composer.K() only when n&0xB is 2, for example n=2 or n=6, and
        // composer.k() is true.
        if ((n & 0xB) == 0x2 && composer.k()) {
            composer.K();
        }
        else {
            IconKt.b(f_2.c(R.drawable.defaultIcon, composer, 0), null, null, SettingsColors.iconColor(composer, 0), composer, 56, 4);
        }
    }

    @Override
    public Object invoke(final Object p1, final Object p2) {
        renderShimmerCalls((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
