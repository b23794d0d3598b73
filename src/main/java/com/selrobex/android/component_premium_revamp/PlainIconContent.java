/*
 * Renders the plainIcon drawable for Compose. It sizes a modifier with the shared icon dimension,
 * reads the icon tint from the local AppColors, and passes these to IconKt with a null
 * description. PremiumComposables wraps the one shared instance in a composable lambda.
 */
package com.selrobex.android.component_premium_revamp;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.selrobex.android.AppColors;
import com.selrobex.android.AppCompositionLocals;
import com.selrobex.android.AppDimens;
import com.selrobex.android.R;

final class PlainIconContent implements tn.p {

    public static final PlainIconContent instance = new PlainIconContent();

    PlainIconContent() {
    }

    public final void renderPlainIcon(Composer composer, int changed) {
        // Skip recomposition when nothing changed and the composer allows it
        if ((changed & 0xb) == 2 && composer.k()) {
            composer.M();
            return;
        }
        Modifier modifier = SizeKt.t(Modifier.Companion, AppDimens.INSTANCE.getIconSize());

        IconKt.b(n1.f_2.c(R.drawable.plainIcon, composer, 0), null, modifier, ((AppColors) composer.o(AppCompositionLocals.getLocalColors())).getIconTint(), composer, 56, 0);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // A non-Number second argument makes the cast throw ClassCastException; the result is
        // always Unit.
        renderPlainIcon((Composer) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }
}
