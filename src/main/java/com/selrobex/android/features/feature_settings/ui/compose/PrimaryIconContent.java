/*
 * Draws the defaultIcon drawable as a Material3 Icon tinted by the R.color.iconTint resource read
 * through c_2.a, not by SettingsColors.iconColor. invoke casts its arguments to Composer and int
 * and returns Unit.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;

import com.selrobex.android.R;

import kotlin.Unit;

import n1.c_2;
import n1.f_2;

final class PrimaryIconContent implements rn.p {
    public static final PrimaryIconContent INSTANCE = new PrimaryIconContent();

    public final void renderShimmerCalls(final Composer composer, int n) {
        // Uses the same skip test as the other renderers: n&0xB must equal 2 and composer.k() must
        // return true.
        if ((n & 0xB) == 0x2 && composer.k()) {
            composer.K();
        }
        else {
            IconKt.b(f_2.c(R.drawable.defaultIcon, composer, 0), null, null, c_2.a(R.color.iconTint, composer, 0), composer, 56, 4);
        }
    }

    @Override
    public Object invoke(final Object p1, final Object p2) {
        renderShimmerCalls((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
