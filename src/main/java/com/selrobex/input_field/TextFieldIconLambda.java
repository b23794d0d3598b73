/*
 * Draws a text field icon tinted with either the colour passed in or, when none is passed, the
 * theme default. invoke casts the argument to b2_2, and a null argument passes the cast unchanged,
 * so it reaches the null branch in renderTextFieldIcon.
 */
package com.selrobex.input_field;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.b2_2;
import androidx.compose.ui.graphics.vector.c_2;

import com.selrobex.android.AppColors;
import com.selrobex.android.LocalAppColors;

import kotlin.Unit;

import rn.q_2;

import u0.g_2;

final class TextFieldIconLambda implements q_2 {
   public static final TextFieldIconLambda INSTANCE = new TextFieldIconLambda();

   TextFieldIconLambda() {
   }

   public final void renderTextFieldIcon(b2_2 color, Composer composer, int changed) {
      // Only when the low bits are zero is composer.U(color) asked, merging in 4 or 2; for
      // example, changed 16 with U false becomes 18, and 18 & 91 = 18, so drawing can be skipped.
      if ((changed & 14) == 0) {
         int colorChanged;
         if (composer.U(color)) {
            colorChanged = 4;
         } else {
            colorChanged = 2;
         }

         changed |= colorChanged;
      }

      // Skip when the input is unchanged and the composer allows skipping
      if ((changed & 91) != 18 || !composer.k()) {
         c_2 icon = g_2.a(s0.b_2.a.a());
         // A and T are called on every draw, before and after the tint choice, whichever branch
         // runs.
         composer.A(1733460437);
         // Without an explicit color the theme's default icon color is used
         long tint;
         if (color == null) {
            tint = ((AppColors)composer.o(LocalAppColors.getCurrent())).getDefaultIconColor();
         } else {
            tint = color.w();
         }

         composer.T();
         IconKt.c(icon, null, null, tint, composer, 48, 4);
      } else {
         composer.K();
      }
   }

   @Override
   public Object invoke(Object color, Object composer, Object changed) {
      this.renderTextFieldIcon((b2_2)color, (Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
