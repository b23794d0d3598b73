/*
 * Builds three shared icon lambdas once, in the static initializer, each wrapped by b_2.c with its
 * own integer key and a false flag. The getters only read the static fields, so every caller gets
 * the objects created when the class loads.
 */
package com.selrobex.input_field;

import rn.q_2;

public final class InputFieldComposables {
   public static final InputFieldComposables INSTANCE = new InputFieldComposables();
   public static q_2 passwordVisibilityIcon;
   public static q_2 leadingIcon;
   public static q_2 trailingIcon;

   static {
      passwordVisibilityIcon = androidx.compose.runtime.internal.b_2.c(43503627, false, PasswordVisibilityIconLambda.INSTANCE);
      leadingIcon = androidx.compose.runtime.internal.b_2.c(833163755, false, LeadingIconLambda.INSTANCE);
      trailingIcon = androidx.compose.runtime.internal.b_2.c(1593622834, false, TrailingIconLambda.INSTANCE);
   }

   public final q_2 getLeadingIcon() {
      return leadingIcon;
   }

   public final q_2 getPasswordVisibilityIcon() {
      return passwordVisibilityIcon;
   }

   public final q_2 getTrailingIcon() {
      return trailingIcon;
   }
}
