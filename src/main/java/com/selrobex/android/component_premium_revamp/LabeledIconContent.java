/*
 * Renders the labeledIcon drawable for Compose. It sizes a modifier with the shared icon
 * dimension, reads the icon tint from the local AppColors, and passes these to IconKt with an
 * empty description. PremiumComposables wraps the one shared instance in a composable lambda.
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

final class LabeledIconContent implements tn.p {

    public static final LabeledIconContent instance = new LabeledIconContent();

    LabeledIconContent() {
    }

    public final void renderLabeledIcon(Composer composer, int changed) {
        // Skip recomposition when nothing changed and the composer allows it
        if ((changed & 0xb) == 2 && composer.k()) {
            composer.M();
            return;
        }
        Modifier modifier = SizeKt.t(Modifier.Companion, AppDimens.INSTANCE.getIconSize());

        // The description is an empty string here, while PlainIconContent passes null.
        IconKt.b(n1.f_2.c(R.drawable.labeledIcon, composer, 0), "", modifier, ((AppColors) composer.o(AppCompositionLocals.getLocalColors())).getIconTint(), composer, 56, 0);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The second argument must be a Number, or the cast throws ClassCastException; the call
        // always returns Unit.
        renderLabeledIcon((Composer) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }
}
