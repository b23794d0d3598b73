/*
 * Creates one shared text field icon lambda through b_2.c when the class loads, and
 * getTextFieldIcon returns that same object.
 */
package com.selrobex.input_field;

import rn.q_2;

public final class TextFieldIconComposables {
   public static final TextFieldIconComposables INSTANCE = new TextFieldIconComposables();
   public static q_2 textFieldIcon;

   static {
      textFieldIcon = androidx.compose.runtime.internal.b_2.c(1573425850, false, TextFieldIconLambda.INSTANCE);
   }

   public final q_2 getTextFieldIcon() {
      return textFieldIcon;
   }
}
