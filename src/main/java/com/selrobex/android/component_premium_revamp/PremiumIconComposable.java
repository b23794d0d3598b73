/*
 * Draws one Compose icon from the premiumIcon resource id, sized from the small padding dimension
 * and tinted with the icon tint of the AppColors read from LocalAppColors. One shared INSTANCE
 * acts as the function object, and invoke hands its arguments to render.
 */
package com.selrobex.android.component_premium_revamp;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.selrobex.android.AppColors;
import com.selrobex.android.AppDimens;
import com.selrobex.android.LocalAppColors;

final class PremiumIconComposable implements rn.p {

    public static final com.selrobex.android.component_premium_revamp.PremiumIconComposable INSTANCE;
    static {
        com.selrobex.android.component_premium_revamp.PremiumIconComposable premiumIconComposable = new com.selrobex.android.component_premium_revamp.PremiumIconComposable();
        INSTANCE = premiumIconComposable;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // The first argument must be a Composer and the second a Number holding the change flags,
        // or the casts throw ClassCastException.
        render((androidx.compose.runtime.Composer)p0, ((java.lang.Number)p1).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void render(androidx.compose.runtime.Composer $composer, int $changed) {
        // Skips emitting when the masked flags match and the composer allows skipping, keeping the
        // output already in place.
        if (($changed & 0xb) == 0x2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            Modifier modifier = SizeKt.t(Modifier.Companion, AppDimens.INSTANCE.getPaddingSmall());
            // Passes null as the description, whereas PremiumEmptyIconComposable passes an empty
            // string.
            IconKt.b(n1.f_2.c(PremiumIconIds.premiumIcon, $composer, 0), null, modifier, ((AppColors)$composer.consume(LocalAppColors.getCurrent())).getIconTint(), $composer, 56, 0);
        }
    }
}
