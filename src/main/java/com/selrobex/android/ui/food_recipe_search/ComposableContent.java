/*
 * Draws the group circles icon, tinted with the app's icon colour and sized to the app icon size,
 * unless the composer allows the group to be skipped; invoke adapts it to Function2.
 */
package com.selrobex.android.ui.food_recipe_search;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import com.selrobex.android.AppColors;
import com.selrobex.android.AppDimens;
import com.selrobex.android.LocalAppColors;

import kotlin.Unit;

import painters.DrawableResources;

import com.selrobex.android.R;

import functions.Function2;

final class ComposableContent implements Function2 {
    public static final ComposableContent INSTANCE = new ComposableContent();

    ComposableContent() {
    }

    public final void renderContent(Composer composer, int changed) {
        // Nothing changed since the last composition: skip this group.
        if ((changed & 11) == 2 && composer.k()) {
            composer.K();
        } else {
            Painter painter = DrawableResources.painterResource(R.drawable.group_circles, composer, 0);
            // The value under LocalAppColors is cast to AppColors, so it must be one; its icon
            // tint becomes the colour.
            long color = ((AppColors)composer.o(LocalAppColors.getLocalAppColors())).getIconTint();
            IconKt.b(painter, null, SizeKt.t(Modifier.s, AppDimens.Companion.getIconSize()), color, composer, 56, 0);
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The boxed changed flags are unboxed through Number before the bitmask test.
        this.renderContent((Composer)composer, ((Number)changed).intValue());
        return Unit.a;
    }
}
