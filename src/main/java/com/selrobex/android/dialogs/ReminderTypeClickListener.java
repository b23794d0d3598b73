package com.selrobex.android.dialogs;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Forwards a dialog item click to ReminderTypeDialogFragment.onReminderTypeClicked, together with
 * the stored reminder type list, the fragment, the dialog and the clicked index.
 */
public final class ReminderTypeClickListener implements DialogInterface.OnClickListener {
    public final ArrayList reminderTypes;
    public final ReminderTypeDialogFragment reminderFragment;

    public ReminderTypeClickListener(ReminderTypeDialogFragment.Companion callback, ArrayList arrayList, ReminderTypeDialogFragment reminderTypeDialogFragment) {
        this.reminderTypes = arrayList;
        this.reminderFragment = reminderTypeDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The parent fragment is read at click time and passed as the listener only if it
        // implements OnReminderTypeSelectedListener; otherwise, including when there is no parent,
        // null is passed.
        Object parent = this.reminderFragment.getParentFragment();
        ReminderTypeDialogFragment.onReminderTypeClicked(parent instanceof ReminderTypeDialogFragment.OnReminderTypeSelectedListener ? (ReminderTypeDialogFragment.OnReminderTypeSelectedListener) parent : null, this.reminderTypes, this.reminderFragment, dialogInterface, which);
    }
}
