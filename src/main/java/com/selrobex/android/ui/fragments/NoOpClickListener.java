/*
 * Dialog click handler that ignores every click, shared as one stateless instance.
 */
package com.selrobex.android.ui.fragments;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
   public static final NoOpClickListener INSTANCE = new NoOpClickListener();

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
   }
}
