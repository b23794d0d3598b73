/*
 * Forwards a positive dialog click to a delete-confirmed callback, passing the reminder captured
 * at construction.
 */
package com.selrobex.android.ui.fragments;

import android.content.DialogInterface;

import com.selrobex.android.cores.core_entity.domain.ReminderItem;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
   final ReminderDeleteDialogFragment.OnDeleteConfirmedListener listener;
   final ReminderItem reminderItem;

   ConfirmClickListener(ReminderDeleteDialogFragment.OnDeleteConfirmedListener listener, ReminderItem reminderItem) {
      this.listener = listener;
      this.reminderItem = reminderItem;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      ReminderDeleteDialogFragment.OnDeleteConfirmedListener currentListener = this.listener;
      // The dialog builds this listener from its parent fragment, cast to the callback type, so
      // the callback may be null; a click then does nothing.
      if (currentListener != null) {
         currentListener.onDeleteConfirmed(this.reminderItem);
      }

   }
}
