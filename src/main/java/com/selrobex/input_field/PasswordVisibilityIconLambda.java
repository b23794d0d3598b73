/*
 * Draws the password visibility icon: invoke casts the boolean argument, and
 * renderPasswordVisibilityIcon builds showPasswordIcon via k_2.b when the argument is true and
 * hidePasswordIcon otherwise, with a fixed content description.
 */
package com.selrobex.input_field;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.c_2;

import com.selrobex.android.R;

import kotlin.Unit;

import n1.k_2;

import rn.q_2;

final class PasswordVisibilityIconLambda implements q_2 {
   public static final PasswordVisibilityIconLambda INSTANCE = new PasswordVisibilityIconLambda();

   PasswordVisibilityIconLambda() {
   }

   public final void renderPasswordVisibilityIcon(boolean visible, Composer composer, int changed) {
      // Only when the caller's low bits are zero is composer.a(visible) asked, and its answer
      // decides whether 4 or 2 is merged in before the skip test.
      if ((changed & 14) == 0) {
         int visibleChanged;
         if (composer.a(visible)) {
            visibleChanged = 4;
         } else {
            visibleChanged = 2;
         }

         changed |= visibleChanged;
      }

      // Skip when the input is unchanged and the composer allows skipping
      if ((changed & 91) != 18 || !composer.k()) {
         int iconRes;
         if (visible) {
            iconRes = R.drawable.showPasswordIcon;
         } else {
            iconRes = R.drawable.hidePasswordIcon;
         }

         c_2 icon = k_2.b(c_2.k, iconRes, composer, 8);
         String contentDescription = "Icon to hide or show password";
         IconKt.c(icon, contentDescription, null, 0L, composer, 48, 12);
      } else {
         composer.K();
      }
   }

   @Override
   public Object invoke(Object visible, Object composer, Object changed) {
      this.renderPasswordVisibilityIcon((Boolean)visible, (Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
