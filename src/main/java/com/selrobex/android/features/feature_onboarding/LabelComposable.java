/*
 * Same body as ContentComposable. drawLabel either calls only composer.K() or hands IconKt.b a
 * sizedIcon painter, a SizeKt.t modifier sized by the iconSize dimension, and the accent icon tint
 * read through composer.o with LocalAppColors. invoke unboxes the colour wrapper, Composer and
 * change flags, then returns Unit.INSTANCE.
 */
package com.selrobex.android.features.feature_onboarding;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.b2_2;

import com.selrobex.android.AppColors;
import com.selrobex.android.LocalAppColors;

import kotlin.Unit;
import n1.DimensResolver;
import n1.DrawableResources;
import rn.BindingInflater;
import com.selrobex.android.R;

final class LabelComposable implements BindingInflater {
    public static final LabelComposable INSTANCE = new LabelComposable();

    @Override
    public Object invoke(Object b2Color, Object composer, Object changed) {
        // The colour must arrive as a b2_2 and the flags as a Number, or the casts throw
        // ClassCastException.
        drawLabel(((b2_2) b2Color).w(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawLabel(final long color, final Composer composer, final int changed) {
        // With changed at 80, "& 81" yields 80, not 16, so the IconKt.b branch runs whatever
        // composer.k() returns.
        if ((changed & 81) == 16 && composer.k()) {
            composer.K();
        } else {
            Modifier modifier = SizeKt.t(Modifier.s, DimensResolver.resolve(R.dimen.iconSize, composer, 0));
            androidx.compose.material3.IconKt.b(DrawableResources.painterResource(R.drawable.sizedIcon, composer, 0), null,
                    modifier, ((AppColors) composer
                            .o(LocalAppColors.getCompositionLocal())).getAccentIconTint(), composer, 56, 0);
        }
    }
}
