/*
 * Mirrors the leading icon: invoke unboxes the b2_2 argument with w(), and renderTrailingIcon
 * builds the icon from trailingIconRes via k_2.b. The icon is tinted with the trailing icon colour
 * from the current AppColors and has an empty content description.
 */
package com.selrobex.input_field;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.b2_2;
import androidx.compose.ui.graphics.vector.c_2;

import com.selrobex.android.AppColors;
import com.selrobex.android.LocalAppColors;

import com.selrobex.android.R;

import kotlin.Unit;

import n1.k_2;

import rn.q_2;

final class TrailingIconLambda implements q_2 {
   public static final TrailingIconLambda INSTANCE = new TrailingIconLambda();

   TrailingIconLambda() {
   }

   public final void renderTrailingIcon(long color, Composer composer, int changed) {
      // Skip when the composer allows skipping
      if ((changed & 81) != 16 || !composer.k()) {
         c_2 icon = k_2.b(c_2.k, R.drawable.trailingIconRes, composer, 8);
         String contentDescription = "";
         long tint = ((AppColors)composer.o(LocalAppColors.getCurrent())).getTrailingIconColor();
         IconKt.c(icon, contentDescription, null, tint, composer, 48, 4);
      } else {
         composer.K();
      }
   }

   @Override
   public Object invoke(Object color, Object composer, Object changed) {
      this.renderTrailingIcon(((b2_2)color).w(), (Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
