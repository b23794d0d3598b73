/*
 * Composable lambda that draws the achievement drawable as an icon. invoke unboxes the change
 * flags and forwards them with the composer to renderIcon, which either skips or emits the icon.
 */
package com.selrobex.android.ui.my_achievements.ui;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.i_2;
import androidx.compose.ui.graphics.b2_2;

import kotlin.w_2;

import com.selrobex.android.R;

import rn.p;

final class MyAchievementsIconLambda implements p {

    /**
     * The lambda keeps no state, so one shared instance serves every caller.
     */
    public static final MyAchievementsIconLambda INSTANCE = new MyAchievementsIconLambda();

    MyAchievementsIconLambda() {
    }

    public final void renderIcon(i_2 composer, int changed) {
        // Skip when nothing changed and the composer allows skipping.
        if ((changed & 11) == 2 && composer.k()) {
            composer.K();
        } else {
            IconKt.b(n1.f_2.c(
                    R.drawable.achievementIcon,
                    composer,
                    0
            ), null, null, b2_2.b.g(), composer, 3128, 4);
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The flags arrive boxed as a Number, so they are unboxed before the call, and every
        // invocation returns w_2.a.
        final int intValue = ((Number) changed).intValue();
        renderIcon((i_2) composer, intValue);
        return w_2.a;
    }
}
