/*
 * Draws the primaryLeadingIcon drawable as a Material3 Icon tinted with Color.Companion.g(),
 * inside a padding modifier. The third of the padding's four values is
 * Dimens.INSTANCE.iconSpacing() and the other three are 0. invoke casts its two arguments to
 * Composer and int and returns Unit.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import com.selrobex.android.Dimens;
import com.selrobex.android.R;

import kotlin.Unit;

import n1.f_2;

final class PaddedIconContentA implements rn.p {
    public static final PaddedIconContentA INSTANCE = new PaddedIconContentA();

    public final void renderShimmerCalls(final Composer composer, int n) {
        // The icon is drawn unless n&0xB is 2 and composer.k() returns true; n=2 with k() true
        // skips, while n=3 always draws.
        if ((n & 0xB) == 0x2 && composer.k()) {
            composer.K();
        }
        else {
            final Modifier m = PaddingKt.m(Modifier.Companion, 0.0f, 0.0f, Dimens.INSTANCE.iconSpacing(), 0.0f, 11, null);
            IconKt.b(f_2.c(R.drawable.primaryLeadingIcon, composer, 0), null, m, Color.Companion.g(), composer, 3128, 0);
        }
    }

    @Override
    public Object invoke(final Object p1, final Object p2) {
        renderShimmerCalls((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
