/*
 * Draws the leading icon: invoke unboxes the b2_2 argument with w() and calls renderLeadingIcon.
 * That method builds the icon from leadingIconRes via k_2.b and tints it with the leading icon
 * colour from the current AppColors.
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

final class LeadingIconLambda implements q_2 {
   public static final LeadingIconLambda INSTANCE = new LeadingIconLambda();

   LeadingIconLambda() {
   }

   public final void renderLeadingIcon(long color, Composer composer, int changed) {
      // Skip when the composer allows skipping
      if ((changed & 81) != 16 || !composer.k()) {
         c_2 icon = k_2.b(c_2.k, R.drawable.leadingIconRes, composer, 8);
         String contentDescription = "";
         long tint = ((AppColors)composer.o(LocalAppColors.getCurrent())).getLeadingIconColor();
         IconKt.c(icon, contentDescription, null, tint, composer, 48, 4);
      } else {
         composer.K();
      }
   }

   @Override
   public Object invoke(Object color, Object composer, Object changed) {
      this.renderLeadingIcon(((b2_2)color).w(), (Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
