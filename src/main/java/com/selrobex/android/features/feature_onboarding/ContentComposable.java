/*
 * Supplies onboarding icon content. invoke unboxes its three arguments for drawContent, which
 * either calls only composer.K() or hands three things to material3 IconKt.b: a sizedIcon painter,
 * a SizeKt.t modifier built from the iconSize dimension, and the accent icon tint from the
 * AppColors composition local. Its output matches LabelComposable's.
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

final class ContentComposable implements BindingInflater {
    public static final ContentComposable INSTANCE = new ContentComposable();

    @Override
    public Object invoke(Object b2Color, Object composer, Object changed) {
        drawContent(((b2_2) b2Color).w(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawContent(final long color, final Composer composer, final int changed) {
        // With changed at 16 or 18, "& 81" yields 16, so if composer.k() is true only K() runs.
        // With changed at 17 it yields 17, and the IconKt.b branch always runs.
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
