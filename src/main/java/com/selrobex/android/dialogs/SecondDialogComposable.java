/*
 * Draws one styled text in Compose: the text comes from n1.j_2.a given g_2.B0 and the composer,
 * and it is drawn with the secondary text style. invoke casts its arguments to the composer and an
 * int flags value, renders, and returns kotlin.w_2.a.
 */
package com.selrobex.android.dialogs;

import androidx.compose.runtime.i_2;

import com.selrobex.android.AppTextStyle;
import com.selrobex.android.TextComposables;

import d9.g_2;

import kotlin.w_2;

import tn.p;

final class SecondDialogComposable implements p {
    public static final SecondDialogComposable instance = new SecondDialogComposable();

    public final void render(i_2 composer, int changed) {
        // Nothing changed and the composer may skip: skip this group.
        if ((changed & 11) == 2 && composer.k()) {
            composer.M();
            return;
        }
        TextComposables.StyledText(n1.j_2.a(g_2.B0, composer, 0), null, 0, 0L, TextComposables.secondaryTextStyle(), 0, false, 0, 0, false, composer, AppTextStyle.stable << 12, 1006);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // A second argument that is not a Number fails the cast with ClassCastException.
        render((i_2) obj, ((Number) obj2).intValue());
        return w_2.a;
    }
}
